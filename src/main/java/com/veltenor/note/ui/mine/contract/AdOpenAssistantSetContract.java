/*
 * Declares the presenter and view for the assistant settings screen on top of the app's MVP base
 * types. The presenter loads splash images and pay info, sets an icon and toggles the assistant.
 * The view gets the wrapped results, a switch state, messages, errors and a call to open settings.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;

/**
 * <p>开通小记手 -- 设置接口</p>
 */
public class AdOpenAssistantSetContract {
    /**
     * An icon is set by its id, with its list position passed along for the view.
     */
    public interface IPresenter extends MvpPresenter<AdOpenAssistantSetView> {
        void loadSplashImages();

        void setSplashIcon(int iconId, int position);

        /**
         * Takes no argument, so the new on or off state is not passed in; the view's
         * setSwitchState is the callback that carries a boolean.
         */
        void toggleAssistant();

        void loadPayInfo();
    }

    public interface AdOpenAssistantSetView extends MvpView {
        void onSplashIconSet(int position);

        void setSwitchState(boolean isOpen);

        void showMessage(String message);

        void showPayInfo(AdAssistantPayWrapper payWrapper);

        void showSplashImage(AdSplashImageWrapper wrapper);

        void showError(String message);

        void openMySetting();

    }
}
