package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng push's UmengNotifyClickActivity (the served push 6.0.1 AAR needs the common jar, which fails
 * class verification on this host). No push service runs here: the activity hands the intent that opened it, which
 * carries the notification's message, to {@link #onMessage(Intent)} once it is created.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().post(() -> onMessage(getIntent()));
    }

    public void onMessage(Intent intent) {
    }
}
