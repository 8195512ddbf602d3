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
     * The reminder time is set as separate hour and minute ints, not as one value.
     */
    public interface IPresenter extends MvpPresenter<AdOpenAssistantSetView> {
        void loadSplashImages();

        void setAssistantTime(int hour, int minute);

        void openAssistant();

        void loadPayInfo();
    }

    /**
     * Plain messages and errors reach the view through two separate callbacks, showMessage and
     * showError.
     */
    public interface AdOpenAssistantSetView extends MvpView {
        void showOpenState(int state);

        void setSwitchState(boolean isOpen);

        void showMessage(String message);

        void showPayInfo(AdAssistantPayWrapper payWrapper);

        void showSplashImage(AdSplashImageWrapper wrapper);

        void showError(String message);

        void openMySetting();

    }
}
