/*
 * Lets the user complete a complaint about a chat log. start() passes a Complain in the Intent,
 * and initListener reads it back. The submit button validates the description and an optional QQ
 * number, then hands them to ComplainSubmitter. On success the screen shows a toast, hides the
 * keyboard and closes. The submitter is disposed in onDestroy.
 */
package com.veltenor.note.ui.common

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.bean.ComplainChatLog
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.library.utils.ValidateUtils
import com.veltenor.note.ui.common.bean.Complain
import com.veltenor.note.utils.KeyboardUtils
import com.veltenor.note.utils.click.setTriggerClickListener

class ComplainCommentOrPostActivity : BaseActivity(){


    companion object {

        const val INTENT_DATA = "intent_data"

        /**
         * The Complain is put in as a Serializable extra, matching getSerializableExtra on the
         * reading side.
         */
        fun start(mContext: Context, complain: Complain) {
            val intent = Intent(mContext, ComplainCommentOrPostActivity::class.java)
            intent.putExtra(INTENT_DATA, complain)
            mContext.startActivity(intent)
        }
    }

    /**
     * Stays null when the extra is missing or is of another type, and in that case tapping submit
     * does nothing.
     */
    private var complain: Complain? = null

    private lateinit var etDesc: EditText
    private lateinit var etQQ: EditText



    private val theaterCommentHelper = ComplainSubmitter()

    override fun getLayoutId(): Int = R.layout.activity_theater_complain_comment


    override fun initView() {
        etDesc = findViewById(R.id.et_desc)
        etQQ = findViewById(R.id.et_qq)
        bindListeners()

    }

    override fun initListener() {

        val data = intent.getSerializableExtra(INTENT_DATA) as? Complain
        if (data != null) {
            complain = data
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        theaterCommentHelper.dispose()
    }

    private fun bindListeners() {
        //关闭
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            KeyboardUtils.hideSoftInput(etDesc)
            finish()
        }

        //提交
        findViewById<TextView>(R.id.tv_submit).setTriggerClickListener {

            val desc = etDesc.text.toString().trim()
            val qq = etQQ.text.toString().trim()

            // A blank description is still submitted, as an empty string.
            val desc1: String = if (TextUtils.isEmpty(desc)) {
                ""
            } else {
                desc
            }
            // QQ is optional: a blank value skips the check, while anything else must pass
            // isQQNumber or a toast stops the submit.
            if (!TextUtils.isEmpty(qq) && !ValidateUtils.isQQNumber(qq)) {
                ToastUtils.show("请输入正确的qq号")
                return@setTriggerClickListener
            }
            // A local copy lets the nullable var be smart-cast.
            val complain = complain
            // Only a chat-log complaint is submitted, and the cast relies on isComplainChatLog()
            // being true.
            if (complain != null && complain.isComplainChatLog()) {
                theaterCommentHelper.submitComplaint(complain as ComplainChatLog, qq, desc1, object : ComplaintCallback {
                    override fun onSuccess() {
                        ToastUtils.showSuccess("投诉成功！")
                        KeyboardUtils.hideSoftInput(etDesc)
                        finish()
                    }
                })
            }

        }
    }

}
