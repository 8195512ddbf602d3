package com.veltenor.note.ui.train;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.train.activity.AddCorpusActivity;
import com.veltenor.note.ui.train.bean.AddCorpus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;

/** Adding a reply to one of my rules, as my rules' list opens the add-reply screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainReplyTest {

    @Test
    public void typedReplyIsAddedToTheRule() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Store.User user = TrainTestUser.signIn();
        TrainTestUser.addFriend(user.id, 502, "小鱼");
        TrainTestUser.submitMorningRule();
        JsonObject stored = user.rules.get(0);

        AddCorpus corpus = new AddCorpus();
        corpus.ruleId = stored.get("rule_id").getAsInt();
        corpus.starId = 502;
        corpus.star_name = "小鱼";
        corpus.targetType = 2;
        corpus.who = "小鱼";
        corpus.interactionKeywords = "早安";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCorpusActivity.class)
                .putExtra("AddCorpus", corpus).putExtra("chatlog_position", 0);
        AddCorpusActivity page = Robolectric.buildActivity(AddCorpusActivity.class, intent).setup().visible().get();
        ((EditText) page.findViewById(R.id.et_star_input)).setText("早上好，今天也加油");
        page.findViewById(R.id.tv_save_1).performClick();

        TrainTestUser.await(() -> stored.getAsJsonArray("content").size() == 2);
        assertEquals("早上好，今天也加油", stored.getAsJsonArray("content").get(1).getAsJsonObject().get("content").getAsString());
    }
}
