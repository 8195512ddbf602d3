/*
 * Placeholder MVP activity: it returns layout id 0, sets up no views or listeners, and has an
 * empty refreshView. Its only wiring is createPresenter, which makes a TestPresenter, and
 * getMvpView, which returns the activity itself.
 */
package com.veltenor.note.ui.home.activity;

import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.home.contract.TestContract;
import com.veltenor.note.ui.home.presenter.TestPresenter;

public class TestActivity extends MvpBaseActivity<TestContract.IPresenter> implements TestContract.TestCallback {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public TestContract.IPresenter createPresenter() {
        return new TestPresenter();
    }
}
