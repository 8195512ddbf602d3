/*
 * Signs up a fresh user, opens the budget setting screen and drives it through its amount
 * keyboard. A save with nothing typed must raise the refusal toast. Typing 5, 0, 0 and saving must
 * store a budget of 500 in the local session and on the server, then start the bill calendar.
 * Toasts are enabled first so ShadowToast can read the latest one.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.record.activity.BudgetSettingActivity;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The monthly budget, typed on the amount keyboard and saved to the user on the server. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @Test
    public void budgetTypedOnTheKeyboardIsSavedAndAZeroBudgetIsRefused() throws Exception {
        ToastUtils.setEnabled(true);
        // The phone is 136 followed by a slice of nanoTime. nanoTime % 100000000 lies in
        // 0..99999999, so the number stays 11 digits, between 13600000000 and 13699999999, and
        // each run signs up a new user.
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13600000000L + System.nanoTime() % 100000000L));
        BudgetSettingActivity budget = Robolectric.buildActivity(BudgetSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BudgetSettingActivity.class)).setup().get();
        QnKeyboardView keyboard = budget.findViewById(R.id.keyboardView);

        budget.findViewById(R.id.tv_save).performClick();
        assertEquals("预算金额必须大于0", ShadowToast.getTextOfLatestToast());

        for (String label : new String[]{"5", "0", "0"}) RecordFeedTest.key(keyboard, label).performClick();
        budget.findViewById(R.id.tv_save).performClick();
        RecordFeedTest.settle(1500);
        // Both the session's user and a fresh getUserInfo call must report 500, so the save
        // reached the server and was written back locally.
        assertEquals(500.0, UserSession.getCurrentUser().getBudget(), 0.001);
        assertEquals(500.0, RetrofitClient.getInstance().getApiService().getUserInfo().blockingFirst().data.getUser().getBudget(), 0.001);
        assertEquals(CalendarBillActivity.class.getName(), shadowOf(budget).getNextStartedActivity().getComponent().getClassName());
    }
}
