/*
 * Defines an MVP pair whose presenter is typed to a view that can show one ChatLog and one
 * SignatureWrapper; the presenter interface declares no methods of its own.
 */
package com.veltenor.note.ui.common.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.train.bean.SignatureWrapper;

public class PlayVideoContract {
    public interface IPresenter extends MvpPresenter<PlayVideoView> {

    }

    public interface PlayVideoView extends MvpView {
        void showChatLog(ChatLog chatLog);

        void showSignature(SignatureWrapper signature);
    }
}
