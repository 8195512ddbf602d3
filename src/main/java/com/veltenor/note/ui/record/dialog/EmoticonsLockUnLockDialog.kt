/*
 * Shows a centered popup that tells the user whether an emoticon is locked or unlocked for a given
 * contact. The constructor stores the emoticon and contact in the fragment arguments and the
 * action callback in a field. onCreateDialog inflates the layout, keeps the root view, wires the
 * action button and then fills text and images. onStart makes the window transparent, sized to its
 * content, and animated. Tapping the action button runs the callback and dismisses, after which
 * the optional dismiss listener fires.
 */
package com.veltenor.note.ui.record.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.veltenor.note.R
import com.veltenor.note.bean.Emoticons
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.common.widget.CustomerBoldTextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.Locale
import java.util.concurrent.TimeUnit

class EmoticonsLockUnLockDialog() : DialogFragment() {
  // Kept in the arguments, so the fragment manager can rebuild the dialog when the activity is
  // recreated.
  private val emoticons get() = requireArguments().getSerializable("emoticons") as Emoticons
  private val contact get() = requireArguments().getSerializable("contact") as UStar
  /**
   * Set only through the secondary constructor; when null, the action button simply dismisses the
   * dialog.
   */
  private var gotoUnlock: ((Emoticons) -> Unit)? = null

  constructor(emoticons: Emoticons, contact: UStar, gotoUnlock: ((Emoticons) -> Unit)? = null) : this() {
    arguments = Bundle().apply {
      putSerializable("emoticons", emoticons)
      putSerializable("contact", contact)
    }
    this.gotoUnlock = gotoUnlock
  }
  /**
   * Must be assigned by storeContentView before bindActions or refreshContent run, because both
   * read it.
   */
  private lateinit var contentView: View
  private var dismissListener: (() -> Unit)? = null

  private fun refreshContent() {
    // The branch is chosen by comparing against the contact's intimacy, so the same emoticon can
    // show as locked for one contact and unlocked for another.
    if (emoticons.isLocked(contact.getIntimacy())) {
      ImageLoaderManager.with(context).load(R.drawable.bg_locked_popup)
        .into(contentView.findViewById<ImageView>(R.id.bgView)!!)
      ImageLoaderManager.with(context).load(R.drawable.ic_popup_lock)
        .into(contentView.findViewById<ImageView>(R.id.iconView)!!)
      contentView.findViewById<TextView>(R.id.hintView)!!.visibility = View.GONE
      contentView.findViewById<CustomerBoldTextView>(R.id.titleView)!!.text = getString(R.string.tv_locked_emoticons)
      // Only the required intimacy value is passed, so the locked description string takes one
      // placeholder.
      contentView.findViewById<TextView>(R.id.descView)!!.text =
        String.format(Locale.CHINA, getString(R.string.tv_locked_emoticons_dec), emoticons.intimacyValue)
      contentView.findViewById<TextView>(R.id.actionView)!!.text = getString(R.string.tv_goto_chat)
    } else {
      ImageLoaderManager.with(context).load(R.drawable.bg_unlocked_popup)
        .into(contentView.findViewById<ImageView>(R.id.bgView)!!)
      // Unlocked icons come either from a file path or from a drawable resource id, depending on
      // where the emoticon is stored.
      if(emoticons.isFromFile()) {
        ImageLoaderManager.with(context).load(emoticons.getFilePath())
          .into(contentView.findViewById<ImageView>(R.id.iconView)!!)
      }else{
        ImageLoaderManager.with(context).load(emoticons.imageId)
          .into(contentView.findViewById<ImageView>(R.id.iconView)!!)
      }
      contentView.findViewById<TextView>(R.id.hintView)!!.visibility = View.VISIBLE
      contentView.findViewById<TextView>(R.id.hintView)!!.text = getString(R.string.tv_unlocked_emoticons_hint)
      contentView.findViewById<CustomerBoldTextView>(R.id.titleView)!!.text = emoticons.emojiName
      // The arguments go in order: intimacy value first, then emoticon name, matching the two
      // placeholders of the unlocked description.
      contentView.findViewById<TextView>(R.id.descView)!!.text =
        String.format(
          Locale.CHINA,
          getString(R.string.tv_unlocked_emoticons_dec),
          emoticons.intimacyValue,
          emoticons.emojiName
        )
      contentView.findViewById<TextView>(R.id.actionView)!!.text = getString(R.string.tv_goto_try)

    }
  }

  @SuppressLint("CheckResult")
  private fun bindActions() {
    // throttleFirst lets only the first tap in each one-second window through, so a quick double
    // tap cannot run the callback twice.
    RxView.clicks(contentView.findViewById<TextView>(R.id.actionView)!!)
      .throttleFirst(1, TimeUnit.SECONDS)
      .subscribe {
        gotoUnlock?.invoke(emoticons)
        // Dismissing after the callback triggers onDismiss, which runs the dismiss listener.
        dismiss()
      }
  }

  private fun storeContentView(view: View) {
    contentView = view
  }

  fun setDismissListener(listener: (() -> Unit)?) {
    dismissListener = listener
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // Inflated with no parent, so the root's own layout params are dropped; onStart sets the
    // window size instead.
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_emoticons_locked, null)
    dialog.setContentView(view)
    dialog.setCancelable(true)
    // Order matters: the view is stored before bindActions and refreshContent, which depend on it.
    storeContentView(view)
    bindActions()
    refreshContent()
    return dialog
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Runs on every dismissal, including back press or outside touch, since the dialog is
    // cancelable.
    dismissListener?.invoke()
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      // A transparent window background and zero padding let the popup's own background image form
      // the visible edge.
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      decorView.setPadding(0, 0, 0, 0)
      val params = attributes
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT
      setGravity(Gravity.CENTER)
      attributes = params
      setWindowAnimations(R.style.unlockPopAnim)
    }
  }

  override fun show(manager: FragmentManager, tag: String?) {
    // A show attempted after the host's state is saved throws; it is caught here, so the dialog
    // just does not appear.
    try {
      super.show(manager, tag)
    } catch (e: IllegalStateException) {
      e.printStackTrace()
    }
  }

  override fun show(transaction: FragmentTransaction, tag: String?): Int {
    return try {
      super.show(transaction, tag)
    } catch (e: IllegalStateException) {
      e.printStackTrace()
      -1
    }
  }

  private var viewCache: HashMap<Int, View?>? = null
  fun clearViewCache() {
    viewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Emptying the cache when the view is destroyed keeps lookups from returning views of a
    // discarded hierarchy.
    clearViewCache()
  }

  // Looks up a view of the fragment's root by id, caching the result.
  fun findCachedView(id: Int): View? {
    var cache = viewCache
    if (cache == null) {
      cache = hashMapOf()
      viewCache = cache
    }
    var view = cache[id]
    // A missing entry and an entry stored as null look the same here, so ids not found are looked
    // up again on each call.
    if (view == null) {
      val attachedView = getView() ?: return null
      view = attachedView.findViewById(id)
      cache.put(id, view)
    }
    return view
  }
}
