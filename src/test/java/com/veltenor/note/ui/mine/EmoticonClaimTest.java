/*
 * Covers the emoticon authorship claim form, its example pages, the photo picker and the storage
 * server's token check; each test that needs a user signs in through MineSignIn. After actions
 * that complete asynchronously, the tests call MineSignIn.settle with a count before reading the
 * toast. The upload paths call AppStart.uploadReady first. The claim test then reads the stored
 * bytes back from the storage server that AppStart.server exposes, and the token test uses the
 * same storage server to confirm that nothing was written.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.mine.activity.ClaimEmoticonActivity;
import com.veltenor.note.ui.mine.activity.ClaimMainActivity;
import com.veltenor.note.ui.mine.activity.EmoticonExampleActivity;
import com.veltenor.note.ui.mine.activity.EmoticonSubmitRecordsActivity;
import com.veltenor.note.server.StorageServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Emoticon authorship claim from the settings: the form's checks and upload, and the example pages it links to. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonClaimTest {

    /**
     * Builds an example page with its type extra, which the page uses to choose its title.
     */
    private EmoticonExampleActivity example(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonExampleActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(EmoticonExampleActivity.class, intent).setup().get();
    }

    @Test
    public void claimNeedsAScreenshotAndASignatureThenUploads() throws Exception {
        Store.User user = MineSignIn.signIn();
        ClaimEmoticonActivity claim = Robolectric.buildActivity(ClaimEmoticonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimEmoticonActivity.class)).setup().get();
        View submit = claim.findViewById(R.id.tv_submit);
        EditText signature = claim.findViewById(R.id.et_creator);
        // The signature field starts filled with the signed-in user's phone.
        assertEquals(user.phone, signature.getText().toString());
        submit.performClick();
        MineSignIn.settle(6);
        assertEquals("请上传截图", MineSignIn.toastText());

        File shot = File.createTempFile("claim", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // Hands the picked path straight to the screen's callback instead of going through the
        // photo picker.
        claim.onImagesPicked(Collections.singletonList(shot.getPath()));
        // A signature of spaces only is treated as missing.
        signature.setText("  ");
        submit.performClick();
        MineSignIn.settle(6);
        assertEquals("请输入要展示的署名", MineSignIn.toastText());

        signature.setText("小画家");
        // Called before the submit that uploads the screenshot.
        AppStart.uploadReady();
        submit.performClick();
        MineSignIn.settle(10);
        assertEquals("提交成功", MineSignIn.toastText());
        // The claim carries the screenshot's URL on the storage stand-in, which holds its bytes.
        StorageServer storage = AppStart.server().storage();
        JsonObject sent = user.extra.getAsJsonArray("copyright_applies").get(0).getAsJsonObject();
        String url = JsonParser.parseString(sent.get("images").getAsString()).getAsJsonArray().get(0).getAsString();
        // The storage key is the URL with the storage domain prefix removed; the bytes stored
        // under it must equal the file written earlier.
        assertArrayEquals(new byte[]{1, 2, 3}, storage.file(url.substring(storage.domain().length())));
        Intent records = shadowOf(claim).getNextStartedActivity();
        assertEquals(EmoticonSubmitRecordsActivity.class.getName(), records.getComponent().getClassName());
        // The submit opens the records page, and its back control must close it.
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(EmoticonSubmitRecordsActivity.class, records).setup().get(), R.id.tv_back6);
    }

    /** The claim home (ClaimMainActivity, deprecated: no screen opens it now) shows its banner. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void claimHomeShowsItsBanner() throws Exception {
        MineSignIn.signIn();
        org.robolectric.android.controller.ActivityController<ClaimMainActivity> home = Robolectric.buildActivity(ClaimMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimMainActivity.class)).setup().visible();
        android.widget.ImageView banner = home.get().findViewById(R.id.iv_bg);
        // Brings the banner on screen before its drawable is checked, using the width, height and
        // density set by the qualifiers above.
        ScreenTestSupport.onScreen(banner);
        assertTrue("the banner shows nothing", banner.getDrawable() != null);
        home.pause().stop().destroy();
    }

    @Test
    public void storageRefusesAnUploadWithATokenItDidNotIssue() throws Exception {
        MineSignIn.signIn();
        AppStart.uploadReady();
        // The upload token that is currently saved, read before it is replaced so that it can be
        // restored afterwards.
        String issued = SpUtils.getInstance("qiniu_token").getString("qiniu_token", "");
        File shot = File.createTempFile("claim", ".png");
        Files.write(shot.toPath(), new byte[]{1});
        // In the issued tokens' form (access key, signature, policy), with a signature the stand-in never gave.
        FileUploader.getInstance().setToken("standin:forged" + issued.substring(issued.lastIndexOf(':')));
        String result = AppStart.upload(shot.getPath(), "record/forged");
        // Restores the issued token right away so that later uploads in this process use it.
        FileUploader.getInstance().setToken(issued);
        assertEquals("bad token", result);
        // The refused upload leaves nothing stored under its key.
        assertNull(AppStart.server().storage().file("record/forged"));
    }

    @Test
    public void photoPickerRefusesToSubmitNothing() throws Exception {
        MineSignIn.signIn();
        // Both storage permissions are granted so that the picker can load instead of asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra(SelectPhotoActivity.INTENT_TYPE, SelectPhotoActivity.TYPE_SUBMIT).putExtra(SelectPhotoActivity.STAR_ID, 0)
                .putExtra(SelectPhotoActivity.AUTO_KID, "0").putExtra(SelectPhotoActivity.STAR_NAME, "");
        SelectPhotoActivity photos = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        MineSignIn.settle(5);
        TextView submit = photos.findViewById(R.id.tv_submit);
        // With nothing selected, the submit label shows a count of zero.
        assertEquals("提交(0)", submit.getText().toString());
        submit.performClick();
        MineSignIn.settle(5);
        assertEquals("请选择图片", MineSignIn.toastText());
    }

    @Test
    public void examplePageFollowsTheLinkTappedAndCloses() {
        EmoticonExampleActivity screenshot = example("EXAMPLE_EMOTICON_SCREEN_SHOT");
        assertEquals("正确的截图示例", ((TextView) screenshot.findViewById(R.id.tv_title_middle)).getText().toString());
        EmoticonExampleActivity creator = example("EXAMPLE_EMOTICON_CREATOR");
        assertEquals("署名示例", ((TextView) creator.findViewById(R.id.tv_title_middle)).getText().toString());

        creator.findViewById(R.id.tv_close).performClick();
        // The close control on an example page finishes it.
        assertTrue(creator.isFinishing());
    }
}
