/*
 * Shows roles in a grid, four per row. Each role's selected flag is first set from a list of ids
 * and then toggled by taps on the same objects. Confirm collects the flagged roles in list order
 * and rejects an empty choice. The flags are written on the caller's role objects, so they stay on
 * those objects after the dialog closes.
 */
package com.veltenor.note.ui.train.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.train.adapter.ReviewChooseRoleAdapter;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Which roles a reviewed reply suits: the roles are marked as the card has them, a tap turns one on or
 * off, and confirming hands over the chosen roles (at least one).
 */
public class ReviewChooseRoleDialog extends CommonDialogFragment {

    public interface OnConfirmListener {
        void onConfirm(List<TrainDaoDaoWrapper.RolesEntity> roles);
    }

    /**
     * This is the adapter's backing list, filled in place so the adapter keeps seeing it.
     */
    private final List<TrainDaoDaoWrapper.RolesEntity> roles = new ArrayList<>();
    private final ReviewChooseRoleAdapter adapter = new ReviewChooseRoleAdapter(roles);
    private OnConfirmListener listener;

    public void setData(List<TrainDaoDaoWrapper.RolesEntity> allRoles, List<Integer> selectedIds) {
        roles.clear();
        if (allRoles != null) {
            for (TrainDaoDaoWrapper.RolesEntity role : allRoles) {
                // Each role's flag is overwritten, not merged: with ids [2, 5], roles 2 and 5 are
                // marked and every other role is cleared. A null id list clears all of them.
                role.isSelected = selectedIds != null && selectedIds.contains(role.roleId);
                roles.add(role);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_list;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择适用角色");
        RecyclerView recyclerView = view.findViewById(R.id.rv_options);
        // Four roles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            TrainDaoDaoWrapper.RolesEntity role = roles.get(position);
            // Flips the shared object itself, so the adapter shows the change after
            // notifyItemChanged and confirm later reads it.
            role.isSelected = !role.isSelected;
            adapter.notifyItemChanged(position);
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        List<TrainDaoDaoWrapper.RolesEntity> selected = new ArrayList<>();
        for (TrainDaoDaoWrapper.RolesEntity role : roles) {
            if (role.isSelected) {
                selected.add(role);
            }
        }
        // At least one role is required; otherwise a toast appears and the dialog stays open.
        if (selected.isEmpty()) {
            ToastUtils.show("请至少选择一个角色");
            return;
        }
        // Dismisses before handing the roles on, so the listener runs with the dialog already
        // closing.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onConfirm(selected);
        }
    }
}
