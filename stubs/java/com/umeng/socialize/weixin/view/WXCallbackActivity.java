package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): its WeChat callback screen, which
 * the app only names.
 */
public class WXCallbackActivity extends Activity {
}
