/*
 * Shows the activity_edit_account_name layout without binding any views or setting any listeners.
 */
package com.veltenor.note.ui.mine.activity;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;

public class EditAccountNameActivity extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account_name;
    }
}
