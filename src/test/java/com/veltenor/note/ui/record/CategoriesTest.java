/*
 * Signs up a user, stores a food category with id 2 and two record types under it: breakfast with
 * sort 1 and lunch with sort 2. It then opens the type editor with that category as the extra the
 * bill form passes. Tapping the first row's collect icon must store is_common 1 for that type.
 * Switching to edit mode and deleting the second row through the confirm dialog must leave one row
 * on screen, while the deleted type stays stored with a dtime above zero.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.activity.RecordTypeEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A category's record types, as the bill form opens them: mark one common, delete another. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void typeMarkedCommonAndTypeDeletedAreStored() throws Exception {
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13600000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Category food = new Category();
        food.cate_id = 2;
        food.cate_name = "餐饮";
        food.income = 2;
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(food));
        // The sort values fix the order the test expects: sort 1 puts breakfast at position 0 and
        // sort 2 puts lunch at position 1.
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(Arrays.asList(type(uid, "早餐", 1), type(uid, "午餐", 2)));

        RecordTypeEditActivity edit = Robolectric.buildActivity(RecordTypeEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordTypeEditActivity.class)
                        .putExtra(RecordNoteActivity.CATEGORY_EXTRA, ManagerHolder.getCategoryRepository().queryCategory(2))).setup().visible().get();
        RecordFeedTest.settle(1000);
        RecyclerView list = edit.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("早餐", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.iv_collect).performClick();
        RecordFeedTest.settle(500);
        assertEquals(1, ManagerHolder.getRecordTypeRepository().findRecordType(uid, "type-早餐").getIs_common());

        edit.findViewById(R.id.tv_edit).performClick();
        RecordFeedTest.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        RecordFeedTest.settle(300);
        // The confirm dialog is taken as the first fragment of the activity's manager, so it must
        // be the only fragment added at this point.
        TipDialog confirm = (TipDialog) edit.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        RecordFeedTest.settle(500);
        assertEquals(1, list.getAdapter().getItemCount());
        // Deletion is a soft delete: the type is still found by its uuid, now with a dtime set.
        assertTrue(ManagerHolder.getRecordTypeRepository().findRecordType(uid, "type-午餐").getDtime() > 0);
    }

    /**
     * The uuid is "type-" plus the name, the same key findRecordType is called with. category_id 2
     * ties each type to the stored food category.
     */
    private static RecordType type(int uid, String name, int sort) {
        RecordType type = new RecordType();
        type.uuid = "type-" + name;
        type.user_id = uid;
        type.category_id = 2;
        type.content = name;
        type.img_id = "1";
        type.sort = sort;
        return type;
    }
}
