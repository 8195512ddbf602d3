/*
 * Lets the user pick male, female or "decide later" during sign-up, stores the choice as 1, 2 or 3
 * under key "sex" in the "sex" preference store, and opens RegisterSelectStarActivity. Skipping or
 * pressing back returns instead to WelcomeActivity and removes the WeChat authorization.
 * initListener uses the fields that initView assigns, so initView must run first.
 */
package com.veltenor.note.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.utils.TextViewUtils;
import com.veltenor.note.widget.EventTracker;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SelectSexActivity extends BaseActivity {
    private TextView maleText;
    private TextView femaleText;
    private TextView skipText;
    private TextView titleText;
    private ImageView maleIcon;
    private ImageView femaleIcon;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing WelcomeActivity in the task to the front and
     * finishes the activities above it, this one included. deleteOauth is given a null listener,
     * so its result is never observed.
     */
    private void skipToWelcome(View view) {

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //解绑微信登录
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Updates both icons and both labels so that only the male option looks selected. This
     * activity is not finished, so pressing back on the next screen returns here, where the choice
     * can be changed and written again.
     */
    private void selectMale(View view) {
        maleIcon.setSelected(true);
        maleText.setTextColor(getResources().getColor(R.color.first_title));
        femaleIcon.setSelected(false);
        femaleText.setTextColor(getResources().getColor(R.color.second_title));
        // 男 1
        SpUtils.getInstance("sex").put("sex", 1);

        startActivity(new Intent(this, RegisterSelectStarActivity.class));
        EventTracker.onEvent(9);
    }

    /**
     * Mirrors selectMale: only the female option is highlighted and 2 is stored.
     */
    private void selectFemale(View view) {
        maleIcon.setSelected(false);
        maleText.setTextColor(getResources().getColor(R.color.second_title));
        femaleIcon.setSelected(true);
        femaleText.setTextColor(getResources().getColor(R.color.first_title));
        // 女 2
        SpUtils.getInstance("sex").put("sex", 2);

        startActivity(new Intent(this, RegisterSelectStarActivity.class));
        EventTracker.onEvent(10);
    }

    /**
     * Calls super first and then repeats the same WelcomeActivity navigation and WeChat unbinding
     * as skipToWelcome.
     */
    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //解绑微信登录
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Clears the highlight on both options, stores 3 and still continues to the next screen.
     */
    private void selectLater(View v) {
        maleIcon.setSelected(false);
        maleText.setTextColor(getResources().getColor(R.color.second_title));
        femaleIcon.setSelected(false);
        femaleText.setTextColor(getResources().getColor(R.color.second_title));
        // 以后再说
        SpUtils.getInstance("sex").put("sex", 3);
        startActivity(new Intent(this, RegisterSelectStarActivity.class));
        EventTracker.onEvent(11);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_title);
        maleIcon = findViewById(R.id.iv_male);
        femaleIcon = findViewById(R.id.iv_female);
        skipText = findViewById(R.id.tv_tiaoguo);
        maleText = findViewById(R.id.tv_male);
        femaleText = findViewById(R.id.tv_female);
    }

    @Override
    protected void initListener() {
        TextViewUtils.setBold(titleText);
        skipText.setOnClickListener(view -> skipToWelcome(view));
        maleIcon.setOnClickListener(view -> selectMale(view));
        femaleIcon.setOnClickListener(view -> selectFemale(view));
        // The "later" view is looked up here instead of being kept in a field.
        findViewById(R.id.tv_jump).setOnClickListener(view -> selectLater(view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题 必须在super前面，否则没用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_sex;
    }
}
