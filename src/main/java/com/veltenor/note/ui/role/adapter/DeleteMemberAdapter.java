/*
 * Multi-select list for choosing members to delete. Selection lives in selectedPositions, keyed by
 * adapter position rather than by item. toggleSelected flips an entry, and the entries are read
 * back as a count, as positions, or as the UStar objects at those positions. convert reads the
 * same map, so each row's icon matches its entry. Stored keys index getData() directly, so they
 * stay meaningful only while the list keeps its order.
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
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteMemberAdapter extends BaseQuickAdapter<UStar, BaseViewHolder> {

    /**
     * After a second toggle a value can be false. Every reader treats only true as selected, and a
     * missing key as unselected.
     */
    protected ArrayMap<Integer, Boolean> selectedPositions = new ArrayMap<>();

    public DeleteMemberAdapter(@Nullable List<UStar> data) {
        super(R.layout.item_delete_members, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UStar item) {
        helper.setText(R.id.tv_name, item.getStar_nick());
        // A missing key returns null, so the null check must come before the Boolean is unboxed.
        if (selectedPositions.get(helper.getLayoutPosition()) != null && selectedPositions.get(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.img_selected, R.drawable.icon_delete_selected);
        } else {
            helper.setImageResource(R.id.img_selected, R.drawable.icon_delete_unselect);
        }
        ImageLoaderManager.with(mContext).asBitmap()
                .load(ImageUrlUtils.normalizeUrl(item.getHeadImg()))
                .placeholder(R.drawable.role_place_holder)
                .error(RoleHelper.getAvatarRes(item.getRole_id()))
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.img_avatar));
    }

    /**
     * Counts only true entries. Toggling positions 1 and 4, then 1 again, leaves {1=false,
     * 4=true}, so this returns 1.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : selectedPositions.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A stored position past the current data size makes getData().get throw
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

    public List<Integer> getSelectedPositions() {
        List<Integer> selectedStars = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectedPositions.entrySet()) {
            if (entry.getValue() != null && entry.getValue()) {
                selectedStars.add(entry.getKey());
            }
        }
        return selectedStars;
    }

    public boolean isSelected(int position) {
        return selectedPositions.get(position) == null ? false : selectedPositions.get(position);
    }

    public void toggleSelected(int position) {
        // A missing entry counts as unselected, so the first toggle stores true.
        boolean selected = selectedPositions.get(position) == null ? false : selectedPositions.get(position);
        selectedPositions.put(position, !selected);
        // Rebinds only that row so convert shows the new icon.
        notifyItemChanged(position);
    }
}
