/*
 * Declares a single claim step: claimEmotion takes an emotion id and an image path, and the view
 * has one callback for success and one for an error message.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class ClaimEmotionContract {


    /**
     * showClaimError carries text, and onClaimSuccess carries nothing.
     */
    public interface ClaimEmotionView extends MvpView {
        void showClaimError(String msg);

        void onClaimSuccess();
    }

    public interface IPresenter extends MvpPresenter<ClaimEmotionView> {
        void claimEmotion(String emotionId, String imagePath);
    }

}
