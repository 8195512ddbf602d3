/*
 * Searches characters by name as the user types and acts on the chosen row. initView reads the
 * extras written by createIntent into enterType and type, and both go with every search request.
 * Debounced text changes reach search, which asks the server and refills the tags list behind the
 * adapter. A tap on a row's child view passes that row's tag to onTagChosen, which either finishes
 * with a result or adds the character.
 */
package com.veltenor.note.ui.role.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.router.StarAddHandler
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.role.adapter.SearchTagAdapter
import com.veltenor.note.ui.role.bean.EnterType
import com.veltenor.note.ui.role.bean.SearchTag
import com.veltenor.note.ui.role.bean.SearchTagWrapper
import com.veltenor.note.ui.role.bean.UStarTransParams
import com.veltenor.note.ui.train.bean.HotCharactersWrapper
import com.veltenor.note.utils.KeyboardUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 搜索角色: characters found for the typed name. Review and sticker entries hand the chosen
 * character back to the caller; every other entry adds it through StarAddHandler.
 */
class SearchTagActivity : BaseActivity() {

    companion object {
        /**
         * Extra key of the HotCharactersWrapper.Character set as the result for review and sticker
         * entries.
         */
        const val CHARACTER_ENTITY_KEY = "character_entity"

        /**
         * groupKey and fromRecommend name the caller's group and screen; the search works the same
         * for all of them.
         */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context, enterType: EnterType, type: Int, groupKey: String?, fromRecommend: Boolean = false) {
            context.startActivity(createIntent(context, enterType, type))
        }

        @JvmStatic
        fun startForResult(fragment: Fragment, enterType: EnterType, type: Int, requestCode: Int) {
            // A result is set only on review and sticker entries; any other exit leaves the
            // default canceled result.
            fragment.startActivityForResult(createIntent(fragment.requireContext(), enterType, type), requestCode)
        }

        /**
         * These extra keys must match the ones initView reads back.
         */
        private fun createIntent(context: Context, enterType: EnterType, type: Int): Intent {
            val intent = Intent(context, SearchTagActivity::class.java)
            intent.putExtra("enter_type", enterType)
            intent.putExtra("search_type", type)
            return intent
        }
    }

    private val tags: MutableList<SearchTag> = ArrayList()
    private lateinit var adapter: SearchTagAdapter
    private lateinit var etKeys: EditText
    /**
     * Default until initView reads the intent; a missing or non-EnterType extra also falls back to
     * the chat entry.
     */
    private var enterType = EnterType(EnterType.PAGE_FROM_CHAT)
    /**
     * Search type from the intent, 0 when absent, sent with every request.
     */
    private var type = 0

    override fun getLayoutId(): Int = R.layout.activity_search_tag

    override fun initView() {
        enterType = intent.getSerializableExtra("enter_type") as? EnterType ?: EnterType(EnterType.PAGE_FROM_CHAT)
        type = intent.getIntExtra("search_type", 0)
        etKeys = findViewById(R.id.et_keys)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SearchTagAdapter(tags)
        recyclerView.adapter = adapter
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
    }

    /**
     * skipInitialValue drops the text RxBinding emits on subscription, so nothing is searched
     * until the user types. debounce runs on RxJava's computation scheduler, which is why
     * observeOn switches back to the main thread before search touches views.
     */
    override fun initListener() {
        // Positions index tags directly; this stays valid because showTags refills that same list
        // before notifying the adapter.
        adapter.setOnItemChildClickListener { _, _, position -> onTagChosen(tags[position]) }
        // A search runs 500 ms after the last keystroke; an empty box clears the list.
        addDisposable(RxTextView.textChanges(etKeys).skipInitialValue()
            .debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { search(it.toString().trim()) })
    }

    private fun search(keyword: String) {
        // Blank input after trimming clears the rows without a request, so an empty box never
        // shows old results.
        if (TextUtils.isEmpty(keyword)) {
            showTags(null)
            return
        }
        RetrofitClient.getInstance().apiService.searchCharacters(keyword, enterType.requestSubType, type)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : HttpResultObserver<SearchTagWrapper>() {
                override fun onSuccess(wrapper: SearchTagWrapper?) {
                    // An answer for a keyword that is no longer typed is dropped.
                    if (keyword == etKeys.text.toString().trim()) {
                        // A null wrapper or a null list empties the rows rather than keeping old
                        // ones.
                        showTags(wrapper?.list)
                    }
                }

                override fun onFailure(message: String?) {
                    // A failed search only toasts; the rows from the last good search stay.
                    ToastUtils.show(message)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    addDisposable(d)
                }
            })
    }

    private fun showTags(list: List<SearchTag>?) {
        tags.clear()
        list?.let { tags.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    private fun onTagChosen(tag: SearchTag) {
        KeyboardUtils.hideSoftInput(this)
        // A tag without star_info yields a bare UStar that carries only the tag's name.
        val star = tag.star_info ?: UStar().apply { star_name = tag.name }
        if (enterType.isFromReview || enterType.isFromEmotion) {
            // The review screen takes the character back instead of adding it.
            val character = HotCharactersWrapper.Character()
            character.star_id = star.value
            character.star_name = tag.name
            character.headImage = star.headimg
            setResult(Activity.RESULT_OK, Intent().putExtra(CHARACTER_ENTITY_KEY, character))
            finish()
            return
        }
        // Stars already in the chat (record entry) or already friends are not added again.
        if (if (enterType.isFromRecord) tag.isInChat() else tag.isFriend() == 1) {
            return
        }
        // The sub type is changed on the clone, so enterType keeps the value read from the intent
        // for later searches and picks.
        val recommendEnterType = enterType.clone()
        recommendEnterType.subType = recommendEnterType.recommendSubType
        StarAddHandler().addStar(this, UStarTransParams(star, recommendEnterType))
    }
}
