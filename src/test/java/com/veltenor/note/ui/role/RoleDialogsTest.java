package com.veltenor.note.ui.role;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.role.dialog.ChatDialog;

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

/** The role dialogs other screens open: the text input for renaming a star or the group. */
@RunWith(RobolectricTestRunner.class)
public class RoleDialogsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void chatDialogRefusesBlankNameAndHandsOnTheTypedOne() {
        List<String> names = new ArrayList<>();
        ChatDialog dialog = new ChatDialog();
        dialog.setTitle("修改群名称");
        dialog.setMessage("记账群");
        dialog.setPositiveButton("确定", true);
        dialog.setNegativeButton("取消", true);
        dialog.setInputListener(names::add);
        dialog.show(activity.getSupportFragmentManager(), "tvRoleName");
        ShadowLooper.idleMainLooper();

        EditText input = dialog.getDialog().findViewById(R.id.tv_message);
        assertEquals("记账群", input.getText().toString());
        input.setText("  ");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(names.isEmpty());

        input.setText(" 一家人 ");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("一家人", names.get(0));
        assertFalse(dialog.isAdded());
    }
}
