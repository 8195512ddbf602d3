/*
 * Declares the view and presenter for the 'mine' tab. The presenter loads dots, user info,
 * assistant pay info and medals, and also has a refreshData call. The view has one callback for
 * each kind of result, and several results also have a matching error callback.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.bean.DDMailWrapper;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.CharacterCompanionBean;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.EmailDot;
import com.veltenor.note.ui.mine.bean.Medal;
import com.veltenor.note.ui.mine.bean.MessageBean;
import com.veltenor.note.ui.mine.bean.MessageNum;

import java.util.List;

/**
 * 功能说明： '我的'
 */

public class MineFragmentContract {

    /**
     * Red dots, unread counts, user info, avatar, errors, mail, companion and medals
     * each have their own callback.
     */
    public interface MineFragmentView extends MvpView {
        /**
         * Unlike showRedDot, this callback also carries an int tab next to the dot entity.
         */
        void showDot(DotEntity dotEntity, int tab);

        void showRedDot(DotEntity dotEntity);

        void showMessageNum(MessageNum messageNum);

        void showUserInfo(UserResultWrapper wrapper);

        void showAdAssistantPayError(String message);

        void showUserInfoError(String message);

        void showMailWrapper(DDMailWrapper wrapper);

        void onEmailDotError(String message);

        void showMessageBean(MessageBean messageBean);

        void showEmailDot(EmailDot data);

        void showCompanion(CharacterCompanionBean data);

        /**
         * 展示勋章
         *
         * @param data
         */
        void showMedals(List<Medal> data);

        void showAdAssistantPay(AdAssistantPayWrapper data);
    }

    public interface IPresenter extends MvpPresenter<MineFragmentView> {
        /**
         * Takes the clicked dot's type as an int.
         */
        void clickDot(int dotType);

        /**
         * Both dot callbacks on the view, showDot and showRedDot, take a DotEntity.
         */
        void loadDots();

        void refreshData();

        /**
         * Its view-side counterparts are showAdAssistantPay for the data and
         * showAdAssistantPayError for the failure text.
         */
        void loadAdAssistantPay();

        /**
         * Its view-side counterparts are showUserInfo with a UserResultWrapper and
         * showUserInfoError with a message.
         */
        void loadUserInfo();

        /**
         * 请求勋章
         */
        void loadMedals();
    }
}
