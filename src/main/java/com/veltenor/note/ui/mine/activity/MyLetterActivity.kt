/*
 * A bare host activity: its layout provides a frame, and initView loads a new MyLetterFragment
 * into it as the root fragment. It adds no listeners of its own, and start opens it from any
 * Context.
 */
package com.veltenor.note.ui.mine.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.mine.fragment.MyLetterFragment

/**
 * Hosts MyLetterFragment (the post office's letters), which the browser's "postoffice_letters" route opens.
 */
class MyLetterActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyLetterActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.acitvity_dd_postoffice
    }

    override fun initView() {
        loadRootFragment(R.id.frameLayout, MyLetterFragment.newInstance())
    }

    override fun initListener() {
    }
}
