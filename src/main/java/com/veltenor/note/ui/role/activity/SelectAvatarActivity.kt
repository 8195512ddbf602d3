/*
 * Shows SelectAvatarFragment for the UStarTransParams handed over in the "add_ustar_param" extra,
 * and closes itself once a UStarEvent is posted. start puts the params into the launching intent,
 * and initView registers with the event bus so the handler can run. initListener then reads the
 * params back and loads the fragment.
 */
package com.veltenor.note.ui.role.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.event.UStarEvent
import com.veltenor.note.helper.EventBusHelper
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.role.bean.UStarTransParams
import com.veltenor.note.ui.role.fragment.SelectAvatarFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择角色头像
 */
class SelectAvatarActivity : BaseActivity() {

    companion object {
        fun start(context: Context, uStarTransParams: UStarTransParams) {
            val intent = Intent(context, SelectAvatarActivity::class.java)
            // The key must match the one read in initListener, which only keeps the value if it is
            // a UStarTransParams.
            intent.putExtra("add_ustar_param", uStarTransParams)
            context.startActivity(intent)
        }
    }

    private var uStarTransParams: UStarTransParams? = null

    override fun initView() {
        // Registering here lets handleAddStarSuccessEvent receive UStarEvent posts for as long as
        // the screen is alive.
        EventBusHelper.registerIfAbsent(this)
    }

    override fun initListener() {
        intent.getSerializableExtra("add_ustar_param")?.let {
            if (it is UStarTransParams) {
                uStarTransParams = it
            }
        }
        // If the extra is missing or of another type, uStarTransParams stays null and the !!
        // throws, so this screen must be opened through start.
        loadRootFragment(R.id.frameLayout, SelectAvatarFragment.newInstance(uStarTransParams!!))
    }


    /**
     * Delivered on the main thread, so finish() runs on the UI thread; the star saved on its info
     * screen (UStarEvent) closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAddStarSuccessEvent(addStarSuccessEvent: UStarEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.removeStickyEvent(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_avatar
    }

}
