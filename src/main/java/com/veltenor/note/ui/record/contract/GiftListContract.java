package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.record.bean.GiftBean;
import com.veltenor.note.ui.record.bean.GiftListWrapper;

/**
 * Failures go to showError and other notices to showMessage. showGiftDeleted receives a single
 * gift apart from the list.
 */
public class GiftListContract {
    public interface GiftListView extends MvpView<IPresenter> {
        //展示礼物
        void showGiftList(GiftListWrapper giftListWrapper);
        //展示错误提示
        void showError(String message);
        void showGiftDeleted(GiftBean giftBean);
        void showMessage(String message);
    }
    public interface IPresenter extends MvpPresenter<GiftListView> {
        //加载礼物
        void loadGifts();
        //删除礼物
        void  deleteGift(GiftBean giftBean);
        //加载角色专属礼物
        void loadStarGifts(String key,String value);
    }
}
