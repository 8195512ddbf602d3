/*
 * Reads the private static subscriberInfoMap of the generated SubscriberIndex by reflection and
 * asks each entry for its subscriber methods, which resolves every named handler on its class.
 * Failures are collected as class name and message instead of being thrown, so one run reports
 * every broken entry.
 */
package app.eventbus.index;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration through the index: every handler the index names is declared by its screen, as register() needs. */
@RunWith(RobolectricTestRunner.class)
public class SubscriberIndexTest {

    @Test
    public void everyIndexedHandlerResolves() throws Exception {
        Field f = SubscriberIndex.class.getDeclaredField("subscriberInfoMap");
        f.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) f.get(null);
        // Keeps an empty or nearly empty index from passing the loop without checking anything.
        assertTrue(map.size() > 10);
        List<String> broken = new ArrayList<>();
        for (Object info : map.values()) {
            try {
                ((SubscriberInfo) info).getSubscriberMethods();
            } catch (RuntimeException e) {
                broken.add(((SubscriberInfo) info).getSubscriberClass().getName() + ": " + e.getMessage());
            }
        }
        assertEquals("[]", broken.toString());
    }
}
