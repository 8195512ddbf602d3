package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.ui.train.contract.ContentEditContract;

/**
 * description 内容编辑
 */
public class ContentEditPresenter extends MvpBasePresenter<ContentEditContract.View2> implements ContentEditContract.IPresenter {

}
