/*
 * A bottom-anchored dialog where the user types keywords after a fixed, colored, bracketed
 * emoticon name, and can pick the emoticon from a nested selector dialog. Callers store the
 * current emoticon and keywords with setSelectedEmoticon before showing, or with
 * applySelectedEmoticon once views exist. initListeners writes the prefixed text into the field
 * and opens the keyboard. A text watcher keeps the prefix intact and derives the keywords from
 * what follows it. The sure button passes the id, the keywords and the unbracketed name to
 * blockSure. Picking an emoticon only forwards it to blockEmoticon.
 */
package com.veltenor.note.ui.train.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.veltenor.note.R
import com.veltenor.note.bean.Emoticons
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.ui.record.bean.EmoticonsCategory
import com.veltenor.note.library.utils.DensityUtils
import com.veltenor.note.utils.KeyboardUtils
import com.veltenor.note.utils.click.setTriggerClickListener

class EmojiAndKeywordsInputDialog(
    private val blockEmoticon: (emoticon: Emoticons?) -> Unit,
    private val blockSure: (emojiId: String, keywords: String, emojiName: String) -> Unit
) : CommonDialogFragment() {

    override fun initViews(view: View) {
        etKeywords = view.findViewById(R.id.et_keywords)
        tvChooseBtn = view.findViewById(R.id.choose_btn)
        tvSureBtn = view.findViewById(R.id.sure_btn)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_train_emoji_keywords
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return DensityUtils.dp2px(147.5f)
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    fun getBlockEmoticon(): (emoticon: Emoticons?) -> Unit {
        return blockEmoticon
    }

    /**
     * Created lazily on first use, which can be setSelectedEmoticon before any view exists. A
     * selection is forwarded to blockEmoticon and closes the selector. Cancelling toggles the soft
     * keyboard.
     */
    private val emotionDialog: EmotionSelectorDialog by lazy {
        val dialog = EmotionSelectorDialog()
        dialog.setListener(object : EmotionSelectorDialog.EmotionSelectListener {
            override fun onEmotionSelected(emoticons: Emoticons?) {
                blockEmoticon.invoke(emoticons)
                dialog.dismiss()
            }

            override fun onCancel() {
                KeyboardUtils.toggleSoftInput()
            }
        })
        dialog
    }

    fun getBlockSure(): (String, String, String) -> Unit {
        return blockSure
    }

    private lateinit var etKeywords: EditText
    private lateinit var tvChooseBtn: TextView
    private lateinit var tvSureBtn: TextView

    override fun initListeners() {
        tvChooseBtn.setTriggerClickListener {
            // The keyboard is hidden before the selector opens over this dialog.
            if (KeyboardUtils.isKeyboardShowing(activity)) {
                // 键盘弹出状态，隐藏键盘
                KeyboardUtils.toggleSoftInput()
            }
            emotionDialog.show(childFragmentManager)
        }
        tvSureBtn.setTriggerClickListener {
            // emojiNameOrg is sent, not emojiName, so the callback gets the name without brackets.
            blockSure(emojiId, keywords, emojiNameOrg)
            dismiss()
        }

        etKeywords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, including this dialog's own setText calls. For example, with
            // emojiName "[Smile]", the text "[Smile]cat" yields keywords "cat". Deleting the "]"
            // leaves "[Smile", which fails the prefix test, so the field is reset to "[Smile]".
            // That reset re-enters this watcher and takes the else branch, which stores an empty
            // keyword, so the loop stops.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (!it.toString().startsWith(emojiName, false)) {
                        val spannableString = SpannableString(emojiName)
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#ffc44c")),
                            0,
                            emojiName.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        etKeywords.setText(spannableString)
                        // The cursor goes after the prefix so that typing continues in the keyword
                        // part.
                        etKeywords.setSelection(emojiName.length)
                        keywords = ""
                    } else {
                        keywords = it.toString().substring(emojiName.length)
                    }
                }
            }
        })


        // The span covers only the prefix. SPAN_INCLUSIVE_EXCLUSIVE keeps text typed after it
        // uncolored.
        val spannableString = SpannableString(emojiName + keywords)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffc44c")),
            0,
            emojiName.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Runs 200 ms later, after the watcher is attached, so this setText also passes through
        // the watcher. That pass recomputes the same keywords.
        etKeywords.postDelayed({
            etKeywords.setText(spannableString)
            etKeywords.setSelection(spannableString.length)
            KeyboardUtil.showKeyboard(etKeywords)
        }, 200)
    }

    override fun release() {
        super.release()
        // Reading emotionDialog here creates it if it was never used.
        emotionDialog.release()
    }

    fun setEmoticonCategories(data: List<EmoticonsCategory>) {
        emotionDialog.setCategories(data)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (KeyboardUtils.isKeyboardShowing(activity)) {
            // 键盘弹出状态，隐藏键盘
            KeyboardUtils.toggleSoftInput()
        }
    }

    /**
     * emojiName is the bracketed prefix shown in the field, and emojiNameOrg is the bare name.
     * Both start as the default placeholder, and emojiId starts empty.
     */
    private var emojiName: String = "[不限]"
    private var emojiNameOrg: String = "不限"
    private var keywords: String = ""
    private var emojiId: String = ""

    /**
     * Touches no views, so it can run before initViews. The stored values are shown when
     * initListeners posts its text.
     */
    fun setSelectedEmoticon(
        selectedEmoticon: String,
        selectedEmoticonName: String,
        keywords: String      ) {
        this.emojiName = "[$selectedEmoticonName]"
        this.emojiNameOrg = selectedEmoticonName
        this.emojiId = selectedEmoticon
        emotionDialog.setSelectedId(selectedEmoticon)
        this.keywords = keywords
    }

    /**
     * Same state update as setSelectedEmoticon, but it also rewrites the field at once. It
     * therefore needs initViews to have run first, or the lateinit access throws. The setText
     * passes through the watcher, which re-derives keywords from the new text.
     */
    fun applySelectedEmoticon(
        selectedEmoticon: String,
        selectedEmoticonName: String,
        keywords: String
    ) {
        this.emojiName = "[$selectedEmoticonName]"
        this.emojiNameOrg = selectedEmoticonName
        this.emojiId = selectedEmoticon
        emotionDialog.setSelectedId(selectedEmoticon)
        this.keywords = keywords

        val spannableString = SpannableString(emojiName + keywords)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffc44c")),
            0,
            emojiName.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        etKeywords.setText(spannableString)
        etKeywords.setSelection(spannableString.length)
    }

}
