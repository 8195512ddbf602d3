/*
 * Radio button for a record tab that swaps its look with the checked state. When checked, it shows
 * only the record_select icon on the left; when unchecked, it shows the fixed group chat label
 * with record_unselect above it. updateState applies the look and hides the standard radio circle.
 * The constructors call it once through init, and nothing here reruns it when the checked state
 * changes.
 */
package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;

public class RecordRadioButton extends AppCompatRadioButton {
    private static final String GROUP_CHAT_LABEL = "记账群聊";

    public RecordRadioButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        updateState();
    }

    public void updateState() {
        if (isChecked()) {
            setText("");
            Drawable checkedDrawable = this.getResources().getDrawable(R.drawable.record_select);
            // Bounds use the drawable's minimum size so that setCompoundDrawables has a size to
            // lay out.
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
            setCompoundDrawables(checkedDrawable, null, null, null);
            setCompoundDrawablePadding(0);
        } else {
            setText(GROUP_CHAT_LABEL);
            Drawable drawable = getResources().getDrawable(R.drawable.record_unselect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(null, drawable, null, null);
            setCompoundDrawablePadding(DensityUtils.dp2px(3f));
        }
        // A transparent button drawable hides the radio circle in both states.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isTextSelected(){
        String currentText = getText().toString();
        // True only when the button is checked and the label is not showing, which is the state
        // updateState leaves after a check.
        return isChecked() && !GROUP_CHAT_LABEL.equals(currentText);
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
            // Only the checked look has a left icon, and its text is empty. For a 120 px view and
            // a 48 px icon the shift is (120 - 48) / 2 + 1 = 37 px, one pixel right of centre.
            canvas.translate((getWidth() - contentWidth) / 2 + 1, 0);
        }
        super.onDraw(canvas);
    }


    public RecordRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
