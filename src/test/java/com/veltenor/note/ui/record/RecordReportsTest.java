/*
 * Robolectric tests of the report tab in HomeActivity. Each test signs up or onboards a fresh user
 * and, in most, seeds categories and bills through ManagerHolder's repositories or StarMessageTest
 * before opening HomeActivity on the report page. classificationPage then finds the
 * ReportClassificationFragment nested in ReportFragment. Assertions read that page's
 * BaseQuickAdapter data and on-screen texts, and drive the time dialog, the month arrows, the
 * 分类/趋势 switch and row expansion with clicks and synthetic touches. RecordFeedTest.settle gives
 * pending work time before results are read, and classificationPage is package-visible so
 * RecordTypeDetailTest reuses it.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.fragment.ReportClassificationFragment;
import com.veltenor.note.ui.record.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report tab of HomeActivity: this month's expenses summed per category. */
@RunWith(RobolectricTestRunner.class)
public class RecordReportsTest {

    /**
     * Seeds two expense categories, 2 and 3, and four bills: 12.50 and 7.50 in category 2, a
     * deleted 99 in category 2, and 5 in category 3. The first row must therefore be 餐饮 with 12.50
     * + 7.50 = 20.00, with the 99 left out because its dtime is set.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reportTabSumsThisMonthsExpensesPerCategory() throws Exception {
        ToastUtils.setEnabled(true);
        // The number is 13900000000 plus nanoTime mod 100000000, which adds up to eight low digits
        // after 139, so reruns register under different numbers.
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13900000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Category food = new Category();
        food.cate_id = 2;
        food.content = "餐饮";
        food.income = 2;
        Category taxi = new Category();
        taxi.cate_id = 3;
        taxi.content = "交通";
        taxi.income = 2;
        // Both categories use income 2, the same value bill() sets on every record.
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(food, taxi));
        Record ride = bill(uid, "r4", "5", 0);
        // Moving r4 to category 3 after bill() set 2 gives 交通 its own 5.00 row, apart from 餐饮's
        // total.
        ride.category_id = 3;
        ManagerHolder.getRecordRepository().saveRecords(bill(uid, "r1", "12.50", 0), bill(uid, "r2", "7.50", 0), bill(uid, "r3", "99", 1), ride);

        // PAGE_ID set to PAGE_REPORT opens the report tab directly, and setup().visible() runs the
        // lifecycle and attaches the window, so views get laid out and window locations mean
        // something.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_REPORT)).setup().visible().get();
        RecordFeedTest.settle(2000);

        View page = classificationPage(home).getView();
        // With ll_empty gone, the page found rows for this month.
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // Only row 0 is read: at 20.00 against 5.00, 餐饮 is expected first.
        ReportCategory row = (ReportCategory) adapter.getData().get(0);
        assertEquals("餐饮", row.getCategoryName());
        assertEquals(20.0, row.getCategoryMoney(), 0.001);
        // Under the chart both categories' rows show whole on the window.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // getChildCount counts attached row views, so exactly two means one laid-out row per
        // category and nothing more.
        assertEquals(2, list.getChildCount());
        for (View v : new View[] {page.findViewById(R.id.chart), list.getChildAt(0), list.getChildAt(1)}) com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(v);
        // The page opens on this month, with no 下个月; the empty income side says it is empty.
        assertFalse(com.veltenor.note.ui.mine.ScreenTestSupport.texts(page).contains("下个月"));
        // After ll_change, the list's only text may be 暂无记录, so no category row or other label may
        // appear.
        page.findViewById(R.id.ll_change).performClick();
        RecordFeedTest.settle(300);
        assertEquals(Arrays.asList("暂无记录"), com.veltenor.note.ui.mine.ScreenTestSupport.texts(page.findViewById(R.id.recycler_view)));
        // 分类 and 趋势 sit side by side; a bar shows under the chosen one only, and moves with a tap.
        View report = classificationPage(home).requireParentFragment().requireView();
        View classification = report.findViewById(R.id.tv_classification), trend = report.findViewById(R.id.tv_trend);
        int[] c = new int[2], t = new int[2];
        classification.getLocationInWindow(c);
        trend.getLocationInWindow(t);
        // The same window y with different x values means the two headers share one line.
        assertTrue(c[1] == t[1] && c[0] != t[0]);
        barUnder(report.findViewById(R.id.tv_line_classification), classification);
        // While 分类 is chosen, the trend bar must not be shown.
        assertFalse(report.findViewById(R.id.tv_line_trend).isShown());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(report, "趋势");
        RecordFeedTest.settle(300);
        barUnder(report.findViewById(R.id.tv_line_trend), trend);
        assertFalse(report.findViewById(R.id.tv_line_classification).isShown());
    }

    /** The bar shows whole, right under its head, its middle within the head's width. */
    private static void barUnder(View bar, View head) {
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(bar);
        int[] b = new int[2], h = new int[2];
        bar.getLocationInWindow(b);
        head.getLocationInWindow(h);
        // gap is the distance from the head's bottom to the bar's top. For example, head top 100
        // and height 40 with bar top 142 gives gap 2, which passes for a 4 px bar, while bar top
        // 146 gives gap 6 and fails.
        int gap = b[1] - h[1] - head.getHeight();
        // middle uses integer division and must fall strictly inside the head's horizontal span,
        // so a bar centred under the other header fails.
        int middle = b[0] + bar.getWidth() / 2;
        assertTrue(gap >= 0 && gap < bar.getHeight() && middle > h[0] && middle < h[0] + head.getWidth());
    }

