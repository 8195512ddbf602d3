/*
 * Small TextView styling helpers: they apply fake bold through the view's paint and size a view to
 * a square large enough for a given text. Both change the view in place.
 */
package com.veltenor.note.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenor.note.library.utils.DensityUtils;

public class TextViewUtils {

    /**
     * TextView 内容加粗
     */
    public static void setBold(TextView tv){
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * TextView 内容是否加粗
     */
    public static void setBold(TextView tv, boolean isBold){
        if (isBold){
            tv.getPaint().setFakeBoldText(true);
        }else {
            tv.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * 按文本尺寸把 TextView 设为正方形
     */
    public static void setSquareSize(String text,TextView tv){
        Rect rect = new Rect();
        Paint paint = tv.getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The minimum side is 10 dp for non-empty text and 5 dp for empty text. The larger of the
        // bounds width, the bounds height and that minimum gets 3 dp added; e.g. 40 by 20 px
        // bounds with a 30 px minimum give 40 px plus 3 dp.
        int defaultSize = DensityUtils.dp2px(TextUtils.isEmpty(text)?5.0F:10.0F);
        int size = Math.max(Math.max(rect.width(), rect.height()), defaultSize)+ DensityUtils.dp2px(3.0F);
        // getLayoutParams returns null for a view without params, so the view must already be in a
        // layout or have params set.
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = size;
        lp.height = size;
        tv.setLayoutParams(lp);
    }

}
