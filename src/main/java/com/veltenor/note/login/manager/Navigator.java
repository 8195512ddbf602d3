/*
 * Single-method strategy for moving from a context to another screen.
 */
package com.veltenor.note.login.manager;

import android.content.Context;

public interface Navigator {
    void navigate(Context context);
}
