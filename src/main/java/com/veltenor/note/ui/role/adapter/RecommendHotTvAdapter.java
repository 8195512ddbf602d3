/*
 * Shows each theme type as a titled block whose nested vertical list, an AddFriendAdapter over
 * that type's stars, is rebuilt on every bind. A tap on an inner row's add button is passed out
 * through onAddListener along with the tapped star. setShowAddButton is copied into each new inner
 * adapter only at bind time, so it has to be set before rows bind or be followed by a refresh.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.List;

public class RecommendHotTvAdapter extends BaseQuickAdapter<RecommendFriendWrapper.ThemeType, BaseViewHolder> {

    public RecommendHotTvAdapter(@Nullable List<RecommendFriendWrapper.ThemeType> data) {
        super(R.layout.item_recommend_hot_tv, data);
    }


    /**
     * Starts false, and is forwarded to each inner adapter through setFromRecord.
     */
    private boolean showAddButton;

    @Override
    protected void convert(BaseViewHolder helper, final RecommendFriendWrapper.ThemeType item) {
        helper.setText(R.id.text_title, item.typeName);

        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The reused inner RecyclerView keeps its decorations, so this check adds the spacing only
        // once, and it does not stack up on every rebind.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new SpacesItemDecoration(
                0, 1,
                Color.parseColor("#f6f8fa")));
        // A new inner adapter on every bind keeps a recycled block from showing the stars of the
        // type it held before.
        AddFriendAdapter mAdapter = new AddFriendAdapter(item.themeStars);
        mAdapter.setFromRecord(showAddButton);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_add) {
                    if (onAddListener != null) {
                        // The star is read from the inner adapter's own data at the tapped
                        // position, and a tap is dropped when no listener is set.
                        onAddListener.onAdd(((RecommendFriendWrapper.ThemeStar)adapter.getData().get(position)));
                    }
                }
            }
        });
    }

    public void setShowAddButton(boolean show) {
        this.showAddButton = show;
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public OnAddListener onAddListener;

    public interface OnAddListener {
        void onAdd(RecommendFriendWrapper.ThemeStar star);
    }
}
