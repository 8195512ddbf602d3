package com.veltenor.note.ui.mine.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity

/**
 * Avatar and head-wear setting page, opened by tapping the avatar on the Mine tab and in the
 * profile. Only the host with its title bar so far: the head-wear list and its VIP pieces
 * (HeadWearSettingPresenter, HeadWearSettingAdapter) belong to the paid-services part (issue 14).
 */
class HeadWearSettingActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HeadWearSettingActivity::class.java))
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_head_wear_setting

    override fun initView() {
        setTitleText("头像挂件")
    }

    override fun initListener() {
    }
}
