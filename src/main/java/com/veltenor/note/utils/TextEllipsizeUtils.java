/*
 * Fits text using a TextView's paint. wrapText hard-wraps text at the view's inner width, and the
 * ellipsize methods shorten one part of a composed string so that the whole fits within maxLine
 * lines of a given width. All widths come from TextPaint.measureText, so results depend on the
 * view's current font and size. wrapText reads getWidth, so it also needs a laid-out view.
 * ellipsizeRecursive trims three characters and then hands off to ellipsizeSuffix, which estimates
 * how many characters to drop from an average character width. setPlaceholderText sets
 * placeholderText and returns this for chaining.
 */
package com.veltenor.note.utils;

import android.text.TextPaint;
import android.widget.TextView;

import com.veltenor.note.library.utils.LogUtils;

public class TextEllipsizeUtils {

    String placeholderText="查看图片";

    /**
     * 按控件可用宽度为文本插入换行
     */
    public String wrapText(TextView textView) {
        String comment = textView.getText().toString();
        TextPaint textPaint = textView.getPaint();
        // The inner width excludes horizontal padding. Before layout getWidth is 0, so the width
        // is negative and every character ends up on its own line.
        float textPaintWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are dropped and the text is split on newlines; split discards trailing
        // empty strings, so "a\n\n" yields a single paragraph.
        String[] paragraphs = comment.replaceAll("\r", "").split("\n");

        StringBuilder fixedText = new StringBuilder();
        for (String para : paragraphs) {
            // A paragraph that fits is copied whole; only longer ones are measured character by
            // character.
            if (textPaint.measureText(para) <= textPaintWidth) {
                fixedText.append(para);
            } else {
                float lineWidth = 0;
                for (int index = 0; index != para.length(); ++index) {
                    char ch = para.charAt(index);
                    float charWidth = textPaint.measureText(String.valueOf(ch));
                    lineWidth += charWidth;
                    // a char wider than the whole line still takes a line of its own
                    if (lineWidth <= textPaintWidth || lineWidth == charWidth) {
                        fixedText.append(ch);
                    } else {
                        fixedText.append("\n");
                        // On overflow a newline is written and index steps back, so the same
                        // character starts the next line with lineWidth reset; e.g. with a width
                        // of 100 and 30 px characters, each line holds three characters.
                        --index;
                        lineWidth = 0;
                    }
                }
            }
            // A newline follows every paragraph, including the last one.
            fixedText.append("\n");
        }

        // Remove the last char '\n'
        if (!comment.endsWith("\n")) {
            // The final newline is removed unless the source ended with one; an empty source
            // leaves only "\n" in the builder, and this line turns it into an empty result.
            fixedText.deleteCharAt(fixedText.length() - 1);
        }

        return fixedText.toString();

    }

    public String ellipsizeLeft(TextView view, int singleLineWith, String s1, String s2, int maxLine) {
        String str = s1 + s2;
        try {
            TextPaint textPaint = view.getPaint();
            float textPaintWidth = textPaint.measureText(str);
            float s1Paint = textPaint.measureText(s1);
            LogUtils.d("TextClickUtil1", "textPaintWidth:" + textPaintWidth + "--measuredWidth:" + singleLineWith + "--prefix:" + s1Paint);

            // v is the overflow in pixels: the full width minus the room in maxLine lines; e.g.
            // 700 px of text in 2 lines of 300 px gives 100.
            float v = textPaintWidth - maxLine * singleLineWith;

            if (v > 0) {//需要截断
                // Only s1 is shortened, and only when s1 alone is wider than the overflow;
                // otherwise it is returned unchanged.
                if (s1Paint > v) {
                    int length = (s1.length());
                    float singleLength = s1Paint / length;
                    // The number of characters to drop is estimated from s1's average width plus
                    // 0.5, rounded up; e.g. 10 characters over 200 px are 20 px each, so an
                    // overflow of 50 gives ceil(3.0) = 3, and 10 - 3 - 2 = 5 characters are kept
                    // before "...".
                    double ceilD = v / singleLength + 0.5;
                    int i = (int) Math.ceil(ceilD);
                    // If the cut would leave nothing, s1 is returned in full.
                    if (s1.length() - i - 1 - 1 > 0) {
                        s1 = s1.substring(0, s1.length() - i - 1 - 1) + "...";
                    }
                    LogUtils.d("TextClickUtil1", "s2:" + s1 + "--length:" + i);
                }
            }

        } catch (Exception e) {
            // Measurement errors are printed, and s1 is returned as it stands.
            e.printStackTrace();
        }
        return s1;
    }

    /**
     * 单行超过多少显示...
     */
    public String ellipsizeSuffix(TextView view, int singleLineWith, String s1, String s2, String s3, int maxLine) {
        String str = s1 + s2 + s3;
        try {
            TextPaint textPaint = view.getPaint();
            float textPaintWidth = textPaint.measureText(str);
            float s2Paint = textPaint.measureText(s2);
            LogUtils.d("TextClickUtil", "textPaintWidth:" + textPaintWidth + "--measuredWidth:" + singleLineWith + "--s2Paint:" + s2Paint);

            // Same overflow as in ellipsizeLeft, but measured over s1 + s2 + s3, and only s2 is
            // cut.
            float v = textPaintWidth - maxLine * singleLineWith;

            if (v > 0) {//需要截断
                if (s2Paint > v) {
                    int length = (s2.length());
                    float singleLength = s2Paint / length;

                    // Here there is no 0.5 padding, and three more characters are removed to make
                    // room for "..."; e.g. 20 characters at 10 px each with a 35 px overflow drop
                    // ceil(3.5) = 4, which keeps 20 - 4 - 3 = 13.
                    int i = (int) Math.ceil(v / singleLength);
                    if (s2.length() - i - 3 > 0) {
                        s2 = s2.substring(0, s2.length() - i - 3) + "...";
                    }
                    LogUtils.d("TextClickUtil", "s2:" + s2 + "--length:" + i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s2;
    }

    /**
     * 单行超过多少显示...，先去掉末尾三个字符再截断
     */
    public String ellipsizeRecursive(TextView view, int singleLineWith, String s1, String s2, String s3, int maxLine) {
        try {
            String str = s1 + s2 + s3;
            // The overflow of the full string is rounded up; zero or less means the text fits.
            float v = measureTextWidth(str, view) - maxLine * singleLineWith;
            int result = (int) Math.ceil(v);
            if (result > 0) {
                if (s2.length() - 3 > 0) {
                    // On overflow s2 first loses its last three characters, then ellipsizeSuffix
                    // trims more if needed. "..." is added only if ellipsizeSuffix makes a cut.
                    s2 = s2.substring(0, s2.length() - 3);
                    s2 = ellipsizeSuffix(view, singleLineWith, s1, s2, s3, maxLine);
                } else {
                    // An s2 of three characters or fewer is kept whole, with "..." appended.
                    s2 = s2 + "...";
                }
            } else {
                // Text that fits still gets "..." appended.
                s2 = s2 + "...";
            }
        } catch (Exception e) {
            // On any error, "..." is appended to s2 as it stands.
            s2 = s2 + "...";
            e.printStackTrace();
        }
        return s2;
    }

    /**
     * 测量文本宽度
     *
     * @param text 需要测量的文本字符串
     * @param view 需要测量的文本控件
     */
    public float measureTextWidth(String text, TextView view) {
        return view.getPaint().measureText(text);
    }


    /**
     * 设置占位符文本
     */
    public TextEllipsizeUtils setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
        return this;
    }
}
