/*
 * Shows a clear icon at the end only while the field has text, and an optional search icon at the
 * start. The text watcher and setSearchDrawable both go through updateDrawables. onTouchEvent
 * empties the field when the end icon is tapped, and the watcher then hides the icon.
 */
package com.veltenor.note.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A text field with a clear button at its end while it holds text, and an optional search icon at
 * its start.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private Drawable searchDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Loaded before the watcher and the first updateDrawables, because both of them read it.
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDrawables();
            }
        });
        // Text set from XML by the super constructor arrives before the watcher exists, so the
        // icons are brought into line once here.
        updateDrawables();
    }

    public void setSearchDrawable(Drawable drawable) {
        searchDrawable = drawable;
        updateDrawables();
    }

    private void updateDrawables() {
        Drawable end = getText() != null && getText().length() > 0 ? clearDrawable : null;
        // The relative setter places start and end by layout direction; intrinsic bounds draw each
        // icon at its own size.
        setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, end, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative array is the end drawable, which is null while the field is
        // empty.
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area is an icon-wide strip just inside the end padding: with width 600, padding
        // 20 and an icon 48 wide, x must be 532 or more. Only the finger lift clears the field,
        // and the event is then consumed.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
