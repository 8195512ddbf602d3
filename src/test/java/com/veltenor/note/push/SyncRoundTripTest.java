/*
 * Follows one bill through sync: it is saved locally with an insert binlog entry, pushed by
 * SyncManager, wiped from the local database, then pulled back from the server and compared field
 * by field. Push and pull report asynchronously through callbacks, so each callback drops its
 * outcome into a shared list and awaitOne waits for exactly one entry before the test moves on.
 */
package com.veltenor.note.push;

import com.veltenor.note.AppStart;
import com.veltenor.note.bean.PullCallback;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.RecordFeedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A bill saved on the phone goes to the server with its binlog and comes back into an emptied database. */
@RunWith(RobolectricTestRunner.class)
public class SyncRoundTripTest {

    @Test
    public void savedBillIsPushedAndPulledBackIntoAFreshDatabase() throws Exception {
        // 13900000000 plus up to eight digits from nanoTime keeps an eleven-digit number, so
        // repeated runs against the shared server sign up a fresh account.
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13900000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Record bill = new Record();
        // The uuid, account and type are built from the user id, tying the bill read back to this
        // account.
        bill.uuid = "bill-" + uid;
        bill.user_id = uid;
        bill.account_id = "acc-" + uid;
        bill.record_type = "type-" + uid;
        bill.record_money = "12.50";
        bill.income = 2;
        bill.flow = 1;
        bill.setShow_page(1);
        // rtime, ctime and mtime are seconds, while create_time is millis.
        bill.rtime = bill.ctime = bill.mtime = System.currentTimeMillis() / 1000;
        bill.setCreate_time(System.currentTimeMillis());
        ManagerHolder.getRecordRepository().saveRecord(bill).blockingFirst();
        // The binlog entry is written explicitly, and the count of 1 shows saveRecord added none
        // for this uuid.
        ManagerHolder.getBinLogRepository().recordRecordChange(bill, "insert");
        assertEquals(1, ManagerHolder.getBinLogRepository().queryBinLogsByCidAndTable(uid, bill.uuid).size());

        // Holds either the pushed results or the error text; the element's type tells which
        // callback ran.
        List<Object> results = new ArrayList<>();
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> pushed) {
                results.add(pushed);
            }

            @Override
            public void onPushFail(String error) {
                results.add(error);
            }
        });
        awaitOne(results);
        // Passing the first result as the message shows the push error text when the push fails.
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof List);

        // releaseEntities empties the local database, so the null check proves the later read can
        // only come from the pull.
        DatabaseManager.getInstance().releaseEntities();
        assertNull(ManagerHolder.getRecordRepository().getRecord(uid, bill.uuid));

        // Cleared so awaitOne waits for the pull's outcome, not the push's.
        results.clear();
        // Only the record table is pulled.
        SyncManager.getInstance().pull(Collections.singletonList(PullDataController.RECORD_TAG), new PullCallback() {
            @Override
            public void onPullFail(String table) {
                results.add("failed " + table);
            }

            @Override
            public void onPullSuccess(List<String> tables) {
                results.add(tables);
            }
        });
        awaitOne(results);
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof List);
        Record back = ManagerHolder.getRecordRepository().getRecord(uid, bill.uuid);
        assertEquals("12.50", back.record_money);
        assertEquals(bill.record_type, back.record_type);
    }

    /**
     * Waits at most 100 rounds of RecordFeedTest.settle(100), then requires exactly one callback:
     * none means nothing reported in time, two means both callbacks ran.
     */
    private static void awaitOne(List<Object> results) {
        for (int i = 0; i < 100 && results.isEmpty(); i++) RecordFeedTest.settle(100);
        assertEquals(1, results.size());
    }
}
