/*
 * Declares an empty presenter and view pair for photo viewing, each typed to the other through
 * MvpPresenter and MvpView.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class PhotoViewContract {
    public interface PhotoView2 extends MvpView<IPresenter> {

    }

    public interface IPresenter extends MvpPresenter<PhotoView2> {

    }
}
