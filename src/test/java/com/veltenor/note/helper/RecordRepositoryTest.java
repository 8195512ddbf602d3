/*
 * Saves bills for user 9107 through the shared RecordRepository and checks its period and type
 * queries. It also checks that a change writes a bin log entry and that a record image is stored.
 * The record helper prefixes each uuid with "repo-", and uuids strips those five characters so
 * results compare as short names.
 */
package com.veltenor.note.helper;

import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bills that the record, report and account screens read: by period and type, deleted ones left out, in order. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepositoryTest {

    private static Record record(String uuid, long rtime, int flow, long dtime) {
        Record r = new Record();
        r.user_id = 9107;
        r.uuid = "repo-" + uuid;
        r.rtime = rtime;
        r.flow = flow;
        r.dtime = dtime;
        r.record_money = "12.5";
        return r;
    }

    private static List<String> uuids(List<Record> records) {
        List<String> out = new ArrayList<>();
        for (Record r : records) out.add(r.uuid.substring(5));
        return out;
    }

    @Test
    public void queriesByPeriodAndTypeSkipDeletedBillsAndKeepDateOrder() {
        RecordRepository repo = ManagerHolder.getRecordRepository();
        for (Record r : new Record[]{record("c", 300, 0, 0), record("a", 100, 2, 0), record("gone", 200, 0, 999),
                record("b", 200, 2, 0), record("late", 900, 0, 0)}) {
            repo.saveRecord(r).blockingFirst();
        }
        // The expected list leaves out "gone", whose dtime is nonzero, and "late", and orders the
        // rest by ascending rtime even though "c" was saved first.
        assertEquals("[a, b, c]", uuids(repo.getRecordsBetween(9107, 100_000, 300_999).blockingFirst()).toString());
        // Filtering on flow 2 keeps a and b, and here they come newest rtime first.
        assertEquals("[b, a]", uuids(repo.getRecordsByType(9107, 2).blockingFirst()).toString());
        // An unknown user id yields an empty list rather than an error.
        assertEquals("[]", uuids(repo.getRecordsBetween(9108, 0, 1_000_000).blockingFirst()).toString());
    }

    @Test
    public void aChangeWritesItsBinLogAndAnImageIsSavedWithoutASubscriber() {
        Record r = record("r1", 100, 0, 0);
        ManagerHolder.getBinLogRepository().recordRecordChange(r, "insert");
        List<BinLog> logs = ManagerHolder.getBinLogRepository().queryBinLogs(9107);
        assertEquals(1, logs.size());
        assertEquals("repo-r1", logs.get(0).getCid());
        assertEquals("insert", logs.get(0).getAction());

        RecordImage image = new RecordImage();
        image.record_id = "repo-r1";
        ManagerHolder.getRecordRepository().saveRecordImage(image);
        // The load runs right after saveRecordImage returns, with nothing subscribed, so the image
        // must already be written under its record_id.
        assertTrue(DatabaseManager.getInstance().getDaoSession().getRecordImageDao().load("repo-r1") != null);
    }
}
