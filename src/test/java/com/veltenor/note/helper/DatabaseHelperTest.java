package com.veltenor.note.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltenor.note.manager.greendao.DaoSchema;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "ddjz" database: a new one gets every DAO's table; an upgrade from an older layout keeps the
 * rows of every table and gives new columns their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void newDatabaseHasEveryTable() {
        // The app's own helper, which its start has opened already (a second helper on the file races its creation).
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        List<String> names = tables(db);
        for (String table : new String[]{"account", "binlog", "category", "robot_chat_log", "currency", "currency_rate",
                "dd_mail", "interaction_reply_record", "last_binlog", "record", "record_image", "record_type", "role",
                "user_star", "dot_entity", "user_bgimg", "interaction_power"}) {
            assertTrue(table + " in " + names, names.contains(table));
        }
        assertEquals(1, db.getVersion());
    }

    @Test
    public void upgradeKeepsRowsOfEveryTable() {
        SQLiteDatabase raw = SQLiteDatabase.create(null);
        // An older layout: record without the currency columns, account without CURRENCY, and a
        // table (role) whose rows the old helper used to drop.
        raw.execSQL("CREATE TABLE \"record\" (\"USER_ID\" INTEGER NOT NULL, \"UUID\" TEXT PRIMARY KEY NOT NULL,"
                + " \"RECORD_MONEY\" TEXT, \"INCOME\" INTEGER NOT NULL, \"RTIME\" INTEGER NOT NULL, \"DTIME\" INTEGER NOT NULL)");
        raw.execSQL("INSERT INTO record VALUES (7, 'r1', '12.50', 2, 1700000000, 0)");
        raw.execSQL("CREATE TABLE \"account\" (\"UUID\" TEXT PRIMARY KEY NOT NULL, \"USER_ID\" INTEGER NOT NULL, \"NAME\" TEXT)");
        raw.execSQL("INSERT INTO account VALUES ('a1', 7, 'cash')");
        raw.execSQL("CREATE TABLE \"role\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"ROLE_NAME\" TEXT)");
        raw.execSQL("INSERT INTO role VALUES (3, 'mom')");

        new DatabaseHelper(context, "ddjz").onUpgrade(new StandardDatabase(raw), 0, DaoSchema.SCHEMA_VERSION);

        DaoSession session = new DaoSchema(raw).newSession();
        Record record = session.getRecordDao().load("r1");
        assertEquals("12.50", record.record_money);
        assertEquals(2, record.income);
        assertEquals(0, record.flow);
        assertEquals(null, record.rate_money);
        Account account = session.getAccountDao().load("a1");
        assertEquals("cash", account.name);
        assertEquals("mom", session.getRoleDao().load(3L).getRoleName());
        // The tables the old file lacked are there too, empty.
        assertEquals(0, session.getUStarDao().count());
        assertTrue(tables(raw).contains("dot_entity"));
    }
}
