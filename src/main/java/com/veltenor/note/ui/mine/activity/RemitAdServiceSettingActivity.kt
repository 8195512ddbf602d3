package com.veltenor.note.ui.mine.activity

import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity

/**
 * Custom splash setting of the VIP service, opened from the profile and after a splash image is
 * saved. Only the host with its title bar so far: the splash list and switch
 * (RemitAdServiceSettingPresenter) belong to the paid-services part.
 */
class RemitAdServiceSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_remit_ad_service_setting

    override fun initView() {
        setTitleText("自定义开屏")
    }

    override fun initListener() {
    }
}
