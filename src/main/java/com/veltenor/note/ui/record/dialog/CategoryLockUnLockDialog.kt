/*
 * Shows a congratulation popup for an emoticon category that a star's intimacy has unlocked, and
 * offers to try it out. The category and star travel in the fragment arguments, while the two
 * callbacks are plain fields. A dialog rebuilt by the fragment manager therefore still draws its
 * content, but has no try-out or dismiss callback. CommonDialogFragment drives the hooks:
 * initViews stores the inflated view, then refreshContent fills it, and initListeners wires the
 * action button. Both of those steps read the stored contentView, so they must run after
 * initViews.
 */
package com.veltenor.note.ui.record.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.ui.common.widget.CustomerBoldTextView
import com.veltenor.note.ui.record.bean.EmoticonsCategory
import com.veltenor.note.utils.AppLauncher
import com.jakewharton.rxbinding2.view.RxView
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Pops up when a star's intimacy unlocks a whole emoticon category; the action tries it out.
 */
class CategoryLockUnLockDialog() : CommonDialogFragment() {
    // Kept in the arguments, so the fragment manager can rebuild the dialog when the activity is
    // recreated.
    private val category get() = requireArguments().getSerializable("category") as EmoticonsCategory
    /**
     * Read back from the arguments on each access, so it needs the arguments set by the secondary
     * constructor, or restored with the fragment.
     */
    private val contact get() = requireArguments().getSerializable("contact") as UStar
    /**
     * Invoked with the category when the action is tapped. It is null when none was passed, or
     * after the fragment was recreated.
     */
    private var gotoCategoryUnlock: ((EmoticonsCategory) -> Unit)? = null

    /**
     * Use this constructor when showing the dialog; the empty primary constructor exists for the
     * fragment manager to re-create the fragment.
     */
    constructor(category: EmoticonsCategory, contact: UStar, gotoCategoryUnlock: ((EmoticonsCategory) -> Unit)? = null) : this() {
        arguments = Bundle().apply {
            putSerializable("category", category)
            putSerializable("contact", contact)
        }
        this.gotoCategoryUnlock = gotoCategoryUnlock
    }

    /**
     * Held outside the arguments, so it is lost when the fragment is recreated.
     */
    private var dismissListener: (() -> Unit)? = null
    private lateinit var contentView: View

    fun setDismissListener(listener: (() -> Unit)?) {
        this.dismissListener = listener
    }

    override fun initViews(contentView: View) {
        this.contentView = contentView
    }

    override fun getLayoutId() = R.layout.dialog_emoticons_locked

    override fun getDialogWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun refreshContent() {
        // The category image name is turned into a drawable resource id before loading.
        ImageLoaderManager.with(context)
                .load(AppLauncher.getImageResId(context, category.categoryImage))
                .fitCenter()
                .into(contentView.findViewById<ImageView>(R.id.iconView)!!)

        ImageLoaderManager.with(context)
                .load(R.drawable.bg_unlocked_popup)
                .into(contentView.findViewById<ImageView>(R.id.bgView)!!)

        // The hint view is made visible here, since the shared layout can leave it hidden.
        contentView.findViewById<TextView>(R.id.hintView)!!.visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.hintView)!!.text = getString(R.string.tv_unlocked_emoticons_hint)
        contentView.findViewById<CustomerBoldTextView>(R.id.titleView)!!.text = category.name
        // The description template takes the intimacy value the category needed, then the category
        // name, in that order.
        contentView.findViewById<TextView>(R.id.descView)!!.text =
                String.format(Locale.CHINA, getString(R.string.tv_unlocked_emoticons_dec), category.intimacyValue, category.name)
        contentView.findViewById<TextView>(R.id.actionView)!!.text = getString(R.string.tv_goto_try)
    }

    @SuppressLint("CheckResult")
    override fun initListeners() {
        // throttleFirst passes the first tap and drops any further taps for one second, so a quick
        // double tap triggers the callback once.
        RxView.clicks(contentView.findViewById<TextView>(R.id.actionView)!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    gotoCategoryUnlock?.invoke(category)
                    // Dismissing here also runs onDismiss, which notifies dismissListener.
                    dismiss()
                }
    }

    override fun isCanceledOnTouchOutside() = true

    override fun getAnimStyle() = R.style.unlockPopAnim

    override fun onDismiss(dialog: DialogInterface) {
        // The base class handles the dismissal first, then the external listener is told.
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
