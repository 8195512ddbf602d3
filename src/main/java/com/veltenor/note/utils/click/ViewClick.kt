/*
 * Debounces clicks by storing, as tags on each View, a minimum interval and the last click time. A
 * listener runs only when enough time has passed.
 */
package com.veltenor.note.utils.click

import android.view.View
import com.veltenor.note.R

/**
 * 校验和记录View被点击的时间戳
 *
 * @param view 需要校验和记录的View
 */
@Suppress("SameParameterValue")
private fun <T : View> checkAndRecordClick(view: T): Boolean {
    val currentTime = System.currentTimeMillis()
    // An unset delay reads as 0, so any click passes until withTrigger or setTriggerClickListener
    // sets one.
    val triggerDelay = view.triggerDelay
    val triggerLastTime = view.triggerLastTime
    // Example: with delay 500, last click at 1000 and now 1300, the gap is 300, so the click is
    // dropped. The time is still recorded, so steady tapping keeps postponing the next allowed
    // click.
    val clickAllowed = currentTime - triggerLastTime >= triggerDelay
    view.triggerLastTime = currentTime
    return clickAllowed
}


/**
 * 设置View触发Click事件的最小间隔时间。默认为500ms。
 *
 * @param delay View触发Click事件的最小间隔时间
 */
@Suppress("SameParameterValue")
fun <T : View> T.withTrigger(delay: Long = 500): T {
    triggerDelay = delay
    return this
}


/**
 * 设置View触发Click事件的最小间隔时间
 *
 * @param time View触发Click事件的最小间隔时间，默认为500ms
 */
@Suppress("SameParameterValue")
fun <T : View> T.setTriggerClickListener(time: Long = 500, block: T.() -> Unit) {
    triggerDelay = time
    // The delay is stored before the listener is installed, and setOnClickListener replaces any
    // earlier click listener.
    setSingleClickListener(block)
}


/**
 * 设置单击监听器
 *
 * 验证定义时间间隔内是否已经点击过，如果没有点击过则认为是单击事件。
 *
 * @param block 单击事件回调
 */
@Suppress("SameParameterValue")
fun <T : View> T.setSingleClickListener(block: T.() -> Unit) {
    this.setOnClickListener {
        if (checkAndRecordClick(this)) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}


/**
 * View被触发的最小间隔时间，未设置时为0
 */
private var <T : View> T.triggerDelay: Long
    set(value) = setTag(R.id.trigger_delay, value)
    get() = if (getTag(R.id.trigger_delay) != null) getTag(R.id.trigger_delay) as Long else 0


/**
 * View被触发的上次时间，未记录时为0
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.trigger_last_time) != null) getTag(R.id.trigger_last_time) as Long else 0
    set(value) = setTag(R.id.trigger_last_time, value)
