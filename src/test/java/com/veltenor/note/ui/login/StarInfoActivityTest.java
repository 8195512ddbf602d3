package com.veltenor.note.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A star's detail, opened from the chat as RecordClickHandler does: accepting its friend request is saved. */
@RunWith(RobolectricTestRunner.class)
public class StarInfoActivityTest {

    @Test
    public void acceptingTheFriendRequestSavesTheStar() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser("15912340501", "secret123");
        JsonObject row = new JsonObject();
        row.addProperty("autokid", "s1");
        row.addProperty("is_friend", 0);
        account.stars.put("s1", row);
        LoginTests.signIn(server, account);
        UStar star = new UStar();
        star.setAutokid("s1");
        star.setStar_name("小红");
        star.setStar_nick("红红");
        star.setRole_id(7);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        StarInfoActivity.start(chat, star, new EnterType(0));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        StarInfoActivity info = Robolectric.buildActivity(StarInfoActivity.class, intent).setup().get();
        assertEquals("小红", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("红红", ((TextView) info.findViewById(R.id.et_call)).getText().toString());

        info.findViewById(R.id.tv_add_friend).performClick();
        ShadowLooper.idleMainLooper();
        LoginTests.dialog(info, TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        LoginTests.await(() -> "保存成功".equals(LoginTests.toast()));
        assertEquals("1", row.get("is_friend").getAsString());
        assertEquals(View.GONE, info.findViewById(R.id.tv_add_friend).getVisibility());
    }
}
