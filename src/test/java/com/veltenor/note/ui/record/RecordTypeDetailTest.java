/*
 * Robolectric test of RecordTypeDetailActivity as reached from the report tab. It seeds one
 * category, two record types and three bills for a fresh user, then opens HomeActivity on the
 * report page. It expands the category row, finds the breakfast type row in the adapter data and
 * taps it, and builds the detail screen from the started intent. Checks cover the title, the total
 * and the bill list, that a bill opens BillDetailActivity with that bill, that the previous month
 * shows zero and the empty text, and that the right arrow counts from a month given in the time
 * extra.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.record.activity.RecordTypeDetailActivity;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One type's bills in a month, opened from a type row of the report tab's classification page; a bill opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecordTypeDetailTest {

    @Test
    public void typeRowOpensItsBillsAndTotalAndAnEmptyMonthShowsZero() throws Exception {
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13200000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Category food = new Category();
        food.cate_id = 2;
        food.content = "餐饮";
        food.income = 2;
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(food));
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(Arrays.asList(type(uid, "早餐"), type(uid, "午餐")));
        // The breakfast bills give 12.50 + 7.50 = 20.00; the 30 lunch bill belongs to the other
        // type and stays out of the detail.
        ManagerHolder.getRecordRepository().saveRecords(bill(uid, "早餐", "12.50", 1), bill(uid, "早餐", "7.50", 2), bill(uid, "午餐", "30", 3));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_REPORT)).setup().visible().get();
        RecordFeedTest.settle(2000);
        RecyclerView rows = RecordReportsTest.classificationPage(home).getView().findViewById(R.id.recycler_view);
        // Tapping the category row at position 0 expands its type rows beneath it.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BaseQuickAdapter<?, ?> report = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        int breakfastRow = -1;
        for (int i = 0; i < report.getData().size(); i++) {
            Object row = report.getData().get(i);
            if (row instanceof ReportRecordType && ("type-早餐-" + uid).equals(((ReportRecordType) row).getRecordTypeId())) breakfastRow = i;
        }
        // Data index plus header count gives the adapter position. Scrolling there first makes a
        // view holder exist for it.
        rows.scrollToPosition(breakfastRow + report.getHeaderLayoutCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.findViewHolderForAdapterPosition(breakfastRow + report.getHeaderLayoutCount()).itemView.performClick();
        // Robolectric only records the started activity; the detail screen is built from that
        // intent below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordTypeDetailActivity.class.getName(), intent.getComponent().getClassName());

        RecordTypeDetailActivity detail = Robolectric.buildActivity(RecordTypeDetailActivity.class, intent).setup().visible().get();
        RecordFeedTest.settle(1000);
        assertEquals("早餐", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("总支出", text(detail, R.id.tv_type));
        String total = text(detail, R.id.tv_money);
        // Only the ending is checked, so any currency sign before 20.00 is allowed.
        assertTrue(total, total.endsWith("20.00"));
        BaseQuickAdapter<?, ?> bills = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, bills.getData().size());
        // 7.50 comes first because its bill is at minute 2, newer than the 12.50 at minute 1.
        assertEquals("7.50", ((ReportRecordType) bills.getData().get(0)).getMoney());
        ((RecyclerView) detail.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(bills.getHeaderLayoutCount()).itemView.performClick();
        Intent bill = shadowOf(detail).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("bill-早餐7.50-" + uid, ((Record) bill.getSerializableExtra("record")).getUuid());

        detail.findViewById(R.id.iv_left).performClick();
        RecordFeedTest.settle(1000);
        // The left arrow moves to the previous month, which has no bills, so the total is the same
        // text with 0.00.
        assertEquals(total.replace("20.00", "0.00"), text(detail, R.id.tv_money));
        assertEquals(0, bills.getData().size());
        java.util.List<String> shown = com.veltenor.note.ui.mine.ScreenTestSupport.texts(detail.findViewById(R.id.recyclerView));
        // The empty list shows 暂无记录 and no 类型 label.
        assertTrue(shown.toString(), shown.contains("暂无记录") && !shown.contains("类型"));

        // Opened on a past month, the right arrow steps from that month.
        RecordTypeDetailActivity march = Robolectric.buildActivity(RecordTypeDetailActivity.class, new Intent(intent).putExtra("time", "2024.03")).setup().visible().get();
        march.findViewById(R.id.iv_right).performClick();
        assertEquals("2024.04", text(march, R.id.tv_time));
    }

    private static String text(RecordTypeDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static RecordType type(int uid, String name) {
        RecordType type = new RecordType();
        type.uuid = "type-" + name + "-" + uid;
        type.user_id = uid;
        type.category_id = 2;
        type.content = name;
        type.img_id = "1";
        return type;
    }

    /** An expense bill of this month of the type named {@code name}; a later {@code minute} is newer. */
    private static Record bill(int uid, String name, String money, int minute) {
        Record r = new Record();
        r.user_id = uid;
        // The uuid joins name and money, for example bill-早餐7.50- plus uid, which is the uuid the
        // BillDetailActivity extra is checked against.
        r.uuid = "bill-" + name + money + "-" + uid;
        r.record_money = money;
        // rate_money holds the same amount as a number, next to the string record_money.
        r.rate_money = Double.valueOf(money);
        r.record_currency = "CNY";
        r.record_type = "type-" + name + "-" + uid;
        r.category_id = 2;
        r.flow = 1;
        r.income = 2;
        // Integer division down to whole UTC days and back gives midnight UTC today in seconds,
        // then minute minutes are added. For example, 200000 s → 200000 / 86400 = 2 → 172800, plus
        // 120 for minute 2.
        r.rtime = java.util.Calendar.getInstance().getTimeInMillis() / 1000 / 86400 * 86400 + minute * 60L;
        r.ctime = r.rtime;
        return r;
    }
}
