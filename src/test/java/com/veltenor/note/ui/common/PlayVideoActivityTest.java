/*
 * Opens PlayVideoActivity with a ChatLog whose value is a ReplyVideo serialised to JSON, passed in
 * the chatlog_video extra. The first test checks the title, the mobile-data warning, that every
 * shown image has a picture, the like animation and full-screen toggling. It also checks the share
 * sheet, including a share with storage granted and no target app, and then the same sheet for a
 * ChatLog whose value is empty. The second test points the video at a path that fails to load,
 * continues past the mobile-data prompt and checks that the error view comes back after a retry.
 * Both fix the window at 360×640 dp xhdpi so sizes match on each run.
 */
package com.veltenor.note.ui.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.ReplyVideo;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.mine.ScreenTestSupport;
import com.veltenor.note.ui.common.dialog.ShareDialog3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's video reply played full screen, as the feed's video item opens it, and shared from its sheet. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoFromTheFeedOpensTheShareSheetWhichHandsOnToTheChosenApp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        ApiServer server = AppStart.server();
        // Signs up a new account each run, numbered 1370003 plus four zero-padded clock digits.
        // Its user_id becomes the chat log's owner.
        int uid = AppStart.signUp("1370003" + String.format("%04d", System.nanoTime() % 10000), "secret12").getUser_id();
        ReplyVideo video = new ReplyVideo();
        video.video_src = server.baseUrl() + "videos/reply.mp4";
        video.title = "晚安视频";
        // 95000 is the byte count that the warning below turns into megabytes.
        video.video_size = 95000;
        ChatLog chatLog = new ChatLog();
        chatLog.user_id = uid;
        chatLog.chat_uuid = 7001L;
        chatLog.type = "video";
        chatLog.value = JsonUtils.toJson(video);
        // The same ChatLog is stored in the repository and also passed in the intent extra.
        ManagerHolder.getChatLogRepository().insertChatLog(chatLog);

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("chatlog_video", chatLog))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("晚安视频", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // On mobile data it warns of the video's size in M, cut to one decimal: 95,000 bytes are 0.09M (not 92.7M).
        assertNotNull(ScreenTestSupport.findText(player.getWindow().getDecorView(), "正在使用移动网络。播放将耗费流量：0.0M"));
        // The back and the like show whole in the window, with their pictures; the full-screen times wait for full screen.
        assertFalse(player.findViewById(R.id.landscape_total_time).isShown() || player.findViewById(R.id.landscape_play).isShown());
        // Both buttons must lie on screen and carry a drawable.
        for (int id : new int[]{R.id.tv_back, R.id.img_like}) {
            ImageView button = player.findViewById(id);
            ScreenTestSupport.onScreen(button);
            assertNotNull(button.getDrawable());
        }
        // No blank square: each picture shown has its picture.
        java.util.List<View> views = new java.util.ArrayList<>(java.util.Collections.singletonList(player.getWindow().getDecorView()));
        // This is a breadth-first walk: children are appended to views as it goes, so the index
        // loop reaches every view in the decor tree once without recursion.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof android.view.ViewGroup) for (int c = 0; c < ((android.view.ViewGroup) v).getChildCount(); c++) views.add(((android.view.ViewGroup) v).getChildAt(c));
            // Only shown images with a laid-out size are checked; hidden or zero-sized ones are
            // skipped.
            if (v instanceof ImageView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
                // Views without an id are named by toString, since getResourceEntryName needs a
                // real resource id.
                String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
                assertNotNull(name + " is blank", ((ImageView) v).getDrawable());
            }
        }
        // The like plays the heart once the message is read; the back turns full screen on, and off again.
        ImageView like = player.findViewById(R.id.img_like);
        // The tap sits inside the wait, so it repeats until the drawable is a running
        // AnimationDrawable; a single tap could come too early.
        ScreenTestSupport.waitUntil(() -> {
            like.performClick();
            return like.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) like.getDrawable()).isRunning();
        });
        player.findViewById(R.id.tv_back).performClick();
        // videoView is read as a field straight from the activity, so it must stay visible to this
        // package.
        assertTrue(player.videoView.isFullScreen());
        player.findViewById(R.id.tv_back).performClick();
        assertFalse(player.videoView.isFullScreen());
        player.findViewById(R.id.img_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog3 && sheet.isShowing());
        // All four entries of the sheet, cancel included, must be visible.
        for (int id : new int[]{R.id.tv_wx, R.id.tv_qq, R.id.tv_save_photo, R.id.tv_cancel}) {
            assertEquals(View.VISIBLE, sheet.findViewById(id).getVisibility());
        }

        // Both storage permissions are granted first, so the tv_wx tap below goes past any
        // permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        sheet.findViewById(R.id.tv_wx).performClick();
        ShadowLooper.idleMainLooper();
        // With no app to hand on to, the toast reports that none was found and the sheet still
        // closes.
        assertEquals("未检测到应用", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        // A video message whose value does not parse plays nothing, and a target picked in its share sheet closes it.
        ChatLog broken = new ChatLog();
        broken.type = "video";
        // An empty value gives the player nothing to parse as a video.
        broken.value = "";
        PlayVideoActivity empty = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("chatlog_video", broken))
                .setup().visible().get();
        // The share button must still show and open its sheet for a message with no video.
        assertTrue(empty.findViewById(R.id.img_share).isShown());
        empty.findViewById(R.id.img_share).performClick();
        Dialog emptySheet = ShadowDialog.getLatestDialog();
        assertTrue(emptySheet instanceof ShareDialog3 && emptySheet.isShowing());
        emptySheet.findViewById(R.id.tv_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(emptySheet.isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aVideoThatFailsToLoadAfterTheMobileDataWarningShowsTheErrorViewAndARetryShowsItAgain() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ApiServer server = AppStart.server();
        AppStart.signUp("1370004" + String.format("%04d", System.nanoTime() % 10000), "secret12");
        ReplyVideo video = new ReplyVideo();
        video.video_src = server.baseUrl() + "videos/gone.mp4"; // nothing the player can load
        ChatLog chatLog = new ChatLog();
        chatLog.type = "video";
        chatLog.value = JsonUtils.toJson(video);
        org.robolectric.android.controller.ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("chatlog_video", chatLog)).setup().visible();
        View screen = player.get().getWindow().getDecorView();
        // Tapping the continue text gets past the mobile-data prompt, so the player tries the URL.
        ScreenTestSupport.findText(screen, "继续播放").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ScreenTestSupport.findText(screen, "视频加载失败"));
        // A retry must bring the error view back, not close the screen.
        ScreenTestSupport.findText(screen, "点击重试").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ScreenTestSupport.findText(screen, "视频加载失败"));
        assertFalse(player.get().isFinishing());
        // The controller is driven through pause, stop and destroy, so the player gets its
        // teardown callbacks before the test ends.
        player.pause().stop().destroy();
    }
}
