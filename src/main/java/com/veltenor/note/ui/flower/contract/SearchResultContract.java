/*
 * Pairs one platform's result presenter and view. searchGoods answers through showGoods or
 * showError, and authorize through showAuth.
 */
package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.bean.GoodsWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;

/**
 * Contract for one platform's goods search results, and the coupon a goods may have.
 */
public class SearchResultContract {
    public interface IPresenter extends MvpPresenter<SearchResultView> {
        /**
         * Sort field and order are strings, such as "price" with "asc", and pages are selected by
         * pageIndex and pageSize.
         */
        void searchGoods(String platform, String keyword, String sortField, String sortOrder, int pageIndex, int pageSize);

        /**
         * The Goods is returned with showAuth so that the view knows which item to open once
         * authorization is done.
         */
        void authorize(boolean isInApp, Goods item);
    }

    public interface SearchResultView extends MvpView {
        /**
         * GoodsWrapper carries both the page of goods and the list style.
         */
        void showGoods(GoodsWrapper goodsWrapper);

        void showError(String msg);

        void showAuth(TbAuth auth, Goods goods);
    }
}
