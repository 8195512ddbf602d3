package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): a feed ad. The stand-in never
 * delivers one.
 */
public interface TTFeedAd {
}
