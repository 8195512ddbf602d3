/*
 * Navigator strategy whose navigate starts the login screen as a new activity from the given
 * context, through the private openLogin.
 */
package com.veltenor.note.login.manager;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.ui.login.activity.LoginActivity;

public class LoginActivityNavigator implements Navigator {
    @Override
    public void navigate(Context context) {
        openLogin(context);
    }

    private void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
