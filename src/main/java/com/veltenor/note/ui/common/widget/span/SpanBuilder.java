package com.veltenor.note.ui.common.widget.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

/**
 * Builds styled text piece by piece: each appended piece carries its own spans. A TextView shows
 * it directly; clickable pieces need a link movement method on the view.
 */
public class SpanBuilder extends SpannableStringBuilder {

    @Override
    public SpanBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    /** Appends text with one span over it; null or empty text adds nothing. */
    public SpanBuilder append(CharSequence text, Object span) {
        return appendWithSpans(text, span);
    }

    public SpanBuilder appendClickable(CharSequence text, ClickableSpan span) {
        return appendWithSpans(text, span);
    }

    public SpanBuilder appendWithSpans(CharSequence text, Object... spans) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Appends an image; with empty text a space stands for it. */
    public SpanBuilder appendImage(CharSequence text, ImageSpan span) {
        return appendWithSpans(TextUtils.isEmpty(text) ? " " : text, span);
    }
}
