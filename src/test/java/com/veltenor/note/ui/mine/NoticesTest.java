/*
 * Robolectric tests that drive the Mine tab and the screens it opens the way a user would. Each
 * test signs in or onboards through shared helpers, clicks a view, and takes the Intent that the
 * shadow recorded with getNextStartedActivity. It then builds that activity itself and lets
 * background loads finish with settle or waitUntil. Finally it checks views, toasts and the
 * store's user record. The helpers group and chatBackgrounds chain the home feed to the group chat
 * and then to the background picker, so they are called in that order. Tests that open the home
 * screen tear their controllers down with pause, stop and destroy.
 */
package com.veltenor.note.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.mine.activity.ChatBackgroundActivity;
import com.veltenor.note.ui.mine.activity.MessageActivity;
import com.veltenor.note.ui.mine.activity.NoticeActivity;
import com.veltenor.note.ui.mine.activity.TrainPreviewActivity;
import com.veltenor.note.ui.mine.activity.WelfareActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's lists: notices, private messages and reply previews, welfare, and the chat background the group chat opens. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Reads the text in a list's empty view. It casts the RecyclerView's adapter to
     * BaseQuickAdapter, takes its empty view and finds the TextView by id. It throws if the
     * adapter is another type or no empty view was set.
     */
    private static String emptyText(android.app.Activity activity, int list, int text) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(list)).getAdapter();
        return ((TextView) adapter.getEmptyView().findViewById(text)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void welcomeMessageOfANewUserIsCountedOnTheMineTabAndShownOnceOpenedOrAnError() throws Exception {
        // The returned store record lets later asserts read server-side state, such as the
        // messages kept in extra, directly.
        Store.User user = MineSignIn.signIn();
        ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        // Gives the asynchronous loads time to deliver before the unread badge is read.
        MineSignIn.settle(20);
        TextView badge = home.get().findViewById(R.id.tv_message_num);
        // The badge must sit directly inside the notice row, so this is the row's own count and
        // not another view with the same id.
        assertEquals(home.get().findViewById(R.id.notice_view), badge.getParent());
        // A new user starts with exactly one unread message, the welcome one.
        assertEquals("1", badge.getText().toString());
        home.get().findViewById(R.id.notice_view).performClick();
        // Robolectric does not launch the activity. The shadow only records the intent, and
        // building it here carries the click's extras into NoticeActivity.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        MineSignIn.settle(5);
        RecyclerView list = notices.findViewById(R.id.recycler_notice);
        // The count is looked up in the adapter's header layout, because the notice list places
        // the message row in its header rather than in the activity's own views.
        View header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
        assertEquals("1", ((TextView) header.findViewById(R.id.tv_message_num)).getText().toString());
        notices.findViewById(R.id.tv_save).performClick();
        MineSignIn.settle(5);

        // The header captured before the tv_save click is reused, so the message row must still
        // belong to it.
        header.findViewById(R.id.message_view).performClick();
        Intent messages = shadowOf(notices).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // visible() attaches the window so the RecyclerView lays out rows. Without it,
        // findViewHolderForAdapterPosition(0) would find no holder.
        MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, messages).setup().visible().get();
        MineSignIn.settle(10);
        RecyclerView rows = shown.findViewById(R.id.recycler_notice);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("欢迎来到叨叨记账！记下每一笔，你的角色会陪着你。",
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());
        // Reads the store's copy of the first message. Opening the list must have set is_unread to
        // 0.
        assertEquals(0, user.extra.getAsJsonArray("messages").get(0).getAsJsonObject().get("is_unread").getAsInt()); // read now
        // Its back shows an arrow in the title bar and closes the page.
        View back = shown.findViewById(R.id.cl_back);
        // The back view must share the title's parent, and its first child must be an ImageView
        // with a drawable. If that child is not an ImageView, the cast throws.
        assertTrue(back.getParent() == shown.findViewById(R.id.tv_title).getParent() && ((android.widget.ImageView) ((android.view.ViewGroup) back).getChildAt(0)).getDrawable() != null);
        // screen renders the page to a PNG under the given name, which is why this test runs with
        // native graphics.
        com.veltenor.note.ui.record.StarMessageTest.screen(shown, "messages");
        back.performClick();
        assertTrue(shown.isFinishing());
        // The home screen is torn down here; the offline check below needs only MessageActivity.
        home.pause().stop().destroy();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the reload below fails.
        shadowOf(network).setActiveNetworkInfo(null);
        // Reuses the same messages intent, so the only difference from the earlier run is the
        // missing network.
        MessageActivity offline = Robolectric.buildActivity(MessageActivity.class, messages).setup().get();
        MineSignIn.settle(3);
        // Both outcomes are checked: the list's empty view shows the load-error text, and a toast
        // names the network.
        assertEquals("数据加载出错了", emptyText(offline, R.id.recycler_notice, R.id.tv_desc));
        assertEquals("网络不可用", MineSignIn.toastText());
    }

    @Test
    public void replyPreviewOfAMissingReplySaysSo() throws Exception {
        MineSignIn.signIn();
        // No reply with id 5 exists for a freshly signed-in user, so the preview cannot load its
        // content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainPreviewActivity.class).putExtra(AppConstants.replyContentId, 5);
        TrainPreviewActivity preview = Robolectric.buildActivity(TrainPreviewActivity.class, intent).setup().get();
        MineSignIn.settle(10);
        // The title is set even though the load fails; the failure shows only as the toast.
        assertEquals("调教详情", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("消息不存在", MineSignIn.toastText());
    }

    @Test
    public void welfareListShowsTheServersActivitiesWhichOpenTheirPage() throws Exception {
        MineSignIn.signIn();
        // visible() is needed so the rows get laid out and the first row's holder can be found.
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class)).setup().visible().get();
        MineSignIn.settle(10);
        RecyclerView list = welfare.findViewById(R.id.recyclerView);
        // getData counts only the server's items, not the header or footer views that the adapter
        // adds to getItemCount.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新人签到礼", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // Clicking a row starts BrowserActivity with that activity's link under URL_KEY.
        first.performClick();
        Intent page = shadowOf(welfare).getNextStartedActivity();
        assertEquals("https://www.example.com/welfare/sign", page.getStringExtra(BrowserActivity.URL_KEY));
    }

    /** From the onboarding: the feed's 群聊, 聊天背景, and 从相册选择 an album picture, cropped; native graphics for the PNG. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void ownChatBackgroundIsStoredAndSetFromTheFileDomain() throws Exception {
        // Builds an 11-digit number from "1374" and seven zero-padded random digits, so each run
        // registers a fresh user. For example, a random value of 0.5 gives 4999999 and the number
        // 13744999999, and 42 pads to 0000042.
        String phone = "1374" + String.format("%07d", (int) (Math.random() * 9999999));
        // Signs up this phone through the onboarding, choosing the iv_miao view, and returns the
        // home controller.
        ActivityController<HomeActivity> started = com.veltenor.note.ui.record.StarMessageTest.onboard(phone, R.id.iv_miao);
        Store.User user = AppStart.server().store().user(phone);
        AppStart.uploadReady();
        ActivityController<?> group = group(started);
        ActivityController<ChatBackgroundActivity> page = chatBackgrounds(group);
        ChatBackgroundActivity background = page.get();
        // All three tiles come from the server's catalogue, before the user has added any.
        assertEquals(3, ((RecyclerView) background.findViewById(R.id.recycler_bg)).getAdapter().getItemCount()); // the catalogue's
        com.veltenor.note.ui.record.StarMessageTest.screen(background, "chat_background");

        // The storage permissions are granted before the album option is tapped, so the picker
        // flow runs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // install prepares a picture that pick then returns as the album result.
        MyInfoTest.Photo.install();
        ScreenTestSupport.tapText(background.getWindow().getDecorView(), "从相册选择");
        MyInfoTest.Photo.pick(background);
        // The picked photo starts the crop editor. Its intent is built into EditImageActivity
        // below.
        Intent crop = shadowOf(background).getNextStartedActivity();
        com.veltenor.note.ui.common.EditImageActivity editor = Robolectric.buildActivity(com.veltenor.note.ui.common.EditImageActivity.class, crop).setup().get();
        // Confirm is clicked again on each poll until the editor finishes, which covers an editor
        // that is not yet ready on the first tap.
        ScreenTestSupport.waitUntil(() -> {
            editor.findViewById(R.id.tv_confirm).performClick();
            return editor.isFinishing();
        });
        // Robolectric does not route results between activities. The editor's result is delivered
        // by hand to the page under the crop request's intent.
        shadowOf(background).receiveResult(crop, android.app.Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Done once the store holds a background and the page has closed itself.
        ScreenTestSupport.waitUntil(() -> !user.backgrounds.isEmpty() && background.isFinishing());
        // The background kept on the server and in the session loads from the storage stand-in's domain.
        String url = user.backgrounds.get(0).get("img_src").getAsString();
        assertEquals(url, UserSession.getCurrentUser().chat_bg_src);
        // Reading a non-empty body shows that the uploaded file is served at that address.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // Controllers are destroyed in reverse order of creation.
        page.pause().stop().destroy();
        group.pause().stop().destroy();
        started.pause().stop().destroy();
    }

    /** From the onboarding: 海边, chosen twice, is listed once and ticked; the white tile clears the feed's picture. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void whiteTileClearsTheFeedsBackgroundAndAChosenOneIsListedOnce() throws Exception {
        // Uses the same random 11-digit scheme with prefix "1375", so this test gets its own fresh
        // user.
        ActivityController<HomeActivity> started = com.veltenor.note.ui.record.StarMessageTest.onboard(
                "1375" + String.format("%07d", (int) (Math.random() * 9999999)), R.id.iv_miao);
        ActivityController<?> group = group(started);
        // Tile 2 is chosen twice, then tile 0, the white one. The third pass checks that the
        // repeat added no tile.
        for (int tile : new int[] {2, 2, 0}) {
            // A fresh page is opened on each pass, because choosing a tile finishes the page.
            ActivityController<ChatBackgroundActivity> page = chatBackgrounds(group);
            RecyclerView grid = page.get().findViewById(R.id.recycler_bg);
            if (tile == 0) {
                // Still three tiles after choosing tile 2 twice, so the repeated choice is listed
                // once.
                assertEquals(3, grid.getAdapter().getItemCount());
                // The visible mask on tile 2 marks it as the current background.
                assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_mask).getVisibility());
                // The ticked tile shows its check, a tile that is only downloaded no icon.
                assertTrue(((android.widget.ImageView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.portrait_img_download)).getDrawable() != null);
                assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.portrait_img_download).getVisibility());
                com.veltenor.note.ui.record.StarMessageTest.screen(page.get(), "chat_background_sea");
            }
            // A tap on a tile's shown icon (the ticked one's check) does what a tap on the tile does.
            View row = grid.findViewHolderForAdapterPosition(tile).itemView, icon = row.findViewById(R.id.portrait_img_download);
            (icon.isShown() ? icon : row).performClick();
            ScreenTestSupport.waitUntil(() -> page.get().isFinishing());
            page.pause().stop().destroy();
        }
        // After the white tile, the session's background is the empty string.
        assertEquals("", UserSession.getCurrentUser().chat_bg_src);
        // Every RecordListFragment's chat background image must have no drawable.
        for (androidx.fragment.app.Fragment f : started.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.veltenor.note.ui.record.fragment.RecordListFragment) {
                org.junit.Assert.assertNull(((android.widget.ImageView) f.getView().findViewById(R.id.img_chat_bg)).getDrawable());
            }
        }
        group.pause().stop().destroy();
        started.pause().stop().destroy();
    }

    /** The feed's 群聊. */
    private static ActivityController<?> group(ActivityController<HomeActivity> started) {
        // Clicks the first child of each RecordListFragment's navigation bar, which starts
        // GroupChatActivity. The recorded intent is then built visible, so that text taps land.
        for (androidx.fragment.app.Fragment f : started.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.veltenor.note.ui.record.fragment.RecordListFragment) ((android.view.ViewGroup) f.getView().findViewById(R.id.navigation)).getChildAt(0).performClick();
        }
        return Robolectric.buildActivity(com.veltenor.note.ui.role.activity.GroupChatActivity.class,
                shadowOf(started.get()).getNextStartedActivity()).setup().visible();
    }

    /** The 群聊's 聊天背景, once the server's list is in. */
    private static ActivityController<ChatBackgroundActivity> chatBackgrounds(ActivityController<?> group) throws Exception {
        // Finds the option by its text in the group chat's view tree. The page's settle(10) waits
        // for the server's tile list before callers count tiles.
        ScreenTestSupport.tapText(group.get().getWindow().getDecorView(), "聊天背景");
        ActivityController<ChatBackgroundActivity> page = Robolectric.buildActivity(ChatBackgroundActivity.class,
                shadowOf(group.get()).getNextStartedActivity()).setup().visible();
        MineSignIn.settle(10);
        return page;
    }
}
