/*
 * initView draws the avatar from the session user and takes the cached VIP flag, and initListener
 * asks the presenter for the live VIP state and the first pendant page. The presenter answers
 * through the show and on callbacks. Both kinds of save go through saveHeadWear with a logic type.
 * onHeadWearSaved uses that type to decide which pending value to commit: wearing for a pendant,
 * or avatarUrl for an avatar. The fields page, isVip, wearing and avatarUrl carry state between a
 * request and its answer.
 */
package com.veltenor.note.ui.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltenor.note.R
import com.veltenor.note.event.PauseEvent
import com.veltenor.note.helper.EventBusHelper
import com.veltenor.note.helper.UserSession
import com.veltenor.note.library.base.MvpBaseActivity
import com.veltenor.note.library.base.MvpView
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.ui.album.AlbumActivity
import com.veltenor.note.ui.album.core.result.AlbumResultParser
import com.veltenor.note.ui.album.entity.AlbumOptions
import com.veltenor.note.ui.login.bean.DataResult
import com.veltenor.note.ui.login.dialog.TipDialog
import com.veltenor.note.ui.mine.adapter.HeadWearSettingAdapter
import com.veltenor.note.ui.mine.bean.HeadWearEntity
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus
import com.veltenor.note.ui.mine.contract.IHeadWearSettingContract
import com.veltenor.note.ui.mine.presenter.HeadWearSettingPresenter
import com.veltenor.note.utils.HeadWearRenderer
import com.veltenor.note.widget.transform.CircleTransform

/**
 * Avatar and head-wear page, opened by tapping the avatar on the Mine tab and in the profile: the user's avatar with
 * the pendant worn, the pendant list a page at a time, wearing one (立即装扮 → 已装扮) and changing the avatar (a
 * picture from the album, cropped, uploaded, then saved). A VIP pendant is worn only by a VIP (the VIP state the page
 * loads); anyone else is offered the VIP page. What is saved goes into the session user, and PauseEvent has the
 * profile redraw its avatar and pendant.
 */
class HeadWearSettingActivity : MvpBaseActivity<HeadWearSettingPresenter>(), IHeadWearSettingContract.IHeadWearSettingView {

    private lateinit var avatarView: ImageView
    private lateinit var wearView: ImageView
    private lateinit var adapter: HeadWearSettingAdapter
    /**
     * A page counter that starts at 1. Load-more raises it before each request, and a failed
     * load-more lowers it again.
     */
    private var page = 1
    /**
     * Starts from the session's cached flag, so a tap before the status answer arrives is still
     * checked; showVipOpenServiceStatus replaces it.
     */
    private var isVip = false
    /** The pendant being saved, and the avatar being saved. */
    private var wearing: HeadWearEntity? = null
    /**
     * Empty until an upload succeeds; it is written to the session only when an avatar save
     * answers.
     */
    private var avatarUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_head_wear_setting

    override fun createPresenter(): HeadWearSettingPresenter = HeadWearSettingPresenter()

    override fun getMvpView(): MvpView<*> = this

    override fun onLoadData() = super<MvpBaseActivity>.onLoadData()

    override fun onUnloadData() = super<MvpBaseActivity>.onUnloadData()

