/*
 * Builder gathers the view, size, animation style and dismiss listener, and create passes them to
 * the private constructor, which makes the PopupWindow at once. showAtLocation returns the same
 * object, and dismiss closes the window. The builder stores context but never reads it.
 */
package com.veltenor.note.widget.pointer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window built step by step: content view, size, animation and dismiss listener. It
 * closes on a touch outside.
 */
public class PopupBuilder {

    private final PopupWindow window;

    private PopupBuilder(Builder builder) {
        // The last argument true makes the window focusable. Together with setOutsideTouchable and
        // a background drawable, a touch outside dismisses it, and the transparent background
        // leaves the content view's own look.
        window = new PopupWindow(builder.view, builder.width, builder.height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // A style of 0 leaves the platform's default animation.
        if (builder.animationStyle != 0) {
            window.setAnimationStyle(builder.animationStyle);
        }
        // The listener may be null when none was set.
        window.setOnDismissListener(builder.dismissListener);
    }

    public PopupBuilder showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * The view has no default; create without setView passes null to the window.
         */
        private View view;
        /**
         * Wrap content until size replaces both values.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public PopupBuilder create() {
            return new PopupBuilder(this);
        }
    }
}
