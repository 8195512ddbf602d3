/*
 * Checks two input widgets hosted in a bare FragmentActivity that uses the app theme. The keyboard
 * test builds a QnKeyboardView, clicks its key views found by their labels, and records every
 * result|display pair it reports along with every confirmed value. The dialog test shows an
 * InputDialog, edits its EditText, presses 确定, and checks the toast, the text it hands on and
 * whether the dialog stays open.
 */
package com.veltenor.note.ui.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.record.dialog.InputDialog;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The amount keyboard of the bill, budget and transfer forms, and the one-line input other screens use. */
@RunWith(RobolectricTestRunner.class)
public class RecordWidgetsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // The toast checks below need AppUtils set up and toasts enabled before any widget is
        // built.
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set after setup, so it applies to the keyboard and dialog views the tests
        // create later.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Depth-first search for the first TextView whose text equals the label; it returns null when
     * none does, so a missing key in type() fails with a NullPointerException.
     */
    private static TextView key(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(QnKeyboardView keyboard, String... keys) {
        for (String label : keys) {
            key(keyboard, label).performClick();
        }
    }

    @Test
    public void keyboardWorksOutTheSumBeforeConfirmingAndKeepsTwoDecimals() {
        QnKeyboardView keyboard = new QnKeyboardView(activity);
        List<String> shown = new ArrayList<>();
        List<String> confirmed = new ArrayList<>();
        keyboard.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String result, String display) {
                shown.add(result + "|" + display);
            }

            @Override
            public void onCancel() {
            }
        });
        keyboard.setOnConfirmClickListener(confirmed::add);

        // Trace: 12, +, 3.50, then the 9 after two decimals is dropped, so the display reads
        // 12+3.50 and the running result is already 15.50.
        type(keyboard, "1", "2", "+", "3", ".", "5", "0", "9");
        assertEquals("15.50|12+3.50", shown.get(shown.size() - 1));
        // = replaces the expression with its result; only 完成 reaches the confirm listener.
        type(keyboard, "=");
        assertEquals("15.50|15.50", shown.get(shown.size() - 1));
        assertTrue(confirmed.isEmpty());
        type(keyboard, "完成");
        assertEquals("15.50", confirmed.get(0));

        keyboard.clearInput();
        // 删除 removes the 8, so - then 5 confirms as -5.00.
        type(keyboard, "-", "8", "删除", "5", "=", "完成");
        assertEquals("-5.00", confirmed.get(1));
        // Four deletes take -5.00 to -5.0, -5., -5 and then -, and a lone minus gives a result of
        // 0.00.
        type(keyboard, "删除", "删除", "删除", "删除");
        assertEquals("0.00|-", shown.get(shown.size() - 1));
    }

    @Test
    public void inputDialogRefusesAnEmptyRequiredTextAndHandsOnTheTypedOne() {
        List<String> texts = new ArrayList<>();
        InputDialog dialog = new InputDialog("我的昵称", "小明", 12, false, activity);
        dialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(@NotNull String text) {
                texts.add(text);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        EditText input = (EditText) findEdit(dialog.getWindow().getDecorView());
        assertEquals("小明", input.getText().toString());

        // A single space counts as empty: a toast is shown and the dialog stays up.
        input.setText(" ");
        key(dialog.getWindow().getDecorView(), "确定").performClick();
        // Runs the main looper so the toast is posted before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("叨叨记账本");
        // The field cuts the five-character text to four as it is set, before any confirm.
        assertEquals("叨叨记账", input.getText().toString());
        key(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("叨叨记账", texts.get(0));
        // Valid text is passed to onConfirm and the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search for the dialog's first EditText; null if none.
     */
    private static View findEdit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
