package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.ui.flower.bean.GoodsDetailsBean;

import java.util.List;

/**
 * Contract for a goods' detail page. Its view is also the TaoBaoView that the coupon lookup
 * answers.
 */
public class GoodsDetailContract {
    public interface IPresenter extends MvpPresenter<GoodsDetailView> {
        void loadGoodsDetails(String goodsId);

        void loadGoodsCoupon(String url);

        void loadGoodsImages(String id);
    }

    public interface GoodsDetailView extends TaoBaoContract.TaoBaoView {
        void showGoodsDetails(GoodsDetailsBean details);

        void showImages(List<String> images);

        void showTip(String tip);
    }
}
