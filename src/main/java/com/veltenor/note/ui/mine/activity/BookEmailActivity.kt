/*
 * Hosts a single BookEmailFragment in the frameLayout container of its layout. Callers open it
 * through start, which launches it with an explicit intent and no extras, so the screen needs no
 * arguments.
 */
package com.veltenor.note.ui.mine.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.mine.fragment.BookEmailFragment

class BookEmailActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BookEmailActivity::class.java))
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.acitvity_dd_postoffice
    }

    override fun initView() {
        loadRootFragment(R.id.frameLayout, BookEmailFragment.newInstance())
    }

    override fun initListener() {
    }
}
