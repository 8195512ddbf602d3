/*
 * Exercises the sticker signature screens under Robolectric, each test running as a user that
 * setUp signs up fresh. SelectSignatureStarActivity is tested in two modes chosen by the
 * intent_type extra: mode 1 lists the user's friend characters, and mode 2 searches the catalogue
 * by typed text. In both modes a tapped row must start the photo picker with the chosen character
 * and the same mode. The signing flow opens SignaturePreviewDialog on an uploaded sticker, signs
 * it and then cancels the claim, reading the server's sticker record after each step. Network
 * answers arrive on the main looper, so the tests poll it through TrainTestUser.await instead of
 * asserting at once.
 */
package com.veltenor.note.ui.train;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.ui.train.activity.SignatureFunctionActivity;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.ui.train.dialog.SignaturePreviewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers for a character: choosing the character to upload for, and signing an uploaded sticker as its maker. */
@RunWith(RobolectricTestRunner.class)
public class TrainSignatureTest {
    /**
     * The Robolectric application, used to grant permissions and to read the activities started
     * from any context.
     */
    private Application app;
    /**
     * The server's record of this test's user; its stickers list is added to before the preview
     * opens and is read back by signer().
     */
    private Store.User user;

    /**
     * Runs before each test, so each test gets a new phone number, a new account and fresh tokens,
     * and nothing from an earlier test's sign-in carries over.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        user = TrainTestUser.signIn();
    }

    @Test
    public void tappedFriendOpensThePhotoPickerForThatCharacter() throws Exception {
        // The friend is saved into the local star table before the screen starts, so the screen
        // has it to list.
        UStar star = pickableFriend(user.id);
        // Both storage permissions are granted ahead of the tap, so that what the test reads next
        // is the photo picker launch and not a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // As the claim page's upload tile opens it.
        Intent intent = new Intent(app, SelectSignatureStarActivity.class).putExtra("intent_type", 1);
        SelectSignatureStarActivity page = Robolectric.buildActivity(SelectSignatureStarActivity.class, intent).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list must reach two rows, with the friend at position 1; the count settles only once
        // the screen's data has loaded on the main looper.
        TrainTestUser.await(() -> list.getAdapter().getItemCount() == 2);
        // A measure and layout pass inside a 1000 by 2000 box creates the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("小鹿", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        // A condition that is already true makes await idle the main looper once, so work the
        // click posted runs before the started activity is read.
        TrainTestUser.await(() -> true);

        // The intent is read from the application's shadow, which records starts made from any
        // context.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("intent_type", 0));
        assertEquals("小鹿", ((HotCharactersWrapper.Character) next.getSerializableExtra("intent_character")).star_name);
        // The picker receives the friend's autokid, built by addFriend as "star-601-" followed by
        // the user id, for example star-601-7 for user 7.
        assertEquals(star.getAutokid(), next.getStringExtra("autoKid"));
    }

    @Test
    public void typedNameFindsCharactersOrCreatesANewOne() throws Exception {
        // Position 0 of the search result is a catalogue character; position 1 carries a create
        // action instead.
        SelectSignatureStarActivity page = searchTwoCharacters();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrainTestUser.await(() -> true);
        Intent found = shadowOf(app).getNextStartedActivity();
        // The found character is star 380, and the search screen's mode 2 is passed on to the
        // picker unchanged.
        assertEquals(380, ((HotCharactersWrapper.Character) found.getSerializableExtra("intent_character")).star_id);
        assertEquals(2, found.getIntExtra("intent_type", 0));

        TextView create = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_create);
        assertEquals("创建", create.getText().toString());
        create.performClick();
        // Creating a character waits for a network answer before anything starts, so this waits
        // for a started activity instead of a single idle pass; the new character is only required
        // to have a positive id.
        TrainTestUser.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(((HotCharactersWrapper.Character) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra("intent_character")).star_id > 0);

        ((TextView) page.findViewById(R.id.et_key)).setText("无此人");
        // Text that matches nothing leaves one row, the empty placeholder. The wait also needs
        // that row's holder laid out and holding tv_empty, because the adapter count can change
        // before the new view exists.
        TrainTestUser.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_empty) != null);
        assertEquals("搜索结果为空~", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void searchedListDrawsADividerBetweenRowsButNotUnderTheLast() throws Exception {
        // searchTwoCharacters returns the page already laid out with its two rows.
        RecyclerView list = searchTwoCharacters().findViewById(R.id.recycler_view);
        // Two rows: one divider between them, none under the last.
        int[] drawn = {0};
        ((DividerItemDecoration) list.getItemDecorationAt(0)).setDrawable(new Drawable() {
            @Override public void draw(Canvas canvas) { drawn[0]++; }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(ColorFilter colorFilter) { }
            @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        });
        // Drawing the list onto a 1000 by 2000 bitmap runs the decoration's drawing over the
        // laid-out children.
        list.draw(new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)));
        assertEquals(2, list.getChildCount());
        // One draw for two children means the gap between them has a divider and the last row has
        // none.
        assertEquals(1, drawn[0]);
    }

    @Test
    public void stickerIsSignedThenTheClaimIsCancelled() throws Exception {
        String url = "http://127.0.0.1/sticker/smile.png";
        user.stickers.add(com.veltenor.note.server.ApiServer.obj("url", url, "image_id", 1, "star_id", 601));
        // As the photo wall's "what a signature does" link opens it.
        SignatureFunctionActivity page = Robolectric.buildActivity(SignatureFunctionActivity.class,
                new Intent(app, SignatureFunctionActivity.class)).setup().visible().get();
        // The title check shows the page opened as the signature function page before the dialog
        // is put on top of it.
        assertEquals("署名的作用", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // The preview is opened on this page for the sticker address added above.
        SignaturePreviewDialog preview = new SignaturePreviewDialog(page, url);
        preview.show();
        TextView name = preview.findViewById(R.id.tv_name);
        // The name line shows the unsigned label only once the sticker's details have been
        // answered, so it is awaited rather than asserted.
        TrainTestUser.await(() -> "申请原创署名".contentEquals(name.getText()));

        // The first tap's dialog is dismissed through closes(); the second tap opens a fresh
        // dialog whose confirm signs the sticker.
        preview.findViewById(R.id.ll_signature).performClick();
        closes(ShadowDialog.getLatestDialog());
        preview.findViewById(R.id.ll_signature).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.tv_confirm).performClick();
        TrainTestUser.await(() -> signer(url) == user.id);
        TrainTestUser.await(() -> "署名成功".equals(TrainTestUser.lastToast()));

        // Signed by me: the row now offers to cancel my claim.
        preview.findViewById(R.id.ll_signature).performClick();
        // Once the sticker is signed, the same close check runs on the dialog the row opens now.
        closes(ShadowDialog.getLatestDialog());
        preview.findViewById(R.id.ll_signature).performClick();
        // The second tap opens the update dialog, whose confirm reads as cancelling the claim.
        Dialog update = ShadowDialog.getLatestDialog();
        TextView cancel = update.findViewById(R.id.tv_confirm);
        assertEquals("取消原创声明", cancel.getText().toString());
        cancel.performClick();
        // The cancel asks once more in a TipDialog fragment; only its positive button sends the
        // cancellation.
        TipDialog confirm = TrainTestUser.shown(page.getSupportFragmentManager(), TipDialog.class);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        TrainTestUser.await(() -> signer(url) == 0);
        TrainTestUser.await(() -> "申请原创署名".contentEquals(name.getText()));
        // The preview stays open through signing and cancelling; release is called before the test
        // ends.
        assertTrue(preview.isShowing());
        preview.release();
    }

    /** The dialog's close shows a picture, and a tap on it closes the dialog. */
    private static void closes(Dialog dialog) {
        ImageView close = dialog.findViewById(R.id.img_close);
        // The close button must carry a drawable, so an empty image view would fail here before
        // any click.
        assertNotNull(close.getDrawable());
        close.performClick();
        // The dialog is already closed right after the click, with no looper idle in between.
        assertFalse(dialog.isShowing());
    }

