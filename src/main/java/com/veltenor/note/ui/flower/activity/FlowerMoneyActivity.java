/*
 * Hosts a FlowerMoneyFragment, created with newInstance(true), in the content container of its
 * layout; it sets up no listeners of its own.
 */
package com.veltenor.note.ui.flower.activity;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.flower.fragment.FlowerMoneyFragment;

public class FlowerMoneyActivity extends BaseActivity {

    @Override
    protected void initView() {
        loadRootFragment(R.id.content, FlowerMoneyFragment.newInstance(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flower_money;
    }

    @Override
    protected void initListener() {

    }
}
