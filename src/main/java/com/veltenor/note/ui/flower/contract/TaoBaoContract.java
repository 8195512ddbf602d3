package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.bean.TbAuth;

/**
 * Contract for Taobao authorization and for marking a goods link for rebate before it opens.
 */
public class TaoBaoContract {
    public interface IPresenter extends MvpPresenter<TaoBaoView> {
        void authorize(boolean isInApp, String source);

        void checkGoodsReward(String url);
    }

    public interface TaoBaoView extends MvpView {
        void showMessage(String message);

        void showAuth(TbAuth tb, String originUrl);

        void showLoginUrl(String loginUrl);

        void showUploadResult(OrdersUpload upload);
    }
}
