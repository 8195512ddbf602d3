package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper;
import com.veltenor.note.ui.flower.bean.GrailBean;
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper;

/**
 * Contract for the rebate home: shop apps, banner and activities, and the money figures.
 */
public class FlowerMoneyContract {
    public interface IPresenter extends MvpPresenter<FlowerMoneyView> {
        void loadShoppingApps();

        void loadAdActivity();

        void loadGrailData();

        /**
         * Loads all three sections again.
         */
        void refreshData();
    }

    public interface FlowerMoneyView extends MvpView {
        void showShoppingApps(ShoppingAppWrapper shoppingAppWrapper);

        void showAdActivity(AdActivityWrapper adActivityWrapper);

        void showGrailData(GrailBean grail);
    }
}
