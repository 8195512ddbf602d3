/*
 * Role picker: it shows eight role images and a back text, marks the tapped image as selected
 * while clearing the other seven, and opens SetRoleInfoActivity with that role's number in the
 * intent_role_id extra. Views are looked up in initView and given method-reference click handlers
 * in initListener, so initView has to run first or the listeners would be set on null fields.
 * Every role handler follows the same pattern with its own number from 1 to 8. The picker is not
 * finished when the next screen opens; only the back text closes it.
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

/**
 * SelectRoleActivity
 * 添加角色，角色选择页面
 */
public class SelectRoleActivity extends BaseActivity {
    /**
     * 返回
     */
    private TextView backButton;
    /**
     * 爸爸
     */
    private ImageView dadImage;
    /**
     * 妈妈
     */
    private ImageView momImage;
    /**
     * 男朋友
     */
    private ImageView boyFriendImage;
    /**
     * 女朋友
     */
    private ImageView girlFriendImage;
    /**
     * 儿子
     */
    private ImageView sonImage;
    /**
     * 女儿
     */
    private ImageView daughterImage;
    /**
     * 汪星人
     */
    private ImageView dogImage;
    /**
     * 喵星人
     */
    private ImageView catImage;

    @Override
    protected void initView() {
        // findViewById returns null for any id missing from activity_select_role, and that would
        // only surface when bindClickListeners dereferences the field.
        backButton = (TextView) findViewById(R.id.back);
        dadImage = (ImageView) findViewById(R.id.iv_dad);
        momImage = (ImageView) findViewById(R.id.iv_mom);
        boyFriendImage = (ImageView) findViewById(R.id.iv_boy_friend);
        girlFriendImage = (ImageView) findViewById(R.id.iv_girl_friend);
        sonImage = (ImageView) findViewById(R.id.iv_son);
        daughterImage = (ImageView) findViewById(R.id.iv_daughter);
        dogImage = (ImageView) findViewById(R.id.iv_wang);
        catImage = (ImageView) findViewById(R.id.iv_miao);
    }

    /**
     * bindClickListeners dereferences every view field, so it depends on initView having filled
     * them.
     */
    @Override
    protected void initListener() {
        bindClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before the window's content is set, so it is called
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds the back text and the eight role images looked up in initView.
        return R.layout.activity_select_role;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Each view gets exactly one method-reference handler, so the order of these calls does
        // not matter.
        backButton.setOnClickListener(SelectRoleActivity.this::onBackClick);
        dadImage.setOnClickListener(SelectRoleActivity.this::onDadClick);
        momImage.setOnClickListener(SelectRoleActivity.this::onMomClick);
        boyFriendImage.setOnClickListener(SelectRoleActivity.this::onBoyFriendClick);
        girlFriendImage.setOnClickListener(SelectRoleActivity.this::onGirlFriendClick);
        sonImage.setOnClickListener(SelectRoleActivity.this::onSonClick);
        daughterImage.setOnClickListener(SelectRoleActivity.this::onDaughterClick);
        catImage.setOnClickListener(SelectRoleActivity.this::onCatClick);
        dogImage.setOnClickListener(SelectRoleActivity.this::onDogClick);
    }

    /**
     * 跳转到填写角色信息页面
     */
    private void openSetRoleInfo(int roleId) {
        // The role number is the only data passed. This screen stays open, so back from the next
        // page returns here with the last choice still marked.
        Intent intent = new Intent(this, SetRoleInfoActivity.class);
        /**
         * 1.爸爸， 3.男朋友
         * 2.妈妈，4.女朋友
         * 5.儿子，7.喵星人
         * 6.女儿，8.汪星人
         */
        intent.putExtra("intent_role_id", roleId);
        startActivity(intent);
    }

    /**
     * Closes the picker without choosing a role.
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击了“爸爸”
     *
     * @param v the view to click
     */
    private void onDadClick(View v) {
        // Selected state is set on all eight images so exactly one stays marked; for example,
        // tapping dad after cat unselects cat. Then role 1 is opened.
        dadImage.setSelected(true);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(1);
    }

    /**
     * 点击了“妈妈”
     *
     * @param v the view to click
     */
    private void onMomClick(View v) {
        // Same pattern as onDadClick: only momImage stays selected, then role 2 is opened.
        dadImage.setSelected(false);
        momImage.setSelected(true);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(2);
    }

    /**
     * 点击了“男朋友”
     *
     * @param v the view to click
     */
    private void onBoyFriendClick(View v) {
        // Only boyFriendImage stays selected, then role 3 is opened.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(true);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(3);
    }

    /**
     * 点击了“女朋友”
     *
     * @param v the view to click
     */
    private void onGirlFriendClick(View v) {
        // Only girlFriendImage stays selected, then role 4 is opened.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(true);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(4);
    }

    /**
     * 点击了“儿子”
     *
     * @param v the view to click
     */
    private void onSonClick(View v) {
        // Only sonImage stays selected, then role 5 is opened.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(true);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(5);
    }

    /**
     * 点击了“女儿”
     *
     * @param v the view to click
     */
    private void onDaughterClick(View v) {
        // Only daughterImage stays selected, then role 6 is opened.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(true);
        dogImage.setSelected(false);
        catImage.setSelected(false);
        openSetRoleInfo(6);
    }

    /**
     * 点击了“喵星人”
     *
     * @param v the view to click
     */
    private void onCatClick(View v) {
        // Only catImage stays selected. Cat uses role 7 even though its listener is bound after
        // dog's and its view is looked up after dog's.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(false);
        catImage.setSelected(true);
        openSetRoleInfo(7);
    }

    /**
     * 点击了“汪星人”
     *
     * @param v the view to click
     */
    private void onDogClick(View v) {
        // Only dogImage stays selected, then role 8, the last number in the mapping, is opened.
        dadImage.setSelected(false);
        momImage.setSelected(false);
        boyFriendImage.setSelected(false);
        girlFriendImage.setSelected(false);
        sonImage.setSelected(false);
        daughterImage.setSelected(false);
        dogImage.setSelected(true);
        catImage.setSelected(false);
        openSetRoleInfo(8);
    }
}
