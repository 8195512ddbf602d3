/*
 * A TextView that paints a colored badge, either a small dot or a pill holding text, near the
 * top-right of its content. The constructor reads the badge text, color, height and visibility
 * from XML attributes into a private BadgeDrawable. onMeasure moves the badge after every measure
 * pass, and draw paints it on top of the normal TextView output. The chainable setters change the
 * drawable and then invalidate the button so the change appears.
 */
package com.veltenor.note.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltenor.note.library.R;

/**
 * 自带控件类型的红点，只适合 TextView 等具备大小可以浮动的元素
 */
public class BadgeButton extends TextView {

    private BadgeDrawable badgeDrawable;

    public BadgeButton(Context context) {
        this(context, null);

    }

    public BadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        String text = typedArray.getString(R.styleable.BadgeButton_btnBadgeText);
        // If the attribute is not set, an opaque default color is used.
        int badgeColor = typedArray.getColor(R.styleable.BadgeButton_btnBadgeColor, 0xFFFF4081);
        // The default height is 12 dp converted to pixels, so a density of 2.0 gives 24 px.
        int badgeHeight = typedArray.getDimensionPixelSize(R.styleable.BadgeButton_btnBadgeHeight,
                (int) (12 * getResources().getDisplayMetrics().density));
        boolean badgeVisible = typedArray.getBoolean(R.styleable.BadgeButton_btnBadgeVisible, false);
        // Every value is read before the TypedArray is recycled, and none is read after.
        typedArray.recycle();
        // Must run before setText, because setText sizes the badge from this height.
        badgeDrawable = new BadgeDrawable(badgeHeight, badgeColor);
        badgeDrawable.setBadgeVisible(badgeVisible);
        badgeDrawable.setText(text);
        // Re-applies the top drawable taken from XML so that a drawable with empty bounds is given
        // a size before it is laid out.
        setTopDrawable(getCompoundDrawables()[1]);
    }

    public BadgeButton setBadgeText(String text) {
        badgeDrawable.setText(text);
        invalidate();
        return this;
    }

    public BadgeButton setBadgeVisible(boolean visible) {
        badgeDrawable.setBadgeVisible(visible);
        invalidate();
        return this;
    }

    public BadgeButton setTopDrawable(Drawable drawable) {
        // A drawable without bounds is given a square whose side is its intrinsic height.
        // Drawables that already have bounds keep them.
        if (drawable != null && drawable.getBounds().isEmpty())
            drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
        Drawable[] draw = getCompoundDrawables();
        setCompoundDrawables(draw[0], drawable, draw[2], draw[3]);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so the badge sits above the text and the compound drawables.
        badgeDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // With a top icon, the badge is centered on the icon's right edge, assuming the icon is
        // centered: width 200 and icon 48 give x = 124. Without an icon, it is centered on the
        // right end of the first text line. The y value is the top padding.
        if (getCompoundDrawables()[1] != null)
            badgeDrawable.reposition(
                    (width + getCompoundDrawables()[1].getIntrinsicWidth()) / 2,
                    getPaddingTop(),
                    width);
        else
            badgeDrawable.reposition(
                    ((int) getLayout().getLineWidth(0) + width) / 2,
                    getPaddingTop(),
                    width);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * A solid GradientDrawable whose corner radius tracks its height, which makes it a circle or a
     * pill. It is positioned by hand and never attached to the view as a compound drawable.
     */
    private static class BadgeDrawable extends GradientDrawable {

        /**
         * The text is white and centered horizontally on the x passed to drawText.
         */
        private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        private String text;
        /**
         * The full badge height in pixels. It sets the text size (80%), the side padding and the
         * dot size.
         */
        private int height = 0;
        private boolean visible;

        public BadgeDrawable(int height, int color) {
            setColor(color);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(height * 0.8f);
            this.height = height;
        }

        /**
         * Centers the current bounds on (x, y). The right edge is kept at least 20% of the height
         * inside limit, and the top never goes above 0. Example: a 24 px badge with x 124, y 8 and
         * limit 200 gives left = min(112, 172) = 112 and top = max(0, -4) = 0.
         */
        void reposition(int x, int y, int limit) {
            Rect b = getBounds();
            b.offsetTo(
                    Math.min(x - b.width() / 2, limit - b.width() - (int) (height * 0.2f)),
                    Math.max(0, y - b.height() / 2));
            setBounds(b);
        }

        /**
         * Keeps the top-left corner and changes only the size. The bounds change also triggers
         * onBoundsChange, which updates the corner radius.
         */
        void resize(int width, int height) {
            Rect b = getBounds();
            int x = b.left, y = b.top;
            setBounds(x, y, x + width, y + height);
            invalidateSelf();
        }

        public void setText(String text) {
            this.text = text;
            // Empty or null text gives a dot 65% of the height, so a height of 24 gives a 15 px
            // square. Otherwise the width is the text width plus 40% of the height, but never less
            // than the height. For example, "3" at 10 px gives 19, which is raised to 24 and makes
            // a circle, while "99+" at 30 px gives a 39 by 24 pill.
            if (TextUtils.isEmpty(text))
                resize((int) (0.65 * height), (int) (0.65 * height));
            else
                resize(Math.max((int) (textPaint.measureText(text) + 0.4 * height), height), height);
        }

        public void setBadgeVisible(boolean visible) {
            // The badge has no callback, so invalidateSelf reaches no view; the button's setters
            // invalidate the button.
            if (this.visible != visible) {
                invalidateSelf();
            }
            this.visible = visible;
        }

        @Override
        public void draw(Canvas canvas) {
            // A hidden badge draws neither its background nor its text.
            if (!visible) return;
            super.draw(canvas);
            if (TextUtils.isEmpty(text)) return;
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centers the glyphs vertically in the bounds.
            canvas.drawText(text,
                    getBounds().exactCenterX(),
                    getBounds().exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // A radius of half the height rounds both ends fully. It is recomputed on every bounds
            // change, so resize keeps the shape.
            setCornerRadius(getBounds().height() / 2.0f);
        }
    }
}
