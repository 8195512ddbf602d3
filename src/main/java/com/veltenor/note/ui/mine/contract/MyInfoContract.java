/*
 * Declares a contract for medals only: loadMedals takes no arguments, and the view gets the result
 * as a List of Medal through showMedals, the same pair that MineFragmentContract declares.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.Medal;

import java.util.List;

public class MyInfoContract {

    public interface MyInfoView extends MvpView {

        /**
         * 展示 勋章列表
         *
         * @param data
         */
        void showMedals(List<Medal> data);
    }


    public interface IPresenter extends MvpPresenter<MyInfoContract.MyInfoView> {

        /**
         * 加载勋章
         */
        void loadMedals();
    }
}