    /** The report's time dialog offers 本周 and 自定义 and ticks the chosen range; the trend page keeps only its header's year controls. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void timeDialogTicksTheChosenRange() throws Exception {
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13900000000L + System.nanoTime() % 100000000L));
        org.robolectric.android.controller.ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_REPORT)).setup().visible();
        RecordFeedTest.settle(1000);
        ReportClassificationFragment page = classificationPage(c.get());
        page.getView().findViewById(R.id.tv_time).performClick();
        RecordFeedTest.settle(200);
        // The dialog is taken as the page's first child fragment, so the cast fails if anything
        // else was added before it.
        androidx.fragment.app.DialogFragment time = (androidx.fragment.app.DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        // Views are looked up from the dialog window's decor view because the dialog is not part
        // of the activity's view tree.
        View root = time.requireDialog().getWindow().getDecorView();
        // Before any choice, the current-month tick is visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_current_month).getVisibility());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(root, "本周");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_current_week).getVisibility());
        // Choosing 本周 also hides the month tick, so only one range is ticked at a time.
        assertEquals(View.GONE, root.findViewById(R.id.iv_current_month).getVisibility());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(root, "自定义");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_define).getVisibility());
        // In 自定义 the year picker is enabled, so a custom date can be picked.
        assertTrue(root.findViewById(R.id.numberPickerYear).isEnabled());
        StarMessageTest.screen(root, "report-time-dialog");
        time.dismiss();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(page.getParentFragment().getView(), "趋势");
        RecordFeedTest.settle(500);
        // Only ReportTrendFragment children that already have a view are checked. Each must show
        // 上一年 and 下一年 and no 下一步.
        for (Fragment f : page.getParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof com.veltenor.note.ui.record.fragment.ReportTrendFragment && f.getView() != null) {
                assertTrue(com.veltenor.note.ui.mine.ScreenTestSupport.texts(f.getView()).containsAll(Arrays.asList("上一年", "下一年")));
                assertTrue(!com.veltenor.note.ui.mine.ScreenTestSupport.texts(f.getView()).contains("下一步"));
                StarMessageTest.screen(f.getView(), "report-trend");
            }
        }
        // Takes the activity through pause, stop and destroy before the test ends.
        c.pause().stop().destroy();
    }

    /** A new user's spending bills (no income): 本周, 本年, 自定义 and the month arrows each show that range's categories and shares. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void eachRangeShowsItsOwnCategories() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> c = StarMessageTest.onboard(String.valueOf(13900000000L + System.nanoTime() % 100000000L), R.id.iv_miao);
        java.util.Calendar now = java.util.Calendar.getInstance();
        StarMessageTest.bill("今天", 0);
        StarMessageTest.bill("上月", now.get(java.util.Calendar.DAY_OF_MONTH) + 7); // the previous month, never this week
        c.get().findViewById(R.id.tab_report).performClick();
        RecordFeedTest.settle(1000);
        ReportClassificationFragment page = classificationPage(c.get());
        // Each seeded bill counts 12: checks on ranges with one bill expect 12, and ranges holding
        // both bills expect 24.
        shows(page, 12);
        // After tv_left_time and again after tv_right_time, the page still shows a single 12 row.
        page.getView().findViewById(R.id.tv_left_time).performClick();
        shows(page, 12);
        page.getView().findViewById(R.id.tv_right_time).performClick();
        shows(page, 12);
        // range() leaves the dialog open, and tv_save applies the chosen range.
        View time = range(page, "本周");
        time.findViewById(R.id.tv_save).performClick();
        shows(page, 12);
        range(page, "本年").findViewById(R.id.tv_save).performClick();
        // In January (MONTH 0), last month's bill falls in the previous year, so 本年 holds only
        // today's 12. In any other month it holds both bills, 24.
        shows(page, now.get(java.util.Calendar.MONTH) == 0 ? 12 : 24);
        time = range(page, "自定义");
        roll(time.findViewById(R.id.numberPickerYear), -1); // starts a year ago today
        // tv_end_time moves editing to the end date before the second roll.
        time.findViewById(R.id.tv_end_time).performClick();
        roll(time.findViewById(R.id.numberPickerYear), 1); // ends today
        time.findViewById(R.id.tv_save).performClick();
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(now.getTime());
        // today.substring(4) drops the four-digit year and keeps .MM.dd, so the expected label is
        // the same day one year earlier, " - ", then today, both as yyyy.MM.dd.
        assertEquals((now.get(java.util.Calendar.YEAR) - 1) + today.substring(4) + " - " + today,
                ((android.widget.TextView) page.getView().findViewById(R.id.tv_time)).getText().toString());
        // A year back to today covers both bills, 24.
        shows(page, 24);
        StarMessageTest.screen(c.get(), "report-custom-range");
        c.pause().stop().destroy();
    }

    /** A category's row is one line with its arrow; expanded, its row shows its type and amount inside its card, with no empty band above them. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void expandedRowShowsItsNameAndAmountInItsCard() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> c = StarMessageTest.onboard(String.valueOf(13900000000L + System.nanoTime() % 100000000L), R.id.iv_miao);
        // A single bill today, which the expanded row later shows as ¥12.00.
        StarMessageTest.bill("午饭", 0);
        c.get().findViewById(R.id.tab_report).performClick();
        RecordFeedTest.settle(1000);
        RecyclerView list = classificationPage(c.get()).getView().findViewById(R.id.recycler_view);
        // The category's row holds its name and share, its amount and its arrow side by side on one line.
        View category = list.getChildAt(0);
        // left holds the previous view's right edge, so tv_type, tv_money and iv_collapse must
        // each start at or after the one before, in that order.
        int left = 0;
        for (int id : new int[]{R.id.tv_type, R.id.tv_money, R.id.iv_collapse}) {
            View v = category.findViewById(id);
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(v);
            // top + bottom is twice a view's centre, so |top + bottom - height| <= 1 keeps the
            // centre within half a pixel of the row's middle. For example, a 100 px row with a
            // view at 30..70 gives 0.
            assertTrue(v.getLeft() >= left && Math.abs(v.getTop() + v.getBottom() - category.getHeight()) <= 1);
            left = v.getRight();
        }
        // Tapping ll_type expands the category, and the type row is then the list's second child.
        category.findViewById(R.id.ll_type).performClick();
        RecordFeedTest.settle(500);
        View row = list.getChildAt(1), card = row.findViewById(R.id.ll_item);
        String name = ((android.widget.TextView) row.findViewById(R.id.tv_type)).getText().toString();
        assertFalse(name.isEmpty());
        // The card's texts must be exactly the type name and the amount, in that order.
        assertEquals(Arrays.asList(name, "¥12.00"), com.veltenor.note.ui.mine.ScreenTestSupport.texts(card));
        // Row height equal to the card's bottom plus its bottom margin means nothing in the row
        // lies below the card.
        assertEquals(row.getHeight(), card.getBottom() + ((android.view.ViewGroup.MarginLayoutParams) card.getLayoutParams()).bottomMargin);
        c.pause().stop().destroy();
    }

    /** Opens the period dialog and taps the range; returns the dialog's view. */
    private static View range(ReportClassificationFragment page, String name) {
        page.getView().findViewById(R.id.tv_time).performClick();
        RecordFeedTest.settle(200);
        // The dialog is the page's first child fragment. The returned decor view lets callers
        // reach tv_save, tv_end_time and the pickers.
        View root = ((androidx.fragment.app.DialogFragment) page.getChildFragmentManager().getFragments().get(0)).requireDialog().getWindow().getDecorView();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(root, name);
        return root;
    }

