/*
 * Checks SpUtils preference stores and JsonUtils after AppUtils.init hands them the application.
 * Typed puts read back under matching getters, the named factories getInstance, with, get and
 * getSp open stores by name, getDefault and the no-argument getInstance share one store, and
 * missing keys return fixed defaults; JsonUtils turns bad text into an empty list or null.
 */
package com.veltenor.note.library.utils;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Preference stores and JSON: values come back as stored, absent keys read as the defaults the
 * screens test against, and the several factory names reach one store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each store is opened only after the application has been
        // supplied.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesRoundTripUnderTheirOwnTypes() {
        SpUtils sp = SpUtils.getInstance("global");
        sp.put("count", 3);
        // 5,000,000,000 exceeds the int range, so this checks that put keeps a long as a long.
        sp.put("time", 5_000_000_000L);
        sp.put("flag", true);
        sp.put("name", "a");
        sp.putString("json", "[1]");
        assertEquals(3, sp.getInt("count"));
        assertEquals(5_000_000_000L, sp.getLong("time"));
        assertTrue(sp.getBoolean("flag"));
        assertEquals("a", sp.getString("name"));
        // with and get open the same named store, since both see values put through
        // getInstance("global").
        assertEquals("[1]", SpUtils.with("global").getString("json"));
        // optInt's second argument is the fallback for an absent key; the key exists here, so 3
        // comes back.
        assertEquals(3, SpUtils.get("global").optInt("count", 0));
        // clear removes every key in the store, not only those read above.
        sp.clear();
        assertFalse(sp.contains("count"));
    }

    @Test
    public void absentKeysReadAsDefaultsAndStoresAreSeparate() {
        // Seven written through getDefault reads back through getInstance(), so both reach one
        // store.
        SpUtils.getDefault().putLong("empty_chat_time", 7);
        assertEquals(7, SpUtils.getInstance().getLong("empty_chat_time"));
        // A differently named store lacks the key, and absent keys read as -1 for long and int,
        // empty text for strings and false for booleans, unless a default such as 2 is passed.
        assertEquals(-1, SpUtils.getSp("other").getLong("empty_chat_time"));
        assertEquals(-1, SpUtils.getSp("other").getInt("x"));
        assertEquals("", SpUtils.getSp("other").getString("x"));
        assertFalse(SpUtils.getSp("other").getBoolean("x"));
        assertEquals(2, SpUtils.getSp("other").getInt("x", 2));
    }

    @Test
    public void jsonReadsBadTextAsNothing() {
        List<String> list = Arrays.asList("a", "b");
        // A list survives toJson then parseList given its element type.
        assertEquals(list, JsonUtils.parseList(JsonUtils.toJson(list), String.class));
        // Bad text gives an empty list from parseList and null from fromJson, so callers check for
        // empty or null instead of catching.
        assertTrue(JsonUtils.parseList("not json", String.class).isEmpty());
        assertNull(JsonUtils.fromJson("{bad", Object.class));
        assertNull(JsonUtils.fromJson("", Object.class));
    }
}
