/*
 * Builds one ViewPager page per inner list of ISecondColumn. Each page is a five-column vertical
 * grid RecyclerView backed by its own RecordTypeAdapter. A tap in any page's grid goes through
 * onItemClicked to the single listener set by setOnSecondColumnClickListener. The inflated page
 * view is itself the key object the pager tracks, so isViewFromObject compares by identity and
 * destroyItem removes that view directly.
 */
package com.veltenor.note.ui.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.List;

public class RecordTypePagerAdapter extends PagerAdapter {
    public interface OnSecondColumnClickListener {
        void onColumnSelected(ISecondColumn column);
    }

    private List<List<ISecondColumn>> columns;
    private Context context;
    private OnSecondColumnClickListener listener;

    public RecordTypePagerAdapter(Context context, List<List<ISecondColumn>> columns) {
        this.columns = columns;
        this.context = context;
    }

    /**
     * Reads the tapped entry from the page adapter's own data rather than from columns. Nothing
     * happens until a listener has been set.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int i) {
        if (listener != null) {
            Object obj = adapter.getData().get(i);
            ISecondColumn iSecondColumn = (ISecondColumn) obj;
            // Entries whose isEmpty() returns true produce no callback, so tapping them does
            // nothing.
            if (!iSecondColumn.isEmpty()) {
                listener.onColumnSelected(iSecondColumn);
            }
        }
    }

    public void setOnSecondColumnClickListener(OnSecondColumnClickListener l){
        listener = l;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = View.inflate(context, R.layout.first_record_type, null);
        RecyclerView secondTypeRv = layout.findViewById(R.id.second_type_recycler);

        // 二级分类
        LinearLayoutManager secondTypeManager = new GridLayoutManager(context, 5);
        secondTypeManager.setOrientation(LinearLayoutManager.VERTICAL);
        secondTypeRv.setLayoutManager(secondTypeManager);
        // 24dp is converted to device pixels; at a density factor of 2 this is about 48px. It is
        // passed as the decoration's second spacing value, drawn in a transparent colour.
        int sSpace = DensityUtils.dp2px(context, 24);
        secondTypeRv.addItemDecoration(new SpacesItemDecoration(0, sSpace, context.getResources().getColor(android.R.color.transparent)));

        // columns.get(position) must exist; the pager only requests positions below getCount.
        RecordTypeAdapter secondTypeAdapter = new RecordTypeAdapter(columns.get(position));
        secondTypeRv.setAdapter(secondTypeAdapter);

        // Every page's adapter reports to the same onItemClicked, so one listener serves all
        // pages.
        secondTypeAdapter.setOnItemClickListener((adapter, view, position1) -> onItemClicked(adapter, view, position1));

        // The page has to be attached here before it is returned, because the pager expects
        // instantiateItem to add the view to the container itself.
        container.addView(layout);

        return layout;

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page be destroyed and inflated again on notifyDataSetChanged,
        // so a replaced columns list is shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // a view to its key.
        return view == object;
    }
}
