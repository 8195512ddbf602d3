package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (not served by any registry). Its ad loader loads nothing:
 * every request reports onError(NO_AD) on the main thread.
 */
public class TTAdManager {
    /** The only failure the stand-in reports: there is no ad to serve. */
    public static final int NO_AD = 1;

    public TTAdNative createAdNative(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                main.post(() -> listener.onError(NO_AD, "no ad for slot " + slot.getCodeId()));
            }

            @Override
            public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
                main.post(() -> listener.onError(NO_AD, "no ad for slot " + slot.getCodeId()));
            }
        };
    }
}
