/*
 * Screen for adding a role or inviting members, driven by three intent extras set in start.
 * initListener reads the extras and uses the EnterType to decide on the banner and the title. It
 * passes the type, EnterType and group key both to the search bar, which opens SearchTagActivity,
 * and to the RecommendFragment it loads.
 */
package com.veltenor.note.ui.role.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.home.widget.BannerLoader
import com.veltenor.note.ui.role.bean.EnterType
import com.veltenor.note.ui.role.fragment.RecommendFragment
import com.veltenor.note.widget.EventTracker
import com.youth.banner.Banner

class StarRecommendActivity : BaseActivity() {

    /**
     * Both getters call findViewById on every access instead of caching the view.
     */
    private val et_search: TextView get() = findViewById(R.id.et_search)
    private val banner: Banner get() = findViewById(R.id.banner)

    companion object {
        fun start(context: Context, type: Int, enterType: EnterType, groupKey: String) {
            val intent = Intent(context, StarRecommendActivity::class.java)
            intent.putExtra("search_type", type)
            intent.putExtra("enter_type", enterType)
            intent.putExtra("groupkey", groupKey)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setSaveVisible(false)
    }

    override fun initListener() {
        val groupKey = intent.getStringExtra("groupkey")

        // When the extra is absent the default 0 selects role search, as in the hint choice in
        // setSearchTagBarData.
        val type = intent.getIntExtra("search_type", 0)

        // A missing or wrong-typed extra falls back to EnterType(PAGE_FROM_CHAT) instead of failing.
        val enterType = (intent.getSerializableExtra("enter_type") as? EnterType) ?: EnterType(EnterType.PAGE_FROM_CHAT)

        setBannerData(enterType)

        setSearchTagBarData(enterType, type, groupKey)

        // isFromRecord switches the title to inviting new members; any other entry shows the
        // add-role title.
        if (enterType.isFromRecord) {
            setTitleText("邀请新成员")
        } else {
            setTitleText("添加角色")
        }

        loadRootFragment(R.id.frameLayout, RecommendFragment.newInstance(type, enterType, groupKey))

    }

    /**
     * 搜索内容
     */
    private fun setSearchTagBarData(enterType: EnterType, type: Int, groupKey: String?) {
        et_search.setOnClickListener {

            EventTracker.track(17)

            SearchTagActivity.start(this, enterType, type, groupKey, true)
        }
        // Only 0 gives the role-search hint; any other value, such as 1, gets the
        // group-chat/member/number hint.
        if (type == 0) {
            et_search.hint = "搜索角色"
        } else {
            et_search.hint = "输入群聊名/成员名/群号"
        }

    }


    private fun setBannerData(type: EnterType) {
        // 非注册流程进入时显示banner
        if (type.isFromRegister) {
            return
        }

        BannerLoader.create(banner, this)
            .setup()
            .load(6) {
                // Each value the load callback delivers goes to addDisposable.
                addDisposable(it)
            }

    }


    override fun getLayoutId(): Int {
        // The shared frag_common layout must contain et_search, banner and frameLayout, which this
        // activity looks up by id.
        return R.layout.frag_common
    }

}
