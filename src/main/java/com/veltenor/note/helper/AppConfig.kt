package com.veltenor.note.helper

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.tencent.bugly.Bugly
import com.umeng.commonsdk.UMConfigure
import com.veltenor.note.AppBuildConfig
import com.veltenor.note.library.constant.PreferenceKeys
import com.veltenor.note.library.utils.SpUtils
import com.veltenor.note.utils.ManifestValueUtil

/**
 * Starts the third-party SDKs. The analytics, feedback and crash-report SDKs collect data, so they
 * start only once the user has agreed to the privacy policy: the login and register screens store
 * the answer (USER_PRIVACY / IS_AGREE_PRIVACY) and report it here.
 */
object AppConfig {
    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    private const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    private const val FEEDBACK_APP_KEY = "YOUR_FEEDBACK_APP_KEY"
    private const val FEEDBACK_APP_SECRET = "YOUR_FEEDBACK_APP_SECRET"

    /** Set by the login and register screens; before that, the stored answer counts. */
    @Volatile
    private var privacyAgreed: Boolean? = null
    private var application: Application? = null
    private var sdksStarted = false

    private fun isPrivacyAgreed(): Boolean =
        privacyAgreed ?: SpUtils.getInstance(PreferenceKeys.USER_PRIVACY).getBoolean(PreferenceKeys.IS_AGREE_PRIVACY)

    /** Runs in every process: Umeng only takes the key here and collects nothing before init. */
    fun initInAllProcesses(app: Application) {
        application = app
        UMConfigure.preInit(app, UMENG_APP_KEY, ManifestValueUtil.getChannel(app))
    }

    fun initInMainProcess(context: Context) {
        application = context.applicationContext as Application
    }

    fun initAnalytics(context: Context) {
        if (!isPrivacyAgreed()) return
        sdksStarted = true
        UMConfigure.init(context, UMENG_APP_KEY, ManifestValueUtil.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    fun initFeedback(context: Context) {
        if (!isPrivacyAgreed()) return
        FeedbackAPI.init(context.applicationContext as Application, FEEDBACK_APP_KEY, FEEDBACK_APP_SECRET)
    }

    fun initBugly(context: Context) {
        if (!isPrivacyAgreed()) return
        Bugly.init(context.applicationContext, BUGLY_APP_ID, AppBuildConfig.DEBUG)
    }

    /** The user ticked or cleared the agreement box. */
    fun setPrivacyAgreed(agreed: Boolean) {
        privacyAgreed = agreed
    }

    /** The user goes on with the agreement ticked: the SDKs that wait for consent start once. */
    @Synchronized
    fun onPrivacyAgreed() {
        privacyAgreed = true
        val app = application ?: return
        if (sdksStarted) return
        initAnalytics(app)
        initFeedback(app)
        initBugly(app)
    }
}
