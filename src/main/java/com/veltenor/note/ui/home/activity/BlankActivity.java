/*
 * Full-screen entry activity that routes to the next screen in a fixed order. First it tries
 * deep-link handling, and then it finishes at once if the intent has the brought-to-front flag.
 * Otherwise a logged-in user goes straight to SplashActivity with the push and umeng extras. A
 * user with a "user" file goes to LoginActivity after 1.5 s, and anyone else sees the blank layout
 * and then WelcomeActivity after 1.5 s. The timers are held in one container that is cleared in
 * onDestroy.
 */
package com.veltenor.note.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.helper.DeepLinkHandler;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.ui.login.activity.WelcomeActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BlankActivity extends Activity {

    /**
     * Holds the pending 1.5 s timers so that onDestroy can drop them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean handleIntentData(Intent intent) {
        Uri data = intent.getData();
        // When the link is handled, onCreate returns without any routing or finish.
        if (DeepLinkHandler.handleUri(this, data)) {
            return true;
        }
        return false;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /**
         * 处理Deep Link
         */
        if (handleIntentData(getIntent())) {
            return;
        }
        // An intent flagged as bringing an existing activity to the front ends this one
        // immediately, without routing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // The file check runs every time, but its result matters only when no user is logged in.
        boolean isWelcomed = FileUtils.exists(this,"user");
        if (UserSession.isLoggedIn()) {
            final Intent intent = new Intent(this, SplashActivity.class);
            // This may be null, and it is forwarded as is.
            String pushMsg = getIntent().getStringExtra("push_data");
            LogUtils.log("BlankActivity", "pushMsg:" + pushMsg);
            intent.putExtra("push_data", pushMsg);
            // The umeng extra is copied only when it is present, unlike push_data, which is always
            // put.
            if (getIntent() != null && getIntent().hasExtra("intent_umeng_type")) {
                intent.putExtra("intent_umeng_type", getIntent().getStringExtra("intent_umeng_type"));
            }
            startActivity(intent);
            finish();
        } else if (isWelcomed){
            // The returning user sees no layout during the delay, since setContentView is called
            // only on the first-run path.
            Disposable d = Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            final Intent intent = new Intent(BlankActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, throwable -> {
                    });
            disposables.add(d);
        } else {
            // Only the first-run path inflates a layout, and it is shown for the 1.5 s before
            // WelcomeActivity opens.
            setContentView(R.layout.activity_blank);
            Disposable d = Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            final Intent intent = new Intent(BlankActivity.this,WelcomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, throwable -> {
                    });
            disposables.add(d);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The window background drawable is released once the activity is destroyed.
        getWindow().setBackgroundDrawable(null);
        // clear disposes any timer still pending, so a destroyed activity does not start
        // LoginActivity or WelcomeActivity.
        disposables.clear();
    }

}
