package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.CommentOrZanWrapper;

public class CommendContract {

    public interface CommendView extends MvpView {

        void showCommentList(CommentOrZanWrapper wrapper);

        void showCommentError(String error);


    }

    /**
     * sendLike takes the source id and type with the content, and results come back as a whole
     * wrapper.
     */
    public interface IPresenter extends MvpPresenter<CommendContract.CommendView> {

        void sendLike(int sourceId, int type, String content);


    }
}
