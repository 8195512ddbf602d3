/*
 * Shows a popup telling the user that a contact's skill is unlocked, with the contact's avatar,
 * the skill's name and description, and an action button. Skill and contact are read from the
 * fragment arguments on every access, while the action callback and dismiss listener are plain
 * fields. Tapping the action passes the skill to the callback and then dismisses, which in turn
 * fires the dismiss listener.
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
import com.veltenor.note.ui.record.bean.UStarSKill
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class SkillLockUnLockDialog() : CommonDialogFragment() {
    // Kept in the arguments, so the fragment manager can rebuild the dialog when the activity is
    // recreated.
    private val skill get() = requireArguments().getSerializable("skill") as UStarSKill
    private val contact get() = requireArguments().getSerializable("contact") as UStar
    /**
     * When null, the action button only dismisses the dialog.
     */
    private var gotoSkillUnlock: ((UStarSKill) -> Unit)? = null

    /**
     * Builds a new Bundle, replacing any arguments set earlier.
     */
    constructor(skill: UStarSKill, contact: UStar, gotoSkillUnlock: ((UStarSKill) -> Unit)? = null) : this() {
        arguments = Bundle().apply {
            putSerializable("skill", skill)
            putSerializable("contact", contact)
        }
        this.gotoSkillUnlock = gotoSkillUnlock
    }

    /**
     * Optional; called from onDismiss after the base class handles the dismissal.
     */
    private var dismissListener: (() -> Unit)? = null
    private lateinit var contentView: View

    fun setDismissListener(listener: (() -> Unit)?) {
        this.dismissListener = listener
    }

    /**
     * refreshContent and initListeners read this lateinit field, so it must be set before they run or
     * they throw.
     */
    override fun initViews(contentView: View) {
        this.contentView = contentView
    }

    override fun getLayoutId() = R.layout.dialog_emoticons_locked

    override fun getDialogWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun refreshContent() {
        // Each findViewById result is forced with !!, so a layout without one of these ids throws
        // here.
        ImageLoaderManager.with(context)
                .load(contact.headimg)
                .fitCenter()
                .into(contentView.findViewById<ImageView>(R.id.iconView)!!)

        ImageLoaderManager.with(context)
                .load(R.drawable.bg_unlocked_popup)
                .into(contentView.findViewById<ImageView>(R.id.bgView)!!)

        // The hint's format string takes the contact's nickname.
        contentView.findViewById<TextView>(R.id.hintView)!!.visibility = View.VISIBLE

        contentView.findViewById<TextView>(R.id.hintView)!!.text = getString(R.string.tv_unlocked_skill_hint, contact.star_nick)

        contentView.findViewById<CustomerBoldTextView>(R.id.titleView)!!.text = skill.skillName

        contentView.findViewById<TextView>(R.id.descView)!!.text = skill.skillDesc

        contentView.findViewById<TextView>(R.id.actionView)!!.text = getActionText()
    }

    /**
     * Night is checked first, so a skill for which both checks are true gets the settings label.
     */
    private fun getActionText(): String {
        return if (skill.isNightSkill()) {
            getString(R.string.tv_goto_setting)
        } else if (skill.isLetterSkill()) {
            getString(R.string.tv_goto_letter)
        } else {
            getString(R.string.tv_goto_nothing)
        }
    }

    @SuppressLint("CheckResult")
    override fun initListeners() {
        // throttleFirst passes only the first click in each one-second window, so quick double
        // taps call the callback once. The subscription is not kept, hence the suppressed
        // CheckResult warning.
        RxView.clicks(contentView.findViewById<TextView>(R.id.actionView)!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The callback runs before dismiss, so it always comes before the dismiss
                    // listener.
                    gotoSkillUnlock?.invoke(skill)
                    dismiss()
                }
    }

    /**
     * An outside tap dismisses without invoking the callback.
     */
    override fun isCanceledOnTouchOutside() = true

    override fun getAnimStyle() = R.style.unlockPopAnim

    /**
     * This runs on every dismissal, whether from the action button or a tap outside, which
     * isCanceledOnTouchOutside allows.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener?.invoke()
        }
    }
}
