package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class DeliveryAddressContract {


    public interface DeliveryAddressView extends MvpView {
        void showSaveError(String msg);

        void onAddressSaved();

        void showDeleteError(String msg);

        void onDeleteSuccess();
    }

    public interface IPresenter extends MvpPresenter<DeliveryAddressView> {

        /**
         * The address goes in as six separate Strings, and a failure comes back to showSaveError
         * as the error text.
         */
        void saveAddress(String name, String phone, String province, String city, String region, String detail);

        void deleteAddress();


    }
}
