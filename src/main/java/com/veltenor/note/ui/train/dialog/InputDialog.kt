/*
 * A bottom-anchored, full-screen dialog collects one piece of text, caps it with a length filter
 * and passes the trimmed text to the caller's block. All wiring happens in initViews. A delayed
 * fill sets the hint and preset text and opens the keyboard, a text watcher marks the dialog as
 * edited and updates the counter, and the send and outside-area taps close it. The isEdit flag
 * links the watcher to the outside tap: once set, closing first asks through a TipDialog whether
 * to save.
 */
package com.veltenor.note.ui.train.dialog

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.utils.InputLengthFilter
import com.veltenor.note.ui.login.dialog.TipDialog
import com.veltenor.note.utils.AccountTextUtils
import com.veltenor.note.utils.KeyboardUtils
import com.veltenor.note.utils.click.setTriggerClickListener
import com.veltenor.note.library.utils.ToastUtils

class InputDialog(
    private val hint: String,
    val limit: Int,
    val emptyEnable: Boolean = true,
    val block: (String) -> Unit
) : CommonDialogFragment() {

    /**
     * Resolves through requireView, so it is only valid while the fragment's view exists, such as
     * inside the click and TextWatcher callbacks.
     */
    private val etInput: EditText get() = requireView().findViewById(R.id.etInput)
    // Looked up from the dialog's root: inside the buttons' click blocks the button is the receiver.
    private val View.etInput: EditText get() = rootView.findViewById(R.id.etInput)
    private val View.emptyView: View get() = findViewById(R.id.emptyView)
    private val View.tvSend: TextView get() = findViewById(R.id.tvSend)
    private val View.tvCount: TextView get() = findViewById(R.id.tvCount)

    // Set once the user changes the text, so closing asks whether to save
    private var isEdit = false

    private var inputText: String = ""



    companion object {
        private const val TAG = "InputDialog"
    }


    override fun getLayoutId(): Int = R.layout.dialog_input

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Only takes effect if called before the delayed fill in initViews runs; later calls leave
    // the field unchanged.
    fun setInputText(text: String) {
        inputText = text
    }

    override fun initViews(view: View) {
        // Fill the input and open the keyboard shortly after the dialog is shown
        view.etInput.postDelayed({
            view.etInput.hint = hint
            view.etInput.setText(inputText)
            // setText fires afterTextChanged, which sets isEdit, so it is reset here. Otherwise
            // the preset text alone would count as a user edit and trigger the save prompt.
            isEdit = false
            view.etInput.setSelection(inputText.length)
            KeyboardUtils.showSoftInput(view.etInput)
        }, 200L)
        // A tap outside the panel first checks blank input: when emptyEnable is false and the
        // trimmed text is empty, a toast is shown and the dialog stays open. Otherwise an edited
        // dialog asks whether to save, and an unedited one just hides the keyboard and closes.
        view.emptyView.setTriggerClickListener {
            if (!emptyEnable) {
                val input = etInput.text.toString()
                if (input.trim().isEmpty()) {
                    ToastUtils.showToast("输入不可以为空哦", false)
                    return@setTriggerClickListener
                }
            }

            if (isEdit) {
                val tipDialog = TipDialog()
                tipDialog.setTitle("保存修改")
                tipDialog.setMessage("是否要保存修改内容？")
                tipDialog.setPositiveButton("保存", true)
                tipDialog.setNegativeButton("不保存", true)
                tipDialog.setPositiveListener(object : TipDialog.PositiveClickListener {
                    override fun onClick(dialog: String?) {
                        KeyboardUtils.hideSoftInput(etInput)
                        // Saving delivers the trimmed text exactly as the send button does, then
                        // closes the outer dialog.
                        block(etInput.text.toString().trim())
                        dismiss()
                    }
                })
                tipDialog.setNegativeListener(object : TipDialog.NegativeClickListener {
                    override fun onClick() {
                        KeyboardUtils.hideSoftInput(etInput)
                        dismiss()
                    }

                })
                tipDialog.show(childFragmentManager, TAG)
            } else {
                KeyboardUtils.hideSoftInput(etInput)
                dismiss()
            }
        }
        // Send calls block before hiding the keyboard and dismissing. With emptyEnable false,
        // input such as "  " trims to empty, so it only shows a toast and keeps the dialog open.
        view.tvSend.setTriggerClickListener {
            val input = etInput.text.toString().trim()
            if (emptyEnable) {
                block(input)
                KeyboardUtils.hideSoftInput(etInput)
                dismiss()
            } else {
                if (input.isEmpty()) {
                    ToastUtils.showToast("输入不可以为空哦", false)
                } else {
                    block(etInput.text.toString().trim())
                    KeyboardUtils.hideSoftInput(etInput)
                    dismiss()
                }
            }
        }

        // Set after the delayed fill is posted but before it runs, so the preset text also passes
        // through this filter.
        view.etInput.filters = arrayOf(InputLengthFilter(limit))
        view.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                this@InputDialog.isEdit = true
                // The counter uses AccountTextUtils' width with factor 0.5f, not the raw length.
                // With limit 20, a count of 20 or more switches to the warning colour. The shown
                // number is truncated by toInt, so 19.5 displays as 19.
                val count = AccountTextUtils.getTextWidth(s.toString(), 0.5f)
                if (count >= limit) {
                    view.tvCount.setTextColor(Color.parseColor("#ff6b54"))
                } else {
                    view.tvCount.setTextColor(Color.parseColor("#bcc1cc"))
                }
                view.tvCount.text = count.toInt().toString()

            }

        })
    }


    /**
     * Only delegates to the base class; no extra teardown is done here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
