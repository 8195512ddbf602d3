package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.MessageWrapper;

public class MessageContract {

    public interface MessageView extends MvpView {

        void showMessages(MessageWrapper wrapper);

        void showMessageError(String error);


    }

    public interface IPresenter extends MvpPresenter<MessageContract.MessageView> {

        /**
         * The page comes first, then the page size, as the activity passes them.
         */
        void loadMessages(int page, int pageSize);

    }


}
