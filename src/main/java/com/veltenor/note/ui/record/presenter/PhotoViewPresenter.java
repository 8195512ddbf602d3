/*
 * Presenter with no members of its own: all of its behavior comes from MvpBasePresenter, bound to
 * PhotoViewContract.PhotoView2.
 */
package com.veltenor.note.ui.record.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.ui.record.contract.PhotoViewContract;

public class PhotoViewPresenter extends MvpBasePresenter<PhotoViewContract.PhotoView2> implements PhotoViewContract.IPresenter {

}
