/*
 * Shows a bottom-anchored quick emoticon reply panel for one chat log and closes itself once the
 * soft keyboard is detected as hidden. onCreate sets up the window, loads emoticon pages for the
 * star tied to the chat log, and wires the panel callbacks; every onStart subscribes to the event
 * bus and refreshes the panel. Gaining window focus attaches a global layout listener to the host
 * activity's content view after 500 ms, and losing focus, dismissal or detaching removes it, with
 * hasRegister keeping the two sides paired. PowerEvent updates reach the panel on the main thread.
 */
package com.veltenor.note.ui.record.dialog

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.veltenor.note.R
import com.veltenor.note.event.PowerEvent
import com.veltenor.note.helper.EventBusHelper
import com.veltenor.note.helper.ManagerHolder
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.table.ChatLog
import com.veltenor.note.ui.record.widget.QuickEmoticonInputView
import com.veltenor.note.library.utils.DensityUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class QuickEmoticonReplyDialog(context: Context,
                                    private val chatLog: ChatLog,
                                    val listener: QuickEmoticonInputView.Callback?,
                                    private val lockLogicListener: QuickEmoticonInputView.LockLogicListener? = null)
    : ReplyDialogBase(context, R.style.CustomDialog) {

    companion object {
        const val TAG = "QuickEmoticonsReplyDialog"
    }

    lateinit var quickView: QuickEmoticonInputView
    private val emoticonHelper = ManagerHolder.getEmoticonsCache()
    private var activityContentView: View? = null
    private var hasRegister = false

    /**
     * Unwraps ContextWrapper layers through baseContext until a FragmentActivity turns up; a chain
     * ending in any other kind of context yields null, and then no listener can be attached.
     */
    private fun findFragmentActivity(context: Context): FragmentActivity? {
        return when (context) {
            is FragmentActivity -> context
            is ContextWrapper -> {
                findFragmentActivity(context.baseContext)
            }
            else -> null
        }
    }


    /**
     * Each layout pass waits 50 ms so the frame can settle before checking the keyboard. Several
     * passes can queue several checks, but the isShowing guard makes checks after the first
     * dismissal do nothing.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            LogUtils.debug(TAG, "global layout changed.")

            activityContentView?.postDelayed(object : Runnable {
                override fun run() {
                    // check keyboard whether is hidden.
                    if (!isKeyboardShowing(activityContentView) && isShowing) {
                        LogUtils.info(TAG, "dismiss.")
                        dismiss()
                    }
                }
            }, 50L)
        }
    }

    /**
     * The keyboard counts as shown when the visible frame's bottom is more than 150dp above the
     * view's bottom. For example, at density 3 the threshold is 450px, so a view bottom of 2400
     * with a frame bottom of 1500 gives 900 and returns true. A null view returns false.
     */
    private fun isKeyboardShowing(view: View?): Boolean {
        if (view == null) return false

        val HEIGHT_THRESHOLD = DensityUtils.dp2px(150F)
        val outRect = Rect()
        view.getWindowVisibleDisplayFrame(outRect)

        val heightDiff = view.bottom - outRect.bottom
        return heightDiff > HEIGHT_THRESHOLD
    }

    private fun registerGlobalLayoutListener() {
        if (hasRegister) return
        // The flag is set before the delayed add, so another focus gain within the 500 ms
        // schedules nothing more.
        hasRegister = true

        var activity = findFragmentActivity(context)
        activityContentView = activity?.window?.decorView?.findViewById(android.R.id.content)

        // 当前窗口可视区域大小改变回调
        activityContentView?.apply {
            postDelayed(object : Runnable {
                override fun run() {
                    // If focus was lost during the delay, the flag is false and the listener is
                    // not attached.
                    if (!hasRegister) return
                    // Removing before adding keeps the listener from being attached twice.
                    activityContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                    activityContentView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                }
            }, 500L)
        }

        LogUtils.info(TAG, "register listener.")
    }

    private fun unregisterGlobalLayoutListener() {
        if (!hasRegister) return
        hasRegister = false

        activityContentView?.apply {
            viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }

        LogUtils.info(TAG, "unregister listener.")
    }

    private fun configureWindow() {
        window?.let { w ->
            val params = w.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            w.attributes = params
            w.setDimAmount(0.0f)
            w.setWindowAnimations(R.style.dialogAnim)
            w.setGravity(Gravity.BOTTOM)
            // Forces the keyboard visible on open, so the listener first sees a keyboard-shown
            // state and dismisses only after it hides.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun initViews() {
        quickView = findViewById<QuickEmoticonInputView>(R.id.quickView)
        // The star found by the chat log's user_star_autokid and user_id supplies the intimacy
        // that selects which sorted emoticon pages the panel shows.
        val uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(chatLog.user_star_autokid, chatLog.user_id).apply {
            emoticonHelper.getSortedEmoticonPages(1, this.intimacy, 6).apply {
                quickView.setupEmoticonsList(this)
            }
        }
        setCanceledOnTouchOutside(true)
    }

    private fun bindListeners() {
        quickView.setInteractionListener(listener)
        quickView.setLockLogicListener(lockLogicListener)

        // Any way of dismissing drops the layout listener.
        setOnDismissListener {
            unregisterGlobalLayoutListener()
        }
    }

    override fun getChatLog(): ChatLog {
        return chatLog
    }

    override fun getPicturePath(): String {
        return quickView.getPicturePath()
    }

    override fun setPicturePath(picturePath: String?) {
        LogUtils.debug(TAG, "set picture path.")
        quickView.setPicturePath(picturePath)
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Losing focus to another window detaches the listener, so keyboard changes made there
        // cannot dismiss this dialog.
        if (hasFocus) {
            registerGlobalLayoutListener()
        } else {
            unregisterGlobalLayoutListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The framework requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_quick_emoticons_reply)

        configureWindow()
        initViews()
        bindListeners()
    }

    /**
     * Detaching clears the layout listener and the dismiss callback, and removes sticky events
     * only when the event bus registration exists.
     */
    override fun onDetachedFromWindow() {
        unregisterGlobalLayoutListener()
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.removeStickyEvent(this)
        }
        setOnDismissListener(null)

        super.onDetachedFromWindow()
    }

    override fun onStart() {
        super.onStart()
        loadData()
    }

    /**
     * Runs on every onStart, so the star is fetched again and power, pages and lock state are
     * refreshed each time the dialog becomes visible.
     */
    protected open fun loadData() {
        // 注册消息订阅
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.registerIfAbsent(this)
        }
        val uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(chatLog.user_star_autokid, chatLog.user_id).apply {
            quickView.bindStar(this)
            quickView.refreshPowerLeft()
            quickView.refreshEmoticonPages()
            quickView.refreshLockState()
        }
    }

    /**
     * power left updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun powerLeftUpdated(event: PowerEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so the panel can be updated directly.
        LogUtils.info(TAG, "sync power left: ${event.powerInfo.power_left}")

        quickView.updatePowerLeft(event.powerInfo)
    }
}
