/*
 * Navigator strategy that starts the order screen from the given context.
 */
package com.veltenor.note.login.manager;

import android.content.Context;
import android.content.Intent;

import com.veltenor.note.ui.flower.activity.OrderActivity;

public class OrderNavigator implements Navigator {
    @Override
    public void navigate(Context context) {
        context.startActivity(new Intent(context, OrderActivity.class));
    }
}
