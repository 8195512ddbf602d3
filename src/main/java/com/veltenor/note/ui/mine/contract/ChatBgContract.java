/*
 * Declares the view and presenter for choosing a chat background. The presenter fetches the
 * background list, uploads a local file and updates a UStar. The view gets the list, an empty
 * state, star and upload results, or error text.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.ChatBg;

import java.util.List;

/**
 * 功能说明：聊天背景
 */

public class ChatBgContract {

    public interface ChatBgView extends MvpView {
        void showStarBgError(String error);

        void showChatBgList(List<ChatBg> bgList);

        void hideLoading();

        void showEmpty();

        void onChatBgSet(int position, String imgSrc);

        /**
         * Answers uploadBg, which takes a local file path; the result comes back as a URL and a
         * key.
         */
        void onBgUploaded(String bgUrl, String key);

        void showStarResult(UStar star, DataResult params);


        void showUploadError(String msg);


    }

    public interface IPresenter extends MvpPresenter<ChatBgContract.ChatBgView> {
        void getChatBgList();

        void updateStar(UStar star);

        void uploadBg(String filePath);

    }
}
