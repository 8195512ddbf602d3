/*
 * Before each test, setUp signs up a new user and seeds two bills dated now: a 12.5 expense and a
 * 300 income. The calendar test then expects both bills under today, with the day's expense and
 * income totals in the list header. The search test filters bills by their note text and falls
 * back to the empty view when nothing matches. Both screens are built straight from a plain intent
 * and given time to load before the checks.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.activity.SearchRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bill calendar and the bill search, both opened from the feed's title menu with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndSearchTest {

    /**
     * Set in setUp and stamped by bill() into each record, its uuid and its type, so each run's
     * rows carry their own keys.
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13700000000L + System.nanoTime() % 100000000L));
        uid = UserSession.getUserId();
        // The last argument of bill is the income flag. It is 2 for the breakfast bill and 1 for
        // the salary, and the calendar test expects them under expenses (12.50) and income
        // (300.00) respectively.
        ManagerHolder.getRecordRepository().saveRecords(bill("r1", "早饭", 12.5, 2), bill("r2", "工资", 300, 1));
    }

    @Test
    public void calendarListsTodaysBillsWithTheDaysTotals() {
        CalendarBillActivity calendar = Robolectric.buildActivity(CalendarBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarBillActivity.class)).setup().get();
        RecordFeedTest.settle(1500);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) calendar.findViewById(R.id.rv)).getAdapter();
        assertEquals(2, adapter.getData().size());
        // endsWith leaves any label before the amount out of the check, and 12.5 must appear with
        // two decimals.
        assertTrue(((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_expend)).getText().toString().endsWith("12.50"));
        assertTrue(((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_income)).getText().toString().endsWith("300.00"));
    }

    @Test
    public void searchFindsBillsByTheirNoteAndShowsTheEmptyViewForNoMatch() {
        SearchRecordActivity search = Robolectric.buildActivity(SearchRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class)).setup().get();
        EditText keys = search.findViewById(R.id.et_keys);
        keys.setText("早饭");
        RecordFeedTest.settle(1500);
        RecyclerView list = search.findViewById(R.id.search_recycler);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(((TextView) search.findViewById(R.id.tv_pay)).getText().toString().endsWith("12.50"));

        // Replacing the keyword runs the search again. With no bill noted with it, the list
        // empties and the empty view quotes the keyword back, as the last assert spells out.
        keys.setText("火锅");
        RecordFeedTest.settle(1500);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals(" \" 火锅 \" ", ((TextView) search.findViewById(R.id.tv_empty_desc)).getText().toString());
    }

    private Record bill(String uuid, String note, double money, int income) {
        Record r = new Record();
        r.user_id = uid;
        r.uuid = uuid + "-" + uid;
        r.content = note;
        r.record_money = String.valueOf(money);
        r.rate_money = money;
        r.record_type = "type-" + uid;
        r.flow = 1;
        r.income = income;
        // rtime is in seconds (current millis / 1000), so both bills fall on today for the
        // calendar. ctime is given the same value.
        r.rtime = System.currentTimeMillis() / 1000;
        r.ctime = r.rtime;
        return r;
    }
}
