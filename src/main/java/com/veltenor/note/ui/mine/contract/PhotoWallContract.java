package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.List;

public class PhotoWallContract {

    public interface PhotoWallView extends MvpView {

        void showPhotoCount(int size);

    }

    /**
     * Both calls take the caller's emoticons and a category id, and the view only gets a count back.
     */
    public interface IPresenter extends MvpPresenter<PhotoWallView> {

        void uploadPhotos(String categoryKey, int categoryId, List<EmoticonBean> data);

        void uploadPublicPhotos(int categoryId, List<EmoticonBean> data);

    }
}
