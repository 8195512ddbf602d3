/*
 * Static help screen with a title, a back button and one tall explanatory image sized to the
 * screen width.
 */
package com.veltenor.note.ui.train.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.utils.ScreenUtils;

public class SignatureFunctionActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_function;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setColor(this, Color.WHITE);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("署名的作用");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView ivTip = findViewById(R.id.iv_tip);
        int width = ScreenUtils.getScreenWidth();
        // The load is resized to width by floor(width × 2.4), for example 1080 by 2592. The view
        // keeps WRAP_CONTENT height, so it takes its height from the loaded image.
        double height = width * 2.4;
        int imgHeight = (int) Math.floor(height);
        LogUtils.log("TAG", "height = " + height);
        ViewGroup.LayoutParams params = ivTip.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivTip.setLayoutParams(params);
        ImageLoaderManager.with(this).load(R.drawable.signature_function).override(width, imgHeight).into(ivTip);
    }

    @Override
    protected void initListener() {

    }
}