    /** Taps the picker above (-1) or below (1) its middle and lets the wheel turn. */
    private static void roll(View picker, int step) {
        long t = android.os.SystemClock.uptimeMillis();
        // y is 1/6 of the height for a negative step and 5/6 otherwise. For example, a 600 px
        // picker is tapped at 100 or at 500; any positive step acts like 1.
        float y = picker.getHeight() * (step < 0 ? 1 : 5) / 6f;
        // A DOWN and an UP at the same point, 10 ms apart, make a tap rather than a drag.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, picker.getWidth() / 2f, y, 0));
        // Idles the main looper 500 ms so the wheel's movement runs before the caller reads it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View row = (View) picker.getParent();
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The one category row's money and its share, 100%. */
    private static void shows(ReportClassificationFragment page, double money) {
        // Settles first, so the result of the preceding click is in the adapter.
        RecordFeedTest.settle(1000);
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData();
        // Every range passed here is expected to hold exactly one category.
        assertEquals(1, rows.size());
        assertEquals(money, ((ReportCategory) rows.get(0)).getCategoryMoney(), 0.001);
        // A lone category is 100.00% of the total, shown after its name with a slash.
        assertTrue(com.veltenor.note.ui.mine.ScreenTestSupport.texts(page.getView()).contains(((ReportCategory) rows.get(0)).getCategoryName() + "/100.00%"));
    }

    /**
     * Searches the activity's fragments for a ReportFragment and returns its first
     * ReportClassificationFragment child. If none is attached it throws AssertionError, so the
     * test fails with a message instead of a null pointer.
     */
    static ReportClassificationFragment classificationPage(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof ReportClassificationFragment) return (ReportClassificationFragment) child;
                }
            }
        }
        throw new AssertionError("no classification page");
    }

    /** An expense bill of today; a deleted one (dtime set) must not count. */
    private static Record bill(int uid, String uuid, String money, long dtime) {
        Record r = new Record();
        r.user_id = uid;
        // Appending uid keeps uuids apart across the users that different runs sign up.
        r.uuid = uuid + "-" + uid;
        r.record_money = money;
        r.record_type = "type-breakfast-" + uid;
        r.category_id = 2;
        r.flow = 1;
        r.income = 2;
        // rtime is the current time in seconds, so every bill falls in this month, and ctime
        // copies it.
        r.rtime = System.currentTimeMillis() / 1000;
        r.ctime = r.rtime;
        // A non-zero dtime marks the bill deleted.
        r.dtime = dtime;
        return r;
    }
}
