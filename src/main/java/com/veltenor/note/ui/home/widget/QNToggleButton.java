/*
 * Radio button with two looks driven by styled attributes. When checked, it drops its text and
 * icon and shows a background resource. When unchecked, it shows a text with an icon above it and
 * no background. updateState applies the look for the current checked state; the constructors read
 * the attributes and call it once, and nothing in this class reruns it when the checked state
 * changes. onDraw shifts the canvas so that a left icon and the text are centred together.
 */
package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;

public class QNToggleButton extends AppCompatRadioButton {

    private int checkedBackgroundRes;
    private int uncheckedIconRes;
    private String uncheckedText;

    public QNToggleButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The indexes follow the styleable order used here: 0 is the checked background, 1 the
        // unchecked text and 2 the unchecked icon. A missing resource reads as 0 and a missing
        // text reads as null.
        TypedArray toggleButton = context.obtainStyledAttributes(attrs, R.styleable.QNToggleButton);
        uncheckedText = toggleButton.getString(1);
        checkedBackgroundRes = toggleButton.getResourceId(0, 0);
        uncheckedIconRes = toggleButton.getResourceId(2, 0);
        toggleButton.recycle();
        updateState();
    }

    public QNToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public QNToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void updateState() {
        if (isChecked()) {
            setText("");
            Drawable checkedDrawable = checkedBackgroundRes != 0 ? getResources().getDrawable(checkedBackgroundRes) : null;
            if (checkedDrawable != null) {
                checkedDrawable.setBounds(0, 0, checkedDrawable.getIntrinsicWidth(), checkedDrawable.getIntrinsicHeight());
            }
            setCompoundDrawables(null, null, null, null);
            setCompoundDrawablePadding(0);
            // A checkedBackgroundRes of 0 clears the background.
            setBackgroundResource(checkedBackgroundRes);
        } else {
            setText(uncheckedText);
            Drawable drawable = uncheckedIconRes != 0 ? getResources().getDrawable(uncheckedIconRes) : null;
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            setCompoundDrawables(null, drawable, null, null);
            // Puts a 5 dp gap between the top icon and the text.
            setCompoundDrawablePadding(DensityUtils.dp2px(5f));
            setBackgroundResource(0);
        }
    }

    @Override
    public boolean isSelected() {
        String currentText = getText().toString();
        // True only when the button is checked and the shown text differs from uncheckedText.
        // After updateState runs in the checked state the text is empty, so this holds whenever
        // uncheckedText is non-empty.
        return isChecked() && !currentText.equals(uncheckedText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[0];
        if (drawable != null) {
            Paint paint = getPaint();
            String text = getText().toString();
            float strWidth = paint.measureText(text);//获取字符串的长度

            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();

            float contentWidth = strWidth + drawableWidth + drawablePadding;
            // Centres the left icon, the padding and the text as one block. For a 200 px wide view
            // with 40 px of text, a 24 px icon and 6 px padding, contentWidth is 70 and the canvas
            // moves right by 65.
            canvas.translate((getWidth() - contentWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
