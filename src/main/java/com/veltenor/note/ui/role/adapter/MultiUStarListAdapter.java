/*
 * Selectable UStar list for a dialog, with a checkmark per row driven by selectedPositions, which
 * is keyed by adapter position. select marks a position true, toggleSelected flips it, and
 * clearSelection empties the map. getSelectedStars maps the true entries back to items through
 * getData(). Avatars load headImg as given, falling back to the avatar for the star's role id.
 */
package com.veltenor.note.ui.role.adapter;

import android.util.ArrayMap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiUStarListAdapter extends BaseQuickAdapter<UStar, BaseViewHolder> {
    /**
     * A missing key and false both mean unselected; only true entries are returned as selected.
     */
    private ArrayMap<Integer, Boolean> selectedPositions = new ArrayMap<>();

    public MultiUStarListAdapter(@Nullable List<UStar> data) {
        super(R.layout.dialog_item_ustar, data);
    }

    /**
     * Stores true even if already selected, so unlike toggleSelected a repeated call never
     * deselects.
     */
    public void select(int position) {
        selectedPositions.put(position, true);
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedPositions.clear();
        // Rebinds the whole list, because any row may have been showing a checkmark.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UStar item) {
        helper.setText(R.id.tv_name, item.getStar_nick());
        // setVisible uses INVISIBLE rather than GONE when false, so the checkmark's space stays
        // reserved in the row.
        helper.setVisible(R.id.img_selected, selectedPositions.get(helper.getLayoutPosition()) == null ? false : selectedPositions.get(helper.getLayoutPosition()));
        ImageLoaderManager.with(mContext).asBitmap()
                .load(item.getHeadImg())
                .error(RoleHelper.getAvatarRes(item.getRole_id()))
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.img_avatar));

    }

    /**
     * A stored position beyond the current data size makes getData().get throw
     * IndexOutOfBoundsException.
     */
    public List<UStar> getSelectedStars() {
        List<UStar> selectedStars = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectedPositions.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                selectedStars.add(getData().get(entry.getKey()));
            }
        }
        return selectedStars;
    }

    public void toggleSelected(int position) {
        boolean selected = selectedPositions.get(position) == null ? false : selectedPositions.get(position);
        selectedPositions.put(position, !selected);
        notifyItemChanged(position);
    }
}
