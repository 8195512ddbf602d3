/*
 * Loads a splash ad through TbsAdAgent into the container and turns the agent's callbacks into
 * event-bus posts. It posts AdPresentEvent when the ad is displayed, ContactInfo on a click, and
 * ReloadEvent when the ad finishes or permission is denied. When no ad is available, the backupAd
 * argument chooses the next step. The agent observes this fragment's lifecycle and receives its
 * forwarded permission results.
 */
package com.veltenor.note.ui.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.event.AdPresentEvent;
import com.veltenor.note.event.ContactInfo;
import com.veltenor.note.event.PositionEvent;
import com.veltenor.note.event.ReloadEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.home.model.TbsAdAgent;

public class GDTAdFragment extends BaseFragment {

    private static final String BACKUP_AD_KEY = "backup_ad";

    private ViewGroup adContainer;
    private TextView skipView;
    private TbsAdAgent adAgent;
    private int backupAd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gdt_ad;
    }

    @Override
    protected void initView(View root) {
        adContainer = root.findViewById(R.id.ad_container);
        skipView = root.findViewById(R.id.ad_skip);
        adAgent = new TbsAdAgent(getActivity());
        // Registered as a lifecycle observer so the agent receives this fragment's lifecycle
        // callbacks.
        getLifecycle().addObserver(adAgent);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            // Without arguments backupAd stays 0, which postAdFallback treats like any value other
            // than 2.
            backupAd = (int) getArguments().get(BACKUP_AD_KEY);
        }
        LogUtils.log("GDTAdFragment", "backupAd:" + backupAd);

        adAgent.setOnAdListener(new TbsAdAgent.OnAdListener() {
            @Override
            public void onAdPresent() {
                LogUtils.log("GDTAdFragment", "ad present.");
                // The skip button background changes only after the agent reports that an ad is
                // shown.
                skipView.setBackgroundResource(R.drawable.loading_third_skip);
                EventBusHelper.post(new AdPresentEvent("YOUR_GDT_POSITION_ID", "gdt", "gdt", ""));
            }

            @Override
            public void onFinish() {
                LogUtils.log("GDTAdFragment", "finish.");
                // ReloadEvent ends the ad screen for its subscriber; AdFragment, for example,
                // routes onward or finishes its host.
                EventBusHelper.post(new ReloadEvent());
            }

            @Override
            public void onNoAd() {
                LogUtils.log("GDTAdFragment", "no ad.");
                postAdFallback(backupAd);
            }

            @Override
            public void onPermissionDeny() {
                LogUtils.log("GDTAdFragment", "permission deny.");
                EventBusHelper.post(new ReloadEvent());
            }

            @Override
            public void onclick() {
                LogUtils.log("GDTAdFragment", "ad click.");
                EventBusHelper.post(new ContactInfo("YOUR_GDT_POSITION_ID", "gdt", "gdt", ""));
            }
        });
        adAgent.fetchSplashAD(adContainer);
    }

    /**
     * 没有广告的时候根据配置来处理
     */
    private void postAdFallback(int backupAd) {
        // A value of 2 ends the ad screen. Any other value, for example 1 or 0, is posted as a
        // PositionEvent carrying that number.
        if (backupAd != 2) {
            EventBusHelper.post(new PositionEvent(backupAd));
        } else {
            EventBusHelper.post(new ReloadEvent());
        }
    }

    /**
     * backUpAd is stored as an int under the key that initListener reads.
     */
    public static GDTAdFragment newInstance(int backUpAd) {
        Bundle bundle = new Bundle();
        bundle.putInt(BACKUP_AD_KEY, backUpAd);
        GDTAdFragment fragment = new GDTAdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (adAgent != null) {
            // Forwarded so the agent can react to permission results delivered to this fragment.
            // The null check covers a call that arrives before initView has created the agent.
            adAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
