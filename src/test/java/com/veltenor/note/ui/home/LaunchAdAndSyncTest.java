/*
 * Robolectric tests that follow a signed-in user from the launcher screen through the splash's
 * launch ad to Home, and then check what Home starts: the sync service that pushes a pending
 * binlog row and uploads its picture, and the version-update prompt. Each test seeds the
 * in-process ApiServer from AppStart.server() with an ad or an update answer, drives the screens
 * through HomeTestSupport, and then reads back what the server recorded, such as ad reports and
 * stored files. The same reset runs before and after every test, so no ad, update answer or toast
 * setting carries over to the next test.
 */
package com.veltenor.note.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.StorageServer;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.dialog.AppVersionUpdateDialog;
import com.veltenor.note.ui.home.fragment.AdFragment;
import com.veltenor.note.ui.login.activity.SplashActivity;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.common.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.veltenor.note.server.ApiServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launch ad a returning user sees between the splash and Home, and the sync Home starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdAndSyncTest {

    @Before
    @After
    public void freshInstall() throws Exception {
        // An empty object has no adType and no loading block, so the splash has no ad to show
        // unless a test sets one.
        AppStart.server().store().launchAd = new com.google.gson.JsonObject();
        // The default update answer is an empty object with no need_update field, so Home shows no
        // update prompt in tests that don't replace this route.
        AppStart.server().open("GET", "api/app/update", call -> new com.google.gson.JsonObject());
        ToastUtils.setEnabled(true);
        HomeTestSupport.freshInstall();
    }

    @Test
    public void serverAdShowsIsReportedAndSkipGoesHome() throws Exception {
        // signIn returns the phone it used; the test later looks the user up by it to read the
        // reports the server stored.
        String phone = HomeTestSupport.signIn();
        // The ad image is a real 40x60 PNG in the cache directory, and its file URI becomes
        // image_url, so the ad loads a bitmap without any network fetch.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ApiServer server = AppStart.server();
        // The ad is of AD_TYPE_ONE, with a loading block of image_url and a show_time of 5, which
        // the skip button's countdown shows.
        server.store().launchAd = obj("adType", AdFragment.AD_TYPE_ONE,
                "loading", obj("image_url", image.toURI().toString(), "show_time", 5));

        // A launcher-style ACTION_MAIN intent; for a signed-in user, BlankActivity must hand over
        // to SplashActivity within 1000 ms.
        HomeTestSupport.open(BlankActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), BlankActivity.class));
        SplashActivity splash = HomeTestSupport.next(SplashActivity.class, 1000);
        // The ad arrives before the 3 s deadline: AdFragment hosts the QN ad, which shows the image with its countdown.
        HomeTestSupport.waitUntil(() -> splash.findViewById(R.id.ad_img) != null
                && ((ImageView) splash.findViewById(R.id.ad_img)).getDrawable() != null);
        TextView skip = splash.findViewById(R.id.ad_skip);
        // The countdown number changes as time passes, so only the fixed suffix "秒  跳过" (with two
        // spaces) is compared.
        HomeTestSupport.waitUntil(() -> skip.getText().toString().endsWith("秒  跳过"));
        // The show report reaches the server asynchronously, so the test polls until the store has
        // filed a "reports" array under the user's extra data; its first entry must be the show
        // path.
        HomeTestSupport.waitUntil(() -> server.store().user(phone).extra.has("reports"));
        JsonArray reports = server.store().user(phone).extra.getAsJsonArray("reports");
        assertEquals("ad/statistics/show", reports.get(0).getAsJsonObject().get("path").getAsString());

        // Skipping must lead to HomeActivity within 2000 ms and finish the splash.
        skip.performClick();
        HomeTestSupport.next(HomeActivity.class, 2000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void syncStartedByHomePushesThePendingBinlog() throws Exception {
        // The bill belongs to the signed-in user, and its uuid includes the uid, so each user's
        // row is distinct; the "insert" binlog entry is what the sync must push.
        HomeTestSupport.signIn();
        int uid = UserSession.getUserId();
        Record bill = new Record();
        bill.uuid = "home-bill-" + uid;
        bill.user_id = uid;
        bill.record_money = "8.00";
        // rtime, ctime and mtime all get the same time in seconds, not milliseconds.
        bill.rtime = bill.ctime = bill.mtime = System.currentTimeMillis() / 1000;
        ManagerHolder.getRecordRepository().saveRecord(bill).blockingFirst();
        ManagerHolder.getBinLogRepository().recordRecordChange(bill, "insert");
        // Its picture, kept as the note screen keeps it until the sync uploads it.
        RecordImage picture = new RecordImage();
        picture.record_id = bill.uuid;
        picture.tableName = RecordImage.TABLE_RECORD;
        picture.userId = uid;
        String key = "home-bill-" + uid + ".jpg";
        picture.imageKey = key;
        picture.imagePath = File.createTempFile("bill", ".jpg").getPath();
        Files.write(new File(picture.imagePath).toPath(), new byte[]{1, 2});
        ManagerHolder.getRecordRepository().saveRecordImage(picture).blockingFirst();

        // Opened as the launch ad leaves for it; Home starts the sync service, which the system then runs.
        HomeTestSupport.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("push_data", (String) null).putExtra("intent_umeng_type", (String) null));
        // Robolectric records startService calls but does not run them, so the test takes the
        // intent Home sent and builds the service from it.
        Intent sync = HomeTestSupport.startedService(SyncService.class);
        // The extra is read with a default of true, so the assertion also fails if Home left the
        // extra out.
        assertFalse(sync.getBooleanExtra(SyncService.EXTRA_FROM_HOME, true));
        // startCommand(0, 1) passes flags 0 and start id 1; right afterwards the service must
        // report that it is syncing.
        SyncService service = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1).get();
        assertTrue(service.isSyncing());

        // Pulled to the end, then pushed: the server answers 200 for the binlog and the app deletes it.
        HomeTestSupport.waitUntil(() -> ManagerHolder.getBinLogRepository().queryBinLogsByCidAndTable(uid, bill.uuid).isEmpty());
        // Once the binlog row is deleted, the sync has finished and the flag is cleared.
        assertFalse(service.isSyncing());
        // Then the picture goes up to the storage stand-in, with the token Home fetched.
        StorageServer storage = AppStart.server().storage();
        HomeTestSupport.waitUntil(() -> storage.file("record/" + key) != null);

        // A sync whose pull fails on the network ends, and the service stops with its notification.
        AppStart.server().dropConnections(true);
        // try/finally restores connections even when an assertion fails, so later tests don't run
        // against a dropped network.
        try {
            // A second instance is built from the same intent with start id 2, while every
            // connection is dropped.
            SyncService failing = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 2).get();
            assertTrue(failing.isSyncing());
            HomeTestSupport.waitUntil(() -> !failing.isSyncing());
            // isStoppedBySelf confirms that the service called stopSelf after the failed pull.
            assertTrue(org.robolectric.Shadows.shadowOf(failing).isStoppedBySelf());
        } finally {
            AppStart.server().dropConnections(false);
        }
    }

    @Test
    public void homeShowsAPublishedUpdateOnceAndKeepsTheSyncAction() throws Exception {
        HomeTestSupport.signIn();
        // need_update 1 with version 9.9.9 asks for a prompt; the key "VserionSynopsis" is spelled
        // as the client reads it.
        AppStart.server().open("GET", "api/app/update", call -> obj("need_update", 1, "version", "9.9.9", "VserionSynopsis", "更快"));
        HomeActivity home = HomeTestSupport.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("push_data", (String) null).putExtra("intent_umeng_type", (String) null));
        // The version check runs a second after Home opens; the other check keeps the sync action for this version.
        HomeTestSupport.waitUntil(() -> prompts(home) > 0 && !android.text.TextUtils.isEmpty(SpUtils.getInstance("record").getString("sync_action")));
        // After both checks have run, exactly one AppVersionUpdateDialog must be attached, not one
        // for each check.
        assertEquals(1, prompts(home));
    }

    /**
     * Counts the AppVersionUpdateDialog fragments in Home's support fragment manager, and returns
     * 0 when none is shown.
     */
    private static int prompts(HomeActivity home) {
        int n = 0;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppVersionUpdateDialog) n++;
        }
        return n;
    }
}
