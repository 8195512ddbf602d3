/*
 * Shows a fixed-width dialog that lists medals, one row each with an icon, a name and a
 * description, inside a scroll view. The medals come from the arguments set by newInstance. When
 * that list is missing or empty, refreshContent fetches it from the network instead. showMedals
 * rebuilds the rows and then resizes the scroll view, which starts at maxHeight. The fetch's
 * Disposable is kept so that a repeat load or view destruction can cancel it.
 */
package com.veltenor.note.ui.mine.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.library.utils.DensityUtils
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.library.http.model.HttpResult
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.ui.mine.bean.Medal
import com.veltenor.note.ui.mine.bean.MedalsWrapper
import io.reactivex.disposables.Disposable

/**
 * 文件描述: 查看勋章弹框
 */
class MedalsDialog : CommonDialogFragment() {
    private lateinit var mConfirm: TextView
    private lateinit var mContainer: LinearLayout
    private lateinit var mScrollView: ScrollView

    //最大高度
    private val maxHeight = DensityUtils.dp2px(244f)
    /**
     * Stays null if there are no arguments; parseArguments turns a missing or wrong-typed value
     * into an empty list. It is replaced only by a successful response that carries a non-null
     * list.
     */
    private var medals: List<Medal>? = null

    /**
     * Subscription of the current fetch, disposed before a new fetch starts and in onDestroyView.
     */
    private var disposable: Disposable? = null

    override fun getDialogWidth(): Int {
        return DensityUtils.dp2px(270f)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_medals
    }

    override fun initViews(view: View) {
        mConfirm = view.findViewById(R.id.tv_confirm)
        mContainer = view.findViewById(R.id.ll_container)
        mScrollView = view.findViewById(R.id.scroll_view)
        // The scroll view starts at the maximum height; updateScrollHeight may later switch it to
        // wrap content.
        val layoutParams = mScrollView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = maxHeight
        mScrollView.layoutParams = layoutParams
    }

    override fun parseArguments() {
        arguments?.let {
            // The as? cast turns a value that is not a List into an empty list instead of
            // throwing; element types are not checked.
            @Suppress("UNCHECKED_CAST")
            medals = it.getSerializable(ARG_DATA) as? List<Medal> ?: ArrayList()
        }
    }

    override fun refreshContent() {
        // A null or empty list triggers a request; a non-empty argument list is shown with no
        // request.
        if (medals.isNullOrEmpty()) {
            loadMedals()
        } else {
            showMedals(medals!!)
        }
    }

    /**
     * 加载勋章
     */
    private fun loadMedals() {
        // Cancels a fetch still in flight so that two responses cannot both rebuild the rows.
        disposable?.dispose()
        RetrofitClient.getInstance().apiService.medals
            .compose(RxSchedulers.applySchedulers<HttpResult<MedalsWrapper>>())
            .subscribe(object : HttpResultObserver<MedalsWrapper>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                override fun onFailure(message: String?) {
                    // Only reached when the held list is null or empty, so this clears the
                    // container.
                    showMedals(medals.orEmpty())
                }

                override fun onSuccess(data: MedalsWrapper?) {
                    // A null body or null list keeps the previous value.
                    if (null != data && null != data.medals) {
                        medals = data.medals
                    }
                    showMedals(medals.orEmpty())
                }
            })
    }

    private fun showMedals(medals: List<Medal>) {
        mContainer.removeAllViews()
        medals.forEach { medal ->
            val itemView = layoutInflater.inflate(R.layout.item_medal, null)
            val ivMedal = itemView.findViewById<ImageView>(R.id.iv_medal)
            val tvName = itemView.findViewById<TextView>(R.id.tv_medal_name)
            val tvDesc = itemView.findViewById<TextView>(R.id.tv_medal_desc)
            ImageLoaderManager
                .with(context)
                .load(medal.icon)
                .placeholder(R.drawable.ic_medal_loading)
                .error(R.drawable.ic_medal_loading)
                .into(ivMedal)

            tvName.text = medal.name
            tvDesc.text = medal.desc
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // 8dp gap under every row, the last one included.
                setMargins(0, 0, 0, DensityUtils.dp2px(8f))
            }
            itemView.layoutParams = layoutParams
            mContainer.addView(itemView)
        }

        updateScrollHeight()
    }

    /**
     * Reads the field, not the list passed to showMedals, and a null field leaves the height
     * unchanged. For example, 3 medals wrap their content, while 4 are capped at 244dp and scroll.
     */
    private fun updateScrollHeight() {
        medals?.let {
            val layoutParams = mScrollView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = if (it.size <= 3) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                maxHeight
            }
            mScrollView.layoutParams = layoutParams
        }
    }

    override fun initListeners() {
        mConfirm.setOnClickListener {
            // Closes the dialog; no result is passed back.
            dialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        // Stops a pending fetch so that its callbacks do not touch views after they are destroyed.
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val ARG_DATA = "data"

        @JvmStatic
        fun newInstance(medals: ArrayList<Medal>?): MedalsDialog {
            return MedalsDialog().apply {
                arguments = Bundle().apply {
                    // A null list is stored as null; parseArguments then yields an empty list,
                    // which makes refreshContent fetch.
                    putSerializable(ARG_DATA, medals)
                }
            }
        }
    }

}
