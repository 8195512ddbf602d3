package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.OrderWrapper;

import java.util.List;

/**
 * Contract for the rebate orders list, one page at a time, by type and status.
 */
public class OrderContract {
    public interface IPresenter extends MvpPresenter<OrderView> {
        void loadOrders(int pageSize, int pageIndex, int type, int status);
    }

    public interface OrderView extends MvpView {
        void showOrders(List<OrderWrapper.Order> orders);

        void showError(String errorMsg);
    }
}
