/*
 * A bottom dialog offers edit, delete and cancel actions, each set from constructor text and
 * callbacks. The title from `setTitle` and the `isTitleVisible` flag are read only in `initViews`,
 * so both must be set before the view is built.
 */
package com.veltenor.note.ui.train.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.utils.click.setTriggerClickListener

class VideoInfoEditDialog(
    private val editString: String,
    private val deleteString: String,
    private val blockEdit: () -> Unit,
    private val blockDelete: () -> Unit,
    private var isTitleVisible: Boolean = true
) : CommonDialogFragment() {

    //标题
    private var title = ""

    /**
     * Stores the text only. A call made after `initViews` has run does not change the title
     * already shown.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    override fun getLayoutId(): Int = R.layout.dialog_video_info_editor

    override fun isCanceledOnTouchOutside(): Boolean = true

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDialogWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun initViews(view: View) {
        val topLine: View = view.findViewById(R.id.topLine)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        // The title and the line above it are shown or hidden together.
        if (isTitleVisible) {
            topLine.visibility = View.VISIBLE
            tvTitle.visibility = View.VISIBLE
        } else {
            topLine.visibility = View.GONE
            tvTitle.visibility = View.GONE
        }
        // The text is set even when the title is hidden, so it appears if the views are made
        // visible later.
        tvTitle.text = title
        view.findViewById<TextView>(R.id.tvEdit).text = editString
        view.findViewById<TextView>(R.id.tvDelete).text = deleteString
        // Each action runs its callback before `dismiss`, so the callback executes while the
        // dialog is still showing.
        view.findViewById<TextView>(R.id.tvEdit).setTriggerClickListener { blockEdit();dismiss() }
        view.findViewById<TextView>(R.id.tvDelete).setTriggerClickListener { blockDelete();dismiss() }
        view.findViewById<TextView>(R.id.tvCancel).setTriggerClickListener { dismiss() }
    }


}
