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
import static org.junit.Assert.assertTrue;

/** The report tab of HomeActivity: this month's expenses summed per category. */
@RunWith(RobolectricTestRunner.class)
public class RecordReportsTest {

    @Test
    public void reportTabSumsThisMonthsExpensesPerCategory() throws Exception {
        ToastUtils.setEnabled(true);
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13900000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Category food = new Category();
        food.cate_id = 2;
        food.content = "餐饮";
        food.income = 2;
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(food));
        ManagerHolder.getRecordRepository().saveRecords(bill(uid, "r1", "12.50", 0), bill(uid, "r2", "7.50", 0), bill(uid, "r3", "99", 1));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_REPORT)).setup().visible().get();
        RecordFeedTest.settle(2000);

        View page = classificationPage(home).getView();
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        ReportCategory row = (ReportCategory) adapter.getData().get(0);
        assertEquals("餐饮", row.getCategoryName());
        assertEquals(20.0, row.getCategoryMoney(), 0.001);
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
        androidx.fragment.app.DialogFragment time = (androidx.fragment.app.DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        View root = time.requireDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_current_month).getVisibility());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(root, "本周");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_current_week).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_current_month).getVisibility());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(root, "自定义");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_define).getVisibility());
        assertTrue(root.findViewById(R.id.numberPickerYear).isEnabled());
        StarMessageTest.screen(root, "report-time-dialog");
        time.dismiss();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(page.getParentFragment().getView(), "趋势");
        RecordFeedTest.settle(500);
        for (Fragment f : page.getParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof com.veltenor.note.ui.record.fragment.ReportTrendFragment && f.getView() != null) {
                assertTrue(com.veltenor.note.ui.mine.ScreenTestSupport.texts(f.getView()).containsAll(Arrays.asList("上一年", "下一年")));
                assertTrue(!com.veltenor.note.ui.mine.ScreenTestSupport.texts(f.getView()).contains("下一步"));
                StarMessageTest.screen(f.getView(), "report-trend");
            }
        }
        c.pause().stop().destroy();
    }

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
        r.uuid = uuid + "-" + uid;
        r.record_money = money;
        r.record_type = "type-breakfast-" + uid;
        r.category_id = 2;
        r.flow = 1;
        r.income = 2;
        r.rtime = System.currentTimeMillis() / 1000;
        r.ctime = r.rtime;
        r.dtime = dtime;
        return r;
    }
}
