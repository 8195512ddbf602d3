package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.NoticeWrapper;

import java.util.List;

public class NoticeContract {

    public interface NoticeView extends MvpView {

        void showNotices(List<NoticeWrapper.Notice> notices);

        void showNoticeError(String error);


    }

    public interface IPresenter extends MvpPresenter<NoticeView> {

        /**
         * Pages through notices, pageSize at a time.
         */
        void loadNotices(int page, int pageSize);

        /**
         * markAllNoticesRead takes no id, while deleteNotice and markNoticeRead each act on one String
         * id.
         */
        void markAllNoticesRead();

        void deleteNotice(String noticeId);

        void markNoticeRead(String msgId);
    }
}
