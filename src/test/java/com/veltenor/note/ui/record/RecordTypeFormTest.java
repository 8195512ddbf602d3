/*
 * Drives the record-type screens under Robolectric, reached as a user would reach them. Each test
 * starts from a newly signed-up user whose category 2 holds one seeded type, and opens the type
 * editor through the bill form's type picker. From that editor it drives the add/rename form: it
 * types a name, presses save, then checks the toast, whether the form finished, the stored types
 * and the editor's list. Each screen is opened from the intent the previous one started. A fresh
 * install runs after every test.
 */
package com.veltenor.note.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.activity.AddOrUpdateRecordTypeActivity;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.activity.RecordTypeEditActivity;
import com.veltenor.note.ui.record.activity.RecordTypeIconActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category's types, as the bill form opens them: add a type with a picked icon, rename it, and the form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RecordTypeFormTest {

    /**
     * The signed-up user's id; it keys the seeded type's uuid and the query in types().
     */
    private int uid;
    /**
     * The editor for category 2, opened in setUp; tests start the form from it and read its list.
     */
    private RecordTypeEditActivity edit;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        // The number is 13400000000 plus the nanosecond clock modulo 10^8, so a clock ending in
        // 12345678 signs up 13412345678, giving each run its own eleven-digit number.
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13400000000L + System.nanoTime() % 100000000L));
        uid = UserSession.getUserId();
        Category food = new Category();
        food.cate_id = 2;
        food.cate_name = "餐饮";
        food.income = 2;
        // The category and its type are stored before any screen opens, so the picker and the
        // editor list find them when they load.
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(food));
        RecordType breakfast = new RecordType();
        breakfast.uuid = "type-早餐-" + uid;
        breakfast.user_id = uid;
        breakfast.category_id = 2;
        breakfast.content = "早餐";
        breakfast.img_id = "1";
        // The type added later is expected to get sort 5, one past this.
        breakfast.sort = 4;
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(Arrays.asList(breakfast));
        // As a user opens the types: the bill form from the feed, its type, then the category's 编辑.
        RecordNoteActivity note = RecordFeedTest.billForm(RecordFeedTest.home());
        note.findViewById(R.id.tv_type_name).performClick();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(note.findViewById(R.id.record_type_view), "编辑");
        // Waits, within the given limit, for the editor the 编辑 tap starts, and takes that
        // instance.
        edit = com.veltenor.note.ui.home.HomeTestSupport.next(RecordTypeEditActivity.class, 2000);
        RecordFeedTest.settle(800);
    }

    @org.junit.After
    public void closeScreens() throws Exception {
        com.veltenor.note.ui.home.HomeTestSupport.freshInstall();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the form's PNG
    public void typeAddedWithPickedIconThenRenamedShowsInTheList() throws Exception {
        edit.findViewById(R.id.btn_add).performClick();
        // open first asserts that the editor started the form and not some other screen.
        AddOrUpdateRecordTypeActivity add = open(AddOrUpdateRecordTypeActivity.class, shadowOf(edit).getNextStartedActivity());
        // Writes record_type_form.png, which is why this test runs in native graphics mode.
        StarMessageTest.screen(add, "record_type_form");
        // The icon shows, and a tap on it goes to the box that opens the icon page.
        View icon = add.findViewById(R.id.iv_icon);
        assertTrue(((android.widget.ImageView) icon).getDrawable() != null && icon.isShown());
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(icon);
        // The icon page is started for a result; its intent is kept to hand the result back and to
        // reopen the page at the end.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        RecordTypeIconActivity icons = open(RecordTypeIconActivity.class, pick.intent);
        RecyclerView grid = icons.findViewById(R.id.recyclerview);
        // Tapping the third cell finishes the page, and its result intent carries the picked id
        // under IMG_ID_EXTRA.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(icons.isFinishing());
        int imgId = shadowOf(icons).getResultIntent().getIntExtra(RecordTypeIconActivity.IMG_ID_EXTRA, 0);
        // The icon page was built apart from the form, so its result code and intent are passed to
        // the form by hand before saving.
        shadowOf(add).receiveResult(pick.intent, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        save(add, "夜宵");
        assertTrue(add.isFinishing());

        // The new type is expected second in the category, with the picked int id stored as a
        // string.
        RecordType added = types().get(1);
        assertEquals("夜宵", added.getContent());
        assertEquals(String.valueOf(imgId), added.getImg_id());
        assertEquals(5, added.getSort());
        RecyclerView list = edit.findViewById(R.id.recyclerview);
        // The editor's list shows both types without being reopened.
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AddOrUpdateRecordTypeActivity rename = open(AddOrUpdateRecordTypeActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("夜宵", ((EditText) rename.findViewById(R.id.et_type)).getText().toString());
        // Renaming to the seeded type's name is refused with a toast, and the form stays open.
        save(rename, "早餐");
        assertEquals("该类型已存在", toast());
        assertFalse(rename.isFinishing());
        save(rename, "宵夜");
        assertTrue(rename.isFinishing());
        assertEquals("宵夜", types().get(1).getContent());
        // The rename keeps the uuid, so it changes the stored row instead of adding one.
        assertEquals(added.getUuid(), types().get(1).getUuid());
        assertEquals("宵夜", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        // Reopens the icon page from the kept intent, then taps the back control on it and on the
        // editor.
        com.veltenor.note.ui.mine.ScreenTestSupport.tapShownToClose(open(RecordTypeIconActivity.class, pick.intent), R.id.tv_back9);
        com.veltenor.note.ui.mine.ScreenTestSupport.tapShownToClose(edit, R.id.tv_back9);
    }

    @Test
    public void formRefusesEmptySpacedAndTakenNames() {
        edit.findViewById(R.id.btn_add).performClick();
        AddOrUpdateRecordTypeActivity add = open(AddOrUpdateRecordTypeActivity.class, shadowOf(edit).getNextStartedActivity());
        // An empty name, a name with a space and the seeded name each get their own toast; none is
        // stored, so one type remains.
        save(add, "");
        assertEquals("名称不可以为空", toast());
        save(add, "夜 宵");
        assertEquals("名称不可以包含特殊字符", toast());
        save(add, "早餐");
        assertEquals("该类型已存在", toast());
        assertFalse(add.isFinishing());
        assertEquals(1, types().size());

        ((RecyclerView) edit.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the seeded row opens the form in rename mode; emptying the name there is refused
        // and the stored name stays.
        AddOrUpdateRecordTypeActivity rename = open(AddOrUpdateRecordTypeActivity.class, shadowOf(edit).getNextStartedActivity());
        save(rename, "");
        assertEquals("名称不可以为空", toast());
        assertFalse(rename.isFinishing());
        assertEquals("早餐", types().get(0).getContent());
    }

    /** The latest toast's text: the app's tip toasts show it in their own view. */
    private static String toast() {
        // A tip toast sets its own view, whose tv child holds the text; a toast without a view
        // falls back to ShadowToast's text.
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.tv)).getText().toString();
    }

    private List<RecordType> types() {
        // The user's stored types in category 2, read afresh on each call.
        return ManagerHolder.getRecordTypeRepository().getRecordTypesByCategory(uid, 2);
    }

    private static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // Fails at once if the previous screen started a different activity than expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; visible attaches the window so clicks and isShown
        // work.
        A activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        RecordFeedTest.settle(300);
        return activity;
    }

    private static void save(AddOrUpdateRecordTypeActivity form, String name) {
        ((EditText) form.findViewById(R.id.et_type)).setText(name);
        form.findViewById(R.id.tv_save).performClick();
        // Gives the save, its toast and any finish time to happen before the caller checks.
        RecordFeedTest.settle(800);
    }
}
