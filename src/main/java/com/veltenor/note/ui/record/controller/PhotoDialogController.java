/*
 * Shows the photo viewer dialog for one photo or a list, and keeps the last shown dialog so
 * dismissDialog can close it.
 */
package com.veltenor.note.ui.record.controller;

import android.content.Context;

import com.veltenor.note.ui.record.dialog.PhotoViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片弹窗的控制器，用来显示或者关闭【图片查看】弹窗
 */
public class PhotoDialogController {


    /**
     * Holds only the most recent dialog, because showPhotos replaces it without dismissing the
     * previous one; dismissDialog therefore closes just the latest.
     */
    private PhotoViewDialog dialog;
    private Context context;

    public PhotoDialogController(Context context) {
        this.context = context;
    }

    public void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showPhoto(PhotoViewDialog.PhotoItem item, boolean delete){
        List<PhotoViewDialog.PhotoItem> photoItemList = new ArrayList<>();
        // A single photo becomes a one-element list opened at index 0.
        photoItemList.add(item);
        showPhotos(photoItemList, 0, delete);
    }

    public void showPhotos(List<PhotoViewDialog.PhotoItem> item, int position, boolean delete){
        dialog = new PhotoViewDialog(context, item, position,delete);
        dialog.showDialog();
    }

    public void release() {

    }


}
