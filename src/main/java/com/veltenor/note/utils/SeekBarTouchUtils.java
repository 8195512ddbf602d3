/*
 * Widens a SeekBar's touch area by letting another view forward touches to it. Each touch within
 * 300 pixels above or below the seekbar's hit rectangle is rebuilt at a clamped x and the
 * rectangle's vertical centre, then passed to the seekbar.
 */
package com.veltenor.note.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * 优化seekbar触摸区域事件
 */
public class SeekBarTouchUtils {
    /**
     * @param targetView    想要实现区域扩展的控件（在实际运用中即使此视图不能接收到触摸，但当其在触摸事件范围内时，seekbar也会相应触摸事件）
     * @param targetSeekBar 实际接收seekbar
     */
    public static void setSeekBarTouchArea(View targetView, SeekBar targetSeekBar) {
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getHitRect gives the rectangle in the seekbar parent's coordinates, and event
                // positions are compared with it directly.
                Rect seekBarRect = new Rect();
                //获取seekbar，进度条，滑块矩形区域
                targetSeekBar.getHitRect(seekBarRect);
                //判断触摸y坐标是否在此区域，是则触摸事件才有效
                if (event.getY() >= seekBarRect.top - 300 && event.getY() <= seekBarRect.bottom + 300) {
                    float y = seekBarRect.top + seekBarRect.height() / 2;//获取y中心，这样就不会出现点击一定y坐标滑块才移动的现象
                    // Clamped to 0..width: with left 40 and width 600, x 20 becomes 0 and x 700
                    // becomes 600.
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) {//获取x坐标在区域内的位置
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y, event.getMetaState());//设置触摸点
                    boolean handled = targetSeekBar.onTouchEvent(me);
                    // Recycled because obtain() takes the event from a shared pool.
                    me.recycle();
                    return handled;
                } else {
                    // Touches outside the band are not forwarded.
                    return false;
                }
            }
        });
    }
}
