package com.veltenor.note.ui.mine.activity

import android.app.Activity
import android.content.Intent
import com.veltenor.note.ui.record.activity.BrowserActivity

/**
 * "Picture customize" service of the Mine tab: the web page whose url the online parameters give
 * (AppConfig.getYinGeUrl), shown in the in-app browser.
 */
class YinGeServiceActivity : BrowserActivity() {
    companion object {
        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, YinGeServiceActivity::class.java)
            intent.putExtra(BrowserActivity.URL_KEY, url)
            activity.startActivity(intent)
        }
    }
}
