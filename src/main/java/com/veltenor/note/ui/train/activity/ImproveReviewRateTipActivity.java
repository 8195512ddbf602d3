/*
 * Shows a static tip page: the status bar and the root layout share the color #f0f4f5, the title
 * reads 过审攻略, and the back arrow finishes the activity. The tip image is resized to span the full
 * screen width, with a height fixed in proportion to that width.
 */
package com.veltenor.note.ui.train.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.utils.ScreenUtils;

/**
 * 提高过审率攻略
 */
public class ImproveReviewRateTipActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_improve_review_rate_tip;
    }

    @Override
    protected void initView() {
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#f0f4f5"));

        ConstraintLayout mRootConstraintLayout = findViewById(R.id.root_constraint_layout);
        mRootConstraintLayout.setBackgroundColor(Color.parseColor("#f0f4f5"));

        TextView titleView = findViewById(R.id.main_title);
        titleView.setText("过审攻略");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageView = findViewById(R.id.iv_tip);
        int screenW = ScreenUtils.getScreenWidth();
        double width = 1.0d * screenW;
        // Height is 5.36 times the screen width, truncated by the int cast; for a 1080 px wide
        // screen, 1080 × 5.36 = 5788.8, giving 5788 px.
        int screenH = (int) (width * 5.36d);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = screenW;
        layoutParams.height = screenH;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {

    }


}
