package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.List;

public class EmoticonRecordContract {
    public interface View2 extends MvpView {
        void onEmoticonDeleted(int position);

        void showEmoticons(List<EmoticonBean> emoticonBeans);
    }

    /**
     * loadPage goes on from the image_id of the last emoticon shown. Its results reach the view as
     * EmoticonBean lists.
     */
    public interface IPresenter extends MvpPresenter<View2> {
        void deleteEmoticon(int position, String url);

        void loadPage(int imageId, int size);
    }
}