    /** The user the stand-in holds as the sticker's signer, 0 for none. */
    private int signer(String url) {
        for (com.google.gson.JsonObject s : user.stickers) {
            if (url.equals(s.get("url").getAsString()) && s.has("copyright_user")) return s.get("copyright_user").getAsInt();
        }
        return 0;
    }

    /** 小鹿 (star 601), a named friend in the friends' group, as the sticker screens' character list offers it. */
    static UStar pickableFriend(int userId) {
        // addFriend saves the star first; the nick and the group key are set afterwards and the
        // star is saved again as a one-element list, so the stored row carries both.
        UStar star = TrainTestUser.addFriend(userId, 601, "小鹿");
        star.setStar_nick("小鹿");
        star.setGroup_chat_key("const::friend");
        ManagerHolder.getStarRepository().saveStars(Collections.singletonList(star));
        return star;
    }

    /** Opens the search as my uploaded stickers' leading tile does and types a part of a name that
     *  finds two of the catalogue's characters (one of the server's, one a user made), laid out. */
    private SelectSignatureStarActivity searchTwoCharacters() throws Exception {
        // The same permissions as in the friend test are granted before this screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, SelectSignatureStarActivity.class).putExtra("intent_type", 2);
        SelectSignatureStarActivity page = Robolectric.buildActivity(SelectSignatureStarActivity.class, intent).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ((TextView) page.findViewById(R.id.et_key)).setText("小龙女");
        TrainTestUser.await(() -> list.getAdapter().getItemCount() == 2);
        // The layout pass creates the rows' view holders, which both callers use directly.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return page;
    }
}
