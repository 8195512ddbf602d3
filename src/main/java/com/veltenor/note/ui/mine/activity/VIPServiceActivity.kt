package com.veltenor.note.ui.mine.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity

/**
 * VIP service page, opened from the Mine tab, post office, stamps, power and group limits with the
 * entry's source type and "from" tag. Only the host with its title bar so far: the VIP offer and
 * its purchase belong to the paid-services part (issue 14), and purchases stay unpaid here.
 */
class VIPServiceActivity : BaseActivity() {
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_FROM = "from"
        const val EXTRA_TARGET = "target"

        fun start(context: Context, type: Int, from: String?, target: String?) {
            val intent = Intent(context, VIPServiceActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_TARGET, target)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_vip_service

    override fun initView() {
        setTitleText("会员服务")
    }

    override fun initListener() {
    }
}