    override fun initView() {
        setTitleText("头像挂件")
        isVip = UserSession.isVip2()
        avatarView = findViewById(R.id.iv_avatar)
        wearView = findViewById(R.id.iv_wear)
        showAvatar()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HeadWearSettingAdapter(ArrayList())
        recyclerView.adapter = adapter
        // ++page raises the counter before the call, so the first load-more asks for page 2; true
        // marks the answer as a load-more.
        adapter.setOnLoadMoreListener({ presenter.loadHeadWearList(++page, PAGE_SIZE, true) }, recyclerView)
        // The clicked entity is read from the adapter's data at the row's position.
        adapter.setOnItemChildClickListener { _, _, position -> wear(adapter.data[position]) }
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_change_avatar).setOnClickListener {
            AlbumActivity.startForResult(this, AlbumOptions.AlbumOptionsBuilder()
                    .setMultiSelect(false)
                    .setMaxCount(1)
                    .setShowCamera(false)
                    .setCrop(true)
                    .setShowGif(false)
                    .setMimeTypes(AlbumActivity.imageMimeTypes())
                    .build(), ALBUM_REQUEST_CODE)
        }
        // The VIP state and page 1 are requested together; isLoadMore false makes the list answer
        // replace the adapter's data.
        presenter.loadVipStatus()
        presenter.loadHeadWearList(page, PAGE_SIZE, false)
    }

    private fun showAvatar() {
        val user = UserSession.getCurrentUser()
        ImageLoaderManager.with(this).asBitmap()
                .load(user.headimage)
                .error(R.drawable.default_avatar)
                .transform(CircleTransform(this))
                .into(avatarView)
        // The pendant overlay is redrawn with the avatar, both at start and after each save.
        HeadWearRenderer.render(this, wearView)
    }

    private fun wear(entity: HeadWearEntity) {
        // VIP pieces stay locked for a user who is not VIP.
        if (entity.isVipExclusive() && !isVip) {
            showVipTip()
            return
        }
        // Kept so that onHeadWearSaved, which receives only the result and the logic type, knows
        // which pendant to record.
        wearing = entity
        presenter.saveHeadWear(hashMapOf("pendant_id" to entity.id.toString()), LOGIC_WEAR)
    }

    private fun showVipTip() {
        val tipDialog = TipDialog()
        tipDialog.setTitle("提示")
        tipDialog.setMessage("该挂件为会员专享，升级VIP即可装扮哦！")
        tipDialog.setNegativeButton("取消", true)
        tipDialog.setPositiveButton("去看看", true)
        tipDialog.setPositiveListener { VIPServiceActivity.start(this, 3, "0", null) }
        tipDialog.show(supportFragmentManager, "tipDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != ALBUM_REQUEST_CODE) {
            return
        }
        // Only the first picked path is used; a null or empty result stops here.
        val path = AlbumResultParser.parseResult(data)?.firstOrNull() ?: return
        // prepareImage hands the prepared image to uploadHeadImage and passes its subscription to
        // addDisposable.
        AlbumResultParser.prepareImage(this, path, { presenter.uploadHeadImage(it) }, { addDisposable(it) })
    }

    override fun showVipOpenServiceStatus(status: VipOpenServiceStatus) {
        isVip = status.isVip
    }

    override fun showHeadWearList(list: List<HeadWearEntity>, isLoadMore: Boolean) {
        // Load-more appends to the list; a first page replaces it with a copy of the list.
        if (isLoadMore) {
            adapter.addData(list)
        } else {
            adapter.setNewData(ArrayList(list))
        }
        // A short page ends paging. With PAGE_SIZE 10, a page of 7 stops further requests, while a
        // full page of 10 keeps load-more on even if the next page is empty.
        if (list.size < PAGE_SIZE) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun showHeadWearListError(message: String, isLoadMore: Boolean) {
        ToastUtils.showToast(message, false)
        if (isLoadMore) {
            // Rolls back the counter raised in the load-more listener, so a failure on page 3
            // leaves page at 2 and the next load-more asks for page 3 again. A first-page failure
            // leaves page unchanged.
            page--
            adapter.loadMoreFail()
        }
    }

    override fun onHeadImageUploaded(url: String) {
        // Held until the save answers, because only a successful save copies it into the session
        // user.
        avatarUrl = url
        presenter.saveHeadWear(hashMapOf("headimage" to url), LOGIC_AVATAR)
    }

    override fun showUploadHeadImageError(message: String) {
        ToastUtils.showToast("头像上传失败", false)
    }

    override fun onHeadWearSaved(result: DataResult?, logicType: Int) {
        // A null result or any code other than 200 shows the server's message (empty for a null
        // result) and changes nothing locally.
        if (result == null || result.code != 200) {
            ToastUtils.showToast(result?.message.orEmpty(), false)
            return
        }
        val user = UserSession.getCurrentUser()
        // Any logic type other than LOGIC_WEAR is treated as an avatar save.
        if (logicType == LOGIC_WEAR) {
            user.avatarPendant = wearing
            adapter.setCurrentWearEntity(wearing)
        } else {
            user.headimage = avatarUrl
            adapter.setUserAvatarUrl(avatarUrl)
        }
        // The user is saved before showAvatar, which reads the user back from the session to
        // redraw.
        UserSession.saveUser(user)
        showAvatar()
        // The profile redraws its avatar and pendant on PauseEvent; the Mine tab reads the session user when shown.
        EventBusHelper.post(PauseEvent())
    }

    override fun showSaveHeadWearError(message: String) {
        ToastUtils.showToast(message, false)
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the album's answer.
         */
        private const val ALBUM_REQUEST_CODE = 30000
        /**
         * Used both as the request size and as the threshold that decides whether the list has
         * ended.
         */
        private const val PAGE_SIZE = 10
        /** saveHeadWear's logicType: a pendant worn, or a new avatar. */
        private const val LOGIC_WEAR = 1
        private const val LOGIC_AVATAR = 2

        fun start(context: Context) {
            context.startActivity(Intent(context, HeadWearSettingActivity::class.java))
        }
    }
}
