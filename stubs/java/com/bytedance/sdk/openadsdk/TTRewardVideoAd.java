package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): a reward video ad. The
 * stand-in never delivers one.
 */
public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean verify, int amount, Bundle extra);

        void onSkippedVideo();
    }
}
