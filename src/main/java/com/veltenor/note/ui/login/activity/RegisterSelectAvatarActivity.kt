/*
 * Hosts the avatar-selection step of registration: start puts a UStarTransParams into the intent
 * under "add_ustar_param", initView reads it back and makes the back icon finish the screen, and
 * initListener passes it to a SelectAvatarFragment loaded into frameLayout.
 */
package com.veltenor.note.ui.login.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.role.bean.UStarTransParams
import com.veltenor.note.ui.role.fragment.SelectAvatarFragment

class RegisterSelectAvatarActivity : BaseActivity() {

    private var transParams: UStarTransParams? = null

    override fun initView() {
        transParams = intent.getSerializableExtra("add_ustar_param") as UStarTransParams
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
        // transParams must already hold the extra read in initView, or the non-null assertion
        // throws.
        loadRootFragment(R.id.frameLayout, SelectAvatarFragment.newInstance(transParams!!))
    }

    override fun getLayoutId(): Int = R.layout.activity_register_select_avatar

    companion object {
        fun start(context: Context, uStarTransParams: UStarTransParams) {
            val intent = Intent(context, RegisterSelectAvatarActivity::class.java)
            intent.putExtra("add_ustar_param", uStarTransParams)
            context.startActivity(intent)
        }
    }
}
