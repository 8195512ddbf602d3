/*
 * Shows a delete popup anchored to a record row and hands the delete action for that row's item to
 * the fragment's presenter; the popup is created once and reused.
 */
package com.veltenor.note.ui.record.helper;

import android.view.Gravity;
import android.view.View;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.record.dialog.DeleteRecordPopup;
import com.veltenor.note.ui.record.fragment.RecordListFragment;

public class RecordMenuHelper {
    private DeleteRecordPopup recordMenu;
    private RecordListFragment recordListFragment;

    public RecordMenuHelper(RecordListFragment recordListFragment) {
        this.recordListFragment = recordListFragment;
    }

    public void showMenu(View view, MultiItem item) {
        if (recordMenu == null) {
            recordMenu = new DeleteRecordPopup((BaseActivity) recordListFragment.getActivity());
        }
        recordMenu.setBill(true);
        // Offsets are measured from the row: a row 1080 wide and 200 high shifts the popup 830 to
        // the right and 300 up.
        recordMenu.showAsDropDown(view, view.getMeasuredWidth() - 250, -(view.getMeasuredHeight() + 100), Gravity.TOP);
        // The listener is replaced on every show, so delete always targets the item passed in the
        // latest call.
        recordMenu.setOnDeleteListener(new DeleteRecordPopup.DeleteCallback() {
            @Override
            public void onDelete() {
                recordListFragment.createPresenter().deleteItem(item);
            }
        });
    }

    public void dismissMenu() {
        if (recordMenu != null && recordMenu.isShowing()) {
            recordMenu.dismiss();
        }
    }
}
