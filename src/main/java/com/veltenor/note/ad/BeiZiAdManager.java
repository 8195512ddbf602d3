package com.veltenor.note.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.veltenor.note.event.AdLoadFailedEvent;
import com.veltenor.note.helper.EventBusHelper;

/**
 * Stand-in for the BeiZi launch ad (the BeiZi ad SDK is not in this build). It behaves like a
 * device where the SDK serves no ad: loading reports failure, and the host shows its own splash.
 */
public class BeiZiAdManager {
    private final ViewGroup adContainer;

    /**
     * The activity and the splash flag would go to the SDK; with no SDK only the container is used.
     */
    public BeiZiAdManager(Activity activity, ViewGroup adContainer, boolean isSplash) {
        this.adContainer = adContainer;
    }

    /**
     * The failure arrives on the main thread after this call returns, as an SDK callback would.
     */
    public void loadAd() {
        adContainer.post(() -> EventBusHelper.post(new AdLoadFailedEvent()));
    }
}
