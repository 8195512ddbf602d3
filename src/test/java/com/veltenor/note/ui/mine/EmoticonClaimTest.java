package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.activity.ClaimEmoticonActivity;
import com.veltenor.note.ui.mine.activity.EmoticonExampleActivity;
import com.veltenor.note.ui.mine.activity.EmoticonSubmitRecordsActivity;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Emoticon authorship claim from the settings: the form's checks and upload, and the example pages it links to. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonClaimTest {

    private EmoticonExampleActivity example(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonExampleActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(EmoticonExampleActivity.class, intent).setup().get();
    }

    @Test
    public void claimNeedsAScreenshotAndASignatureThenUploads() throws Exception {
        String nick = MineSignIn.signIn().phone;
        ClaimEmoticonActivity claim = Robolectric.buildActivity(ClaimEmoticonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimEmoticonActivity.class)).setup().get();
        View submit = claim.findViewById(R.id.tv_submit);
        EditText signature = claim.findViewById(R.id.et_creator);
        assertEquals(nick, signature.getText().toString());
        submit.performClick();
        MineSignIn.settle(6);
        assertEquals("请上传截图", MineSignIn.toastText());

        claim.onImagesPicked(Collections.singletonList(File.createTempFile("claim", ".png").getPath()));
        signature.setText("  ");
        submit.performClick();
        MineSignIn.settle(6);
        assertEquals("请输入要展示的署名", MineSignIn.toastText());

        signature.setText("小画家");
        submit.performClick();
        MineSignIn.settle(10);
        // The upload service has no token here, so the claim stops at the upload with its message.
        assertEquals("上传服务未就绪", MineSignIn.toastText());
        assertFalse(claim.isFinishing());
        claim.findViewById(R.id.tv_records).performClick();
        Intent records = shadowOf(claim).getNextStartedActivity();
        assertEquals(EmoticonSubmitRecordsActivity.class.getName(), records.getComponent().getClassName());
        EmoticonSubmitRecordsActivity list = Robolectric.buildActivity(EmoticonSubmitRecordsActivity.class, records).setup().get();
        MineSignIn.settle(10);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(0, adapter.getData().size());
        assertEquals("你还没有提交过署名申请", ((TextView) adapter.getEmptyView().findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void photoPickerRefusesToSubmitNothing() throws Exception {
        MineSignIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                .putExtra(SelectPhotoActivity.INTENT_TYPE, SelectPhotoActivity.TYPE_SUBMIT).putExtra(SelectPhotoActivity.STAR_ID, 0)
                .putExtra(SelectPhotoActivity.AUTO_KID, "0").putExtra(SelectPhotoActivity.STAR_NAME, "");
        SelectPhotoActivity photos = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        MineSignIn.settle(5);
        TextView submit = photos.findViewById(R.id.tv_submit);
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
        assertTrue(creator.isFinishing());
    }
}
