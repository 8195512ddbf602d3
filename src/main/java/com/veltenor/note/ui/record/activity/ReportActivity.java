/*
 * Hosts ReportFragment, created with its back option on, in the frameLayout container;
 * startReportActivity opens this screen from any Context.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.record.fragment.ReportFragment;

public class ReportActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    public static void startReportActivity(Context context) {
        context.startActivity(new Intent(context, ReportActivity.class));
    }

    @Override
    protected void initView() {
        // The fragment is loaded in initView, so the screen is filled before initListener, which
        // does nothing here.
        loadRootFragment(R.id.frameLayout, ReportFragment.newInstanceWithBack(true));
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
