/*
 * Selecting a category id leads the view to show emoticons as a list of lists. Unlike most
 * contracts here, View2 passes IPresenter as MvpView's type argument.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

import java.util.List;

public class EmoticonsWithoutLockLogicContract {

    public interface View2 extends MvpView<IPresenter> {
        void showEmoticonLists(List<List<Emoticons>> categoryList);
    }

    public interface IPresenter extends MvpPresenter<View2> {
        void selectCategory(int categoryId);
    }
}
