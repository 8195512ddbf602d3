package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;

/**
 * Contract for one rebate order, and the Taobao authorization that opening it may need.
 */
public class OrderDetailContract {
    public interface IPresenter extends MvpPresenter<OrderDetailView> {
        void loadOrderDetail(int orderId);

        void authorize(boolean isInApp, String authUrl);
    }

    public interface OrderDetailView extends MvpView {
        void showOrderDetail(OrderWrapper.Order order);

        void showAuth(TbAuth tbAuth, String targetUrl);
    }
}
