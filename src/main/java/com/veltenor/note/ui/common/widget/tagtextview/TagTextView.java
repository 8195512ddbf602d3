package com.veltenor.note.ui.common.widget.tagtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text with a small tag (a word on its own background) set into it at a given index; the
 * default puts the tag before the text.
 */
public class TagTextView extends AppCompatTextView {

    public static final int DEFAULT_TAGS_INDEX = 0;

    private int tagTextColor = Color.WHITE;
    private float tagTextSize;
    private int tagsIndex = DEFAULT_TAGS_INDEX;
    private int tagsBackground;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tagTextSize = getTextSize();
    }

    public void setTagTextColor(String color) {
        tagTextColor = Color.parseColor(color);
    }

    /** The size in sp. */
    public void setTagTextSize(int size) {
        tagTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    public void setTagsIndex(int index) {
        tagsIndex = index;
    }

    public void setTagsBackgroundStyle(int drawableId) {
        tagsBackground = drawableId;
    }

    public void setTagText(String tag, String text) {
        String content = text == null ? "" : text;
        int index = Math.max(0, Math.min(tagsIndex, content.length()));
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.insert(index, tag + " ");
        Drawable background = tagsBackground == 0 ? null : ContextCompat.getDrawable(getContext(), tagsBackground);
        builder.setSpan(new TagSpan(background), index, index + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    private class TagSpan extends ReplacementSpan {
        private final Drawable background;
        private final int padding = (int) (4 * getResources().getDisplayMetrics().density);

        TagSpan(Drawable background) {
            this.background = background;
        }

        private Paint tagPaint(Paint paint) {
            Paint tag = new Paint(paint);
            tag.setTextSize(tagTextSize);
            tag.setColor(tagTextColor);
            return tag;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return (int) tagPaint(paint).measureText(text, start, end) + padding * 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint tag = tagPaint(paint);
            int width = getSize(paint, text, start, end, null);
            Paint.FontMetricsInt fm = tag.getFontMetricsInt();
            int center = (y + paint.getFontMetricsInt().descent + y + paint.getFontMetricsInt().ascent) / 2;
            int height = fm.descent - fm.ascent;
            if (background != null) {
                background.setBounds(new Rect((int) x, center - height / 2, (int) x + width, center + height / 2));
                background.draw(canvas);
            }
            canvas.drawText(text, start, end, x + padding, center - (fm.descent + fm.ascent) / 2f, tag);
        }
    }
}
