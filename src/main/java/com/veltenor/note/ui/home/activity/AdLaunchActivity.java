/*
 * Launch activity that loads the ad fragment straight away, without a server request, and forwards
 * the "intent_umeng_type" extra when the intent has one. Back and Home presses are consumed.
 */
package com.veltenor.note.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.home.fragment.AdFragment;

/**
 * 启动页
 */
public class AdLaunchActivity extends BaseActivity {

  public static void start(Context context) {
    Intent starter = new Intent(context, AdLaunchActivity.class);
    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initListener() {
    // A missing intent or extra gives null, and the ad data argument is always null here.
    AdFragment fragment = AdFragment.newInstance(
        getIntent() != null && getIntent().hasExtra("intent_umeng_type") ? getIntent().getStringExtra("intent_umeng_type") : null, null);
    loadRootFragment(R.id.ad_container, fragment);

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ad;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // This consumes Back and Home in the same way as AdBackStageActivity.
    return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
  }

}
