/*
 * Opens the shared date-picking dialog with a start day, folding the caller's selectType into type
 * 0 when it is 0 and into type 1 for any other value.
 */
package com.veltenor.note.helper;

import androidx.fragment.app.FragmentManager;

import com.veltenor.note.ui.mine.dialog.SimpleDateDialog;

/**
 * 选择日期的帮助
 */
public class DateDialogHelper {

    /**
     * 选择日期
     *
     * @param fragmentManager FragmentManager
     * @param selectType      选择类型, 0 或其他
     * @param startDate       初始日期
     */
    public static void show(FragmentManager fragmentManager, int selectType, String startDate) {
        SimpleDateDialog simpleDateDialog = SimpleDateDialog.newInstance();
        // Any non-zero selectType, negative values included, selects type 1.
        if (selectType == 0) {
            simpleDateDialog.setType(0);
        } else {
            simpleDateDialog.setType(1);
        }
        simpleDateDialog.setDay(startDate);
        simpleDateDialog.show(fragmentManager, "SimpleDateDialog");
    }

}
