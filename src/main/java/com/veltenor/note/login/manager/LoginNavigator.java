/*
 * Process-wide navigator that forwards navigate to a replaceable strategy, which starts out as the
 * login-screen navigator; it also has helpers that start the login screen or any given intent
 * directly.
 */
package com.veltenor.note.login.manager;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.ui.login.activity.LoginActivity;

public class LoginNavigator implements Navigator {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static LoginNavigator instance = new LoginNavigator();

    /**
     * Replaced by setStrategy; each later navigate call uses the strategy set last.
     */
    Navigator strategy;

    private LoginNavigator() {
        strategy = new LoginActivityNavigator();
    }

    public static LoginNavigator getInstance() {
        return instance;
    }

    @Override
    public void navigate(Context context) {
        strategy.navigate(context);
    }

    public void setStrategy(Navigator strategy) {
        this.strategy = strategy;
    }

    public void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void openIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
