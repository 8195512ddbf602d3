/*
 * Hosts DDPostOfficeFragment in the frameLayout container and adds no behaviour of its own.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.mine.fragment.DDPostOfficeFragment;
import com.veltenor.note.utils.AppConfig;

public class DDPostOfficeActivity extends BaseActivity {
    @Override
    protected void initView() {
        loadRootFragment(R.id.frameLayout, DDPostOfficeFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitvity_dd_postoffice;
    }


    public static void start(Context context) {
        // Opens the screen only when checkAccess returns true; otherwise the call does nothing.
        if (AppConfig.getInstance().checkAccess()) {
            context.startActivity(new Intent(context, DDPostOfficeActivity.class));
        }
    }

    @Override
    protected void initListener() {

    }
}
