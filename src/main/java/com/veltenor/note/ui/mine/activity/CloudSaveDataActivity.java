/*
 * Settings screen with one toggle, "Wi-Fi only", shown as a check icon to the right of its text.
 * The activity is its own click listener and branches on the view id: back finishes, and the Wi-Fi
 * row flips wifiOnly and redraws the icon. The flag lives only in memory.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;

public class CloudSaveDataActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView wifiOption;
    /**
     * Starts true on every creation of the activity; the shown code never persists it.
     */
    private boolean wifiOnly = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudSaveDataActivity.class));
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        wifiOption.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.tv_back);
        wifiOption = findViewById(R.id.tv_wifi);

        bindClicks();
    }

    @Override
    protected void initListener() {
        updateWifiIcon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_wifi) {
            wifiOnly = !wifiOnly;
            updateWifiIcon();
        }
    }

    /**
     * Fetches the check drawable on each call, and setting all four compound drawables to null
     * removes the icon when the toggle is off.
     */
    private void updateWifiIcon() {
        Drawable rightIcon = ContextCompat.getDrawable(this, R.drawable.icon_selected);
        if (wifiOnly) {
            wifiOption.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        } else {
            wifiOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_save_data;
    }
}
