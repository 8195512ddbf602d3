/*
 * Fragment extending BaseFragment with layout id 0 and empty view and listener hooks, adding no
 * behaviour of its own.
 */
package com.veltenor.note.ui.record.dialog;

import android.view.View;

import com.veltenor.note.library.base.BaseFragment;

public class ReviewRoleDialog extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListener() {

    }
}
