/*
 * Shows the review rules screen with a tall guide image sized to the screen width. Both the
 * header's left button and a back press open TrainAndReviewActivity and then finish this screen.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.utils.ScreenUtils;

public class ReviewRuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_rule;
    }

    /**
     * 设置引导图尺寸，以屏幕宽度作为参考，高宽比为32:10
     */
    private void setGuideImageSize() {
        ImageView image = findViewById(R.id.iv_guide);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The height is 3.2 times the screen width, so a 1080 px wide screen gives 3456 px.
        double height = 3.2 * screenWidth;
        // The cast requires the image to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) height;
        image.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        setGuideImageSize();
        ((TextView) findViewById(R.id.tv_top_title)).setText("审核规则");
        ((TextView) findViewById(R.id.tv_header_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewRuleActivity.this, TrainAndReviewActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.tv_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressedSupport() {
        // super runs first, and then this screen is replaced by TrainAndReviewActivity, just as
        // with the header button.
        super.onBackPressedSupport();
        Intent intent = new Intent(ReviewRuleActivity.this, TrainAndReviewActivity.class);
        startActivity(intent);
        finish();
    }
}
