/*
 * Shows each role dialog on a bare FragmentActivity with AppTheme. Each test checks what the
 * dialog hands to a listener the test supplies: ChatDialog's trimmed text, UStarPickerDialog's
 * single star, MultiUStarDialog's ticked stars, PicUseDialog's option, and InviteDialog's
 * confirmation. The picker tests first write two stars for a saved user into the local repository,
 * and the rows they then show are read back. Every test uses the activity made in setUp, and
 * tearDown drains the main looper.
 */
package com.veltenor.note.ui.role;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.PicUse;
import com.veltenor.note.ui.role.dialog.ChatDialog;
import com.veltenor.note.ui.role.dialog.InviteDialog;
import com.veltenor.note.ui.role.dialog.MultiUStarDialog;
import com.veltenor.note.ui.role.dialog.PicUseDialog;
import com.veltenor.note.ui.role.dialog.UStarPickerDialog;

import org.junit.After;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The role dialogs other screens open: the text input for renaming a star or the group, the star pickers, the picture-use and invite prompts. */
@RunWith(RobolectricTestRunner.class)
public class RoleDialogsTest {

    /**
     * Made fresh for each test; the dialogs attach to it and to its fragment manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    /** Runs the frames a dialog left due while this test's application still stands (a frame run in the next test's set-up found none). */
    @After
    public void tearDown() {
        // Runs the main-looper work due within one second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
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
        // DialogFragment.show commits a transaction, so the looper must run before getDialog has
        // views.
        ShadowLooper.idleMainLooper();

        // Here the message field is an EditText prefilled with setMessage's text.
        EditText input = dialog.getDialog().findViewById(R.id.tv_message);
        assertEquals("记账群", input.getText().toString());
        // Whitespace-only input is refused with a toast; the dialog stays open and the listener is
        // not called.
        input.setText("  ");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(names.isEmpty());

        // The spaces are trimmed before the listener gets the name, and the dialog then goes away.
        input.setText(" 一家人 ");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("一家人", names.get(0));
        assertFalse(dialog.isAdded());
    }

    /** Two stars of a signed-in user in the local store, as a sync leaves them. */
    private static List<UStar> storedStars() {
        // Saves user 4242 as the current user, matching the user_id given to each star.
        User user = new User();
        user.setUser_id(4242);
        UserSession.saveUser(user);
        List<UStar> stars = new ArrayList<>();
        for (String name : new String[]{"小明", "小红"}) {
            UStar star = new UStar();
            // autokid becomes 420 and 421 from the list size, and ctime becomes 0 and 1 the same
            // way.
            star.autokid = "42" + stars.size();
            star.user_id = 4242;
            star.star_name = name;
            star.star_nick = name;
            star.is_friend = 1;
            star.on_line = 1;
            star.ctime = stars.size();
            stars.add(star);
        }
        ManagerHolder.getStarRepository().saveStars(stars);
        return stars;
    }

    /**
     * Reads the nickname a row shows; the row must already be laid out, or the holder lookup finds
     * nothing.
     */
    private static String shownName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void starPickerHandsOnTheTappedStar() {
        storedStars();
        List<UStar> picked = new ArrayList<>();
        UStarPickerDialog dialog = new UStarPickerDialog(activity, UStarPickerDialog.DialogMode.MODE_ROLE);
        dialog.setListener(picked::add);
        dialog.show();
        assertEquals("选择角色", ((TextView) dialog.findViewById(R.id.textView_title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recyclerView_UStar);
        SignIn.tap(list, 1);
        // Compared with what the row shows rather than a fixed name, so the order the picker sorts
        // in does not matter.
        assertEquals(shownName(list, 1), picked.get(0).getStar_nick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multiPickerHandsOnEveryTickedStar() {
        storedStars();
        List<UStar> picked = new ArrayList<>();
        MultiUStarDialog dialog = new MultiUStarDialog(activity);
        dialog.setSelectListener(picked::addAll);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerView_UStar);
        // Tapping row 0 a second time unticks it, leaving only row 1.
        SignIn.tap(list, 0);
        SignIn.tap(list, 1);
        SignIn.tap(list, 0);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, picked.size());
        assertEquals(shownName(list, 1), picked.get(0).getStar_nick());
    }

    @Test
    public void picUseDialogHandsOnTheTappedOption() {
        List<PicUse> picked = new ArrayList<>();
        PicUseDialog dialog = new PicUseDialog(activity);
        dialog.setSelectListener(picked::add);
        dialog.show();
        SignIn.tap(dialog.findViewById(R.id.recyclerView), 1);
        // The second row carries id 1, and tapping it also closes the dialog.
        assertEquals(1, picked.get(0).id);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inviteDialogConfirmsOnceAndCloses() {
        List<InviteDialog> confirmed = new ArrayList<>();
        // With an empty cancel text, the cancel button shows the label asserted below.
        InviteDialog dialog = new InviteDialog.InviteDialogBuilder(activity).setTitle("邀请好友").setMessage("每邀请1人上限+1")
                .setConfirmText("去邀请").setCancelButton("", true).setCloseButtonVisible(true).setConfirmListener(confirmed::add).build();
        dialog.show();
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, confirmed.size());
        assertFalse(dialog.isShowing());
        // Shown again, its close shows a picture and closes it.
        dialog.show();
        ImageView close = dialog.findViewById(R.id.img_close);
        // On the second showing the close image has a drawable, and tapping it dismisses the
        // dialog.
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
