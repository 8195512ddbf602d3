/*
 * Pairs an empty view interface with a presenter typed to that view, adding nothing beyond the MVP
 * base types.
 */
package com.veltenor.note.ui.common.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class CommonPushContract {
    public interface PushView extends MvpView {
    }

    public interface IPresenter extends MvpPresenter<PushView> {
    }
}
