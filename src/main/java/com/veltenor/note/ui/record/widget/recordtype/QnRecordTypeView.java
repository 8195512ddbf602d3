/*
 * Shows a horizontal strip of first-level categories above a ViewPager that holds one
 * RecordTypeFragment page for each entry of a nested second-column list. Tapping a category moves
 * the pager, and swiping the pager moves the category highlight, so both stay on the same index.
 * setSecondRecordTypeAdapter must run before setSecondColumns, because setSecondColumns notifies
 * fragAdapter. Selections made inside a page arrive as a SecondColumnEvent on the main thread and
 * are passed to the registered SecondColumnListener. A category's position in categories is used
 * directly as its page index in secondColumns.
 */
package com.veltenor.note.ui.record.widget.recordtype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.SecondColumnEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.Category;
import com.veltenor.note.ui.record.adapter.CategoryAdapter;
import com.veltenor.note.ui.record.adapter.RecordTypeFragAdapter;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.fragment.RecordTypeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QnRecordTypeView extends LinearLayout {
    private Context context;

    private RecyclerView firstTypeRecycler;
    private ViewPager viewPager;
    /**
     * The same list instance is handed to RecordTypeFragAdapter, and setSecondColumns clears and
     * refills it in place rather than replacing it, so the adapter sees the new pages after a
     * notify.
     */
    private List<RecordTypeFragment> fragments = new ArrayList<>();
    /**
     * CategoryAdapter is built over this list, so setCategories refills it in place instead of
     * reassigning the field.
     */
    private List<Category> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private SecondColumnListener listener;
    private RecordTypeFragAdapter fragAdapter;
    /**
     * Holds one entry per category page, and each entry is the whole list-of-lists given to that
     * page's fragment.
     */
    private List<List<List<ISecondColumn>>> secondColumns = new ArrayList<>();

    public QnRecordTypeView(Context context) {
        this(context, null);
    }

    public QnRecordTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QnRecordTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Registration happens before inflation, so the view can receive SecondColumnEvent from
        // construction onward.
        EventBusHelper.registerIfAbsent(this);
        this.context = context;
        // The layout is inflated with no parent and then added as this view's child.
        View view = View.inflate(context, R.layout.widget_qn_record_type, null);
        initViews(view);
        addView(view);
    }

    private void initViews(View view) {
        firstTypeRecycler = (RecyclerView) view.findViewById(R.id.first_type_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        firstTypeRecycler.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(categories);
        firstTypeRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight is set before the pager moves, and onPageSelected then sets the
                // same position again.
                categoryAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.frag_viewpager);
        // Keeps one page on each side of the current page alive when the user swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                categoryAdapter.setSelectedPosition(position);
                // Scrolls the strip so that the category for the swiped-to page is on screen.
                firstTypeRecycler.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does a linear search for the first category whose cate_id matches and returns -10 when none
     * matches or the list is null. For example, with ids [5, 8, 12], an id of 8 gives 1 and an id
     * of 3 gives -10.
     */
    private int indexOfCategory(int cateId) {
        if (categories == null) {
            return -10;
        }
        int index = -10;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (cateId == category.cate_id) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Replaces the page data at the category's index and then rebuilds every fragment.
     * secondColumns must already hold an entry at that index, because List.set does not grow the
     * list. An unknown id changes nothing.
     */
    public void updateSecondColumns(int cateId, List<List<ISecondColumn>> lists) {
        int index = indexOfCategory(cateId);
        if (index == -10) {
            return;
        }

        secondColumns.set(index, lists);
        setSecondColumns(secondColumns);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<List<List<ISecondColumn>>> getSecondColumns() {
        return secondColumns;
    }

    /**
     * Same steps as updateSecondColumns: unknown ids are ignored, and a known id swaps the entry
     * and rebuilds all pages.
     */
    public void replaceSecondColumns(int cateId, List<List<ISecondColumn>> lists) {
        int index = indexOfCategory(cateId);
        if (index == -10) {
            return;
        }
        secondColumns.set(index, lists);
        setSecondColumns(secondColumns);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.removeStickyEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordTypeClickEvent(SecondColumnEvent event) {
        LogUtils.debug("QnRecordTypeView", "onRecordTypeClickEvent");
        if (listener != null) {
            listener.onSecondColumnSelected(event.column);
        }
    }

    public void setCategories(List<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    public void setOnAccountItemClickListener(SecondColumnListener listener) {
        this.listener = listener;
    }

    public void setSecondColumns(List<List<List<ISecondColumn>>> secondColumns) {
        // Keeps the caller's list by reference and creates a fresh fragment for every entry, so
        // each call discards all earlier page fragments.
        this.secondColumns = secondColumns;
        fragments.clear();
        for (int i = 0; i < secondColumns.size(); i++) {
            RecordTypeFragment fragment = RecordTypeFragment.newInstance(secondColumns.get(i));
            fragments.add(fragment);
        }

        fragAdapter.notifyDataSetChanged();
    }

    public void setSecondRecordTypeAdapter(FragmentManager manager) {
        // Must be called before setSecondColumns, or the notify in that method has no adapter to
        // reach.
        fragAdapter = new RecordTypeFragAdapter(manager, fragments);
        viewPager.setAdapter(fragAdapter);
    }

    public void setSelectCategory(int position) {
        // Changes only the strip highlight, and the pager stays on its current page.
        categoryAdapter.setSelectedPosition(position);
    }

    public void setSelectRecordType(int position) {
        // Jumps with no animation, and the page-change listener then brings the category highlight
        // into line.
        viewPager.setCurrentItem(position, false);
    }

    public interface SecondColumnListener {
        void onSecondColumnSelected(ISecondColumn data);
    }


}
