package com.veltenor.note.ui.record;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.role.dialog.ChatDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The record feed's title: renaming the group or its only star. */
@RunWith(RobolectricTestRunner.class)
public class FeedTitleTest {

    private ApiServer server;
    private String phone;
    private int uid;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        server = AppStart.server();
        phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(server, phone);
        uid = UserSession.getUserId();
    }

    @Test
    public void theTitleRenamesTheGroupOrTheOnlyStar() {
        HomeActivity home = openFeed();
        rename(home, "家庭账本");
        assertEquals("家庭账本", ((TextView) home.findViewById(R.id.tv_role_name)).getText().toString());
        assertEquals("家庭账本", UserSession.getCurrentUser().getChat_group_name());
        assertEquals("家庭账本", server.store().user(phone).profile.get("chat_group_name").getAsString());

        // With one star in the group the same dialog renames that star.
        Map<String, String> fields = new HashMap<>();
        fields.put("role_id", "1");
        fields.put("star_name", "小满");
        fields.put("on_line", "1");
        fields.put("is_friend", "1");
        UStar star = RetrofitClient.getInstance().getApiService().saveStar(fields).blockingFirst().data.uStar;
        star.setUser_id(uid);
        ManagerHolder.getStarRepository().saveStar(star);
        rename(home, "阿满");
        assertEquals("阿满", ((TextView) home.findViewById(R.id.tv_role_name)).getText().toString());
        assertTrue(ManagerHolder.getStarRepository().listStars(uid).stream().anyMatch(s -> "阿满".equals(s.getStar_nick())));
        JsonObject sent = server.store().user(phone).stars.get(star.getAutokid());
        assertEquals("阿满", sent.get("star_nick").getAsString());

        // A blank name is refused and the dialog stays.
        ChatDialog dialog = openRename(home);
        ((EditText) dialog.getDialog().findViewById(R.id.tv_message)).setText("  ");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }

    private HomeActivity openFeed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                        .putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_RECORD)).setup().visible().get();
        RecordFeedTest.settle(1500);
        return home;
    }

    private ChatDialog openRename(HomeActivity home) {
        home.findViewById(R.id.titleParent).performClick();
        RecordFeedTest.settle(300);
        return (ChatDialog) find(home, ChatDialog.class);
    }

    private void rename(HomeActivity home, String name) {
        ChatDialog dialog = openRename(home);
        ((EditText) dialog.getDialog().findViewById(R.id.tv_message)).setText(name);
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        RecordFeedTest.settle(1500);
    }

    private static Fragment find(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
