/*
 * Declares empty view and presenter interfaces over the MVP base types, which other contracts
 * extend, such as AddAccountContract.AddAccountView.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class PushContract {

    public interface PushView extends MvpView {
    }

    public interface IPresenter extends MvpPresenter<PushView> {
    }
}
