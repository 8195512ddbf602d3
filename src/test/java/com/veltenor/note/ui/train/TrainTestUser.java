package com.veltenor.note.ui.train;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;
import android.widget.Toast;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainRecordDetailActivity;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Signs a new user up through the API server stand-in, as the sign-up screen does, and waits for the app's calls. */
final class TrainTestUser {
    private static int count;
    /** The review screens openReview opened, closed at the next sign-in. */
    private static final List<ActivityController<TrainAndReviewActivity>> HUBS = new ArrayList<>();

    private TrainTestUser() {
    }

    /** A new user, signed in: the tokens and the user as the app keeps them. Returns the server's record of the user. */
    static Store.User signIn() throws Exception {
        ApiServer server = AppStart.server();
        RetrofitClient.getInstance().reset();
        ApiService api = RetrofitClient.getInstance().getApiService();
        String phone = "1380001" + String.format("%04d", ++count);
        api.sendSmsCode(phone, "register", "").blockingFirst();
        RemoteLogin login = api.registerMobile(phone, server.store().issuedCode(phone), "secret1", "").blockingFirst().data;
        // The review screen's place of the day is the device's: earlier tests' users left theirs, and their screens,
        // still open, would save it again when a late answer moves their stack on.
        closeReviewScreens();
        SpUtils.getInstance("review_mission").clear();
        use(server.store().user(phone), login.getAccess_token(), login.getRefresh_token());
        return server.store().user(phone);
    }

    /** Closes the review screens openReview opened, so that no late answer lays them out in the next test's setup. */
    static void closeReviewScreens() {
        for (ActivityController<?> hub : HUBS) hub.pause().stop().destroy();
        HUBS.clear();
    }

    /** Signs the app in again as a user signed up before (tokens as a sign-in gives them). */
    static void signInAs(Store.User user) throws Exception {
        String[] tokens = AppStart.server().store().signIn(user);
        RetrofitClient.getInstance().reset();
        use(user, tokens[0], tokens[1]);
    }

    private static void use(Store.User account, String access, String refresh) {
        SpUtils.getInstance("access_token").putString("access_token", access);
        SpUtils.getInstance("access_token").putString("refresh_token", refresh);
        User user = new User();
        user.setUser_id(account.id);
        UserSession.saveUser(user);
    }

    /** Another user who has 小鱼 as a friend and trained its "早安" rule with that reply (contents_list as the app sends it): its card is the newest to review. */
    static Store.User writer(String contents) throws Exception {
        Store.User writer = signIn();
        addFriend(writer.id, 502, "小鱼");
        submitRule(contents);
        return writer;
    }

    /** The id of the writer's first reply, which is its review card's mission_id. */
    static String cardId(Store.User writer) {
        return writer.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("content_id").getAsString();
    }

    /** A 300×200 orange PNG put in the file storage as the app uploads a picture; returns its address. */
    static String uploadedPicture() throws Exception {
        AppStart.uploadReady();
        java.io.File png = java.io.File.createTempFile("cat", ".png");
        android.graphics.Bitmap orange = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        orange.eraseColor(0xFFFF8800);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            orange.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return AppStart.upload(png.getPath(), "record/" + png.getName());
    }

    /** A character the user has added as a friend, in the app's own table. */
    static UStar addFriend(int userId, int starId, String name) {
        UStar star = new UStar();
        star.setAutokid("star-" + starId + "-" + userId);
        star.setUser_id(userId);
        star.setKey(UStar.KEY_STAR);
        star.setValue(starId);
        star.setStar_name(name);
        star.setOn_line(1);
        star.setIs_friend(1);
        star.setCtime(System.currentTimeMillis() / 1000);
        ManagerHolder.getStarRepository().saveStar(star);
        return star;
    }

    /** A rule trained earlier, sent as the new-rule screen sends it: 小鱼 (star 502) answers "早安" (topic 开心) with "早上好呀". */
    static void submitMorningRule() {
        submitRule("[{\"text\":\"早上好呀\",\"type\":\"text\"}]");
    }

    private static void submitRule(String contents) {
        Map<String, String> rule = new HashMap<>();
        rule.put("star_id", "502");
        rule.put("target_type", "2");
        rule.put("emoji_id", "1");
        rule.put("word", "早安");
        rule.put("who", "小鱼");
        rule.put("contents_list", contents);
        RetrofitClient.getInstance().getApiService().submitRule(rule).blockingFirst();
    }

    /** The hub opened on its review tab, as the web page's "auditStar" link opens it, once the server's cards arrive. */
    static ReviewRecordFragment openReview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class).putExtra("open_audit_star", true);
        ActivityController<TrainAndReviewActivity> screen = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible();
        HUBS.add(screen);
        ReviewRecordFragment review = shown(screen.get().getSupportFragmentManager(), ReviewRecordFragment.class);
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        await(() -> cards.getAdapter().getItemCount() > 0);
        return review;
    }

    /** The hub as the Mine tab opens it, switched to its review tab. */
    static ReviewRecordFragment reviewTabOfHub() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", false);
        TrainAndReviewActivity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        await(() -> hub.findViewById(R.id.rl_type).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.tv_review).performClick();
        return shown(hub.getSupportFragmentManager(), ReviewRecordFragment.class);
    }

    /** The newest rule's detail, opened from the hub's list (the hub is closed behind it). */
    static TrainRecordDetailActivity newestRuleDetail() throws Exception {
        TrainAndReviewActivity hub = Robolectric.buildActivity(TrainAndReviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)).setup().visible().get();
        View rules = hub.findViewById(R.id.recyclerView);
        await(() -> rules.findViewById(R.id.cl_main) != null);
        rules.findViewById(R.id.cl_main).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity();
        hub.finish();
        return Robolectric.buildActivity(TrainRecordDetailActivity.class, detail).setup().visible().get();
    }

    /** The dialog of that type the screen shows, once it shows. */
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws Exception {
        await(() -> find(manager, type) != null);
        return find(manager, type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The text of the toast shown last, plain or in the app's own toast view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it), for up to five seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.call());
    }
}
