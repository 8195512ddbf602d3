/*
 * Declares a pair in which loadPage, given a type id and a position, leads the view to show a list
 * of EmoticonBean.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.List;

public class OnlineEmoticonContract {
    public interface View2 extends MvpView {
        void showEmoticons(List<EmoticonBean> emoticonBeans);
    }

    public interface IPresenter extends MvpPresenter<View2> {
        void loadPage(int typeId, int position);
    }
}
