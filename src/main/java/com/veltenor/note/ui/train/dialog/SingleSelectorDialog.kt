/*
 * A full-width dialog pinned to the bottom of the screen lists string pairs and hands the second
 * value of the tapped row to `block`, then closes itself. `setPairs` feeds the adapter, which is
 * created lazily, so data can be supplied before any view exists. `recyclerView` and `cancelBtn`
 * are lateinit, so `initViews` must run before `initRecyclerView` and `initListeners` touch them.
 */
package com.veltenor.note.ui.train.dialog

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltenor.note.R
import com.veltenor.note.ui.common.dialog.CommonDialogFragment
import com.veltenor.note.ui.train.adapter.SingleSelectorAdapter
import com.veltenor.note.utils.click.setTriggerClickListener
import com.veltenor.note.widget.recyclerview.CommonDividerItemDecoration

class SingleSelectorDialog(val block: (String) -> Unit) : CommonDialogFragment() {

    /**
     * The adapter holds the list data on its own, so pairs given to `setPairs` wait there until
     * the list is attached in `initRecyclerView`.
     */
    private val adapter by lazy { SingleSelectorAdapter() }

    fun setPairs(pairs: List<Pair<String, String>>) {
        adapter.setNewData(pairs)
    }


    private lateinit var recyclerView: RecyclerView
    private lateinit var cancelBtn: TextView


    override fun getLayoutId(): Int = R.layout.dialog_single_selector

    override fun isCanceledOnTouchOutside(): Boolean = true

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDialogWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun initRecyclerView() {
        recyclerView.adapter = adapter
        // The layout manager and divider are only installed while the fragment has a context.
        context?.let { c ->
            recyclerView.layoutManager = LinearLayoutManager(c)
            //加入分割线
            val itemDecoration =
                CommonDividerItemDecoration(c, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(c, R.drawable.shape_item_decoration_divider)!!
            itemDecoration.setDrawable(drawable)
            recyclerView.addItemDecoration(itemDecoration)
        }

    }

    override fun initListeners() {
        // The position indexes straight into the adapter's data. For example, with pairs ("A","x")
        // and ("B","y"), a child click at position 1 calls `block("y")`.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = this.adapter.data[position]
            block.invoke(item.second!!)
            dismiss()
        }
        // Cancel closes the dialog without calling `block`.
        cancelBtn.setTriggerClickListener {
            dismiss()
        }
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view_from_popup)
        cancelBtn = view.findViewById(R.id.cancel_btn)
    }


}
