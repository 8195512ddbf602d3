/*
 * Shows the wallet by hosting a WalletFragment, built with newInstanceWithBack(true), in the
 * layout's frameLayout; the activity adds no listeners of its own.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.record.fragment.WalletFragment;

public class WalletActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        loadRootFragment(R.id.frameLayout, WalletFragment.newInstanceWithBack(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initListener() {

    }
}
