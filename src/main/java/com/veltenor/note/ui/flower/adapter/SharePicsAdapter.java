/*
 * Shows the share candidate pictures with a check box each, with all of them picked at the start.
 * Only the unpicked paths are stored. A tap toggles the path in that set and rebinds the row, and
 * getPicPaths filters the data by the set.
 */
package com.veltenor.note.ui.flower.adapter;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The goods' pictures offered for a share, each picked by default; a tap unpicks or picks it.
 */
public class SharePicsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Empty means every picture is picked. Because entries are paths, two equal paths toggle
     * together.
     */
    private final Set<String> unpicked = new HashSet<>();

    public SharePicsAdapter(List<String> data) {
        super(R.layout.item_share_pic, data);
        setOnItemClickListener((adapter, view, position) -> {
            String path = getData().get(position);
            // remove returning true means the path was unpicked and is now picked again; otherwise
            // it gets added.
            if (!unpicked.remove(path)) {
                unpicked.add(path);
            }
            // The click position counts only data, while notifyItemChanged needs the adapter
            // position, which includes header rows.
            notifyItemChanged(position + getHeaderLayoutCount());
        });
    }

    /**
     * The picked pictures, in their order; a new list that the caller may change.
     */
    public ArrayList<String> getPicPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Walking getData keeps the display order; for example, with b unpicked, [a, b, c] gives
        // [a, c].
        for (String path : getData()) {
            if (!unpicked.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((CompoundButton) helper.getView(R.id.cb_pick)).setChecked(!unpicked.contains(item));
        ImageLoaderManager.with(mContext).load(item).placeholder(R.drawable.goods_default)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }
}
