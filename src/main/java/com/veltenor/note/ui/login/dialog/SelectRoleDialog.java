/*
 * Shows a bottom sheet with a grid of roles and their heat, marking the hottest role and any
 * preselected one. Tapping a role reports its id and dismisses the sheet. Setters supply the
 * roles, selected id, star id and filter flags. They must run before the dialog is created,
 * because onCreateDialog builds the adapter over the shared roles list. It then either ranks the
 * preset roles or fetches roles for the star id. A fetched list can first drop roles the user
 * already holds as stars, and the heat maximum is then recomputed. Separately, the global role
 * cache is filled from the server when it is empty.
 */
package com.veltenor.note.ui.login.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SelectRoleDialog extends DialogFragment {
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<RoleIntelligenceWrapper.RoleIntelligence> roles = new ArrayList<>();
    private OnRoleSelectListener listener;
    private SelectRoleAdapter adapter;
    /**
     * -1 means no preselection; onStart compares it with each roleId.
     */
    private int selectedRoleId = -1;
    private TextView tipView;
    private int sex;
    /**
     * The star whose role heat list is fetched when no roles were preset.
     */
    private int starId;
    /**
     * When true, fetched roles are filtered against the signed-in user's stars.
     */
    private boolean excludeStars;
    /**
     * Chooses listStarsSql over listStars for that filter.
     */
    private boolean starFiltered;


    /**
     * If roles were supplied through setRoles, only the top heat is computed from them. Otherwise
     * the list is fetched for starId.
     */
    private void loadRoleIntelligence() {
        if (roles != null && roles.size() > 0) {
            // The maximum starts at 0; heats of 40, 90 and 15 give 90, so only the 90 row gets the
            // fire icon.
            long maxIntelligence = 0;
            for (RoleIntelligenceWrapper.RoleIntelligence roleIntelligence : roles) {
                if (maxIntelligence < roleIntelligence.intelligence) {
                    maxIntelligence = roleIntelligence.intelligence;
                }
            }
            // The adapter exists here only because initViews creates it before calling this
            // method.
            adapter.setMaxIntelligence(maxIntelligence);
            adapter.notifyDataSetChanged();//角色和热度数据加载成功，同时通知adapter
        } else {
            // Taken only when nothing was preset. The fetched list goes through updateRoleList,
            // which may filter it.
            RetrofitClient.getInstance().getApiService().getRoleIntelligence(starId).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<RoleIntelligenceWrapper>() {
                @Override
                protected void onSuccess(RoleIntelligenceWrapper result) {
                    // A result that arrives after detach is dropped without touching the list.
                    if (isDetached()) {
                        return;
                    }
                    //1. 更新roles并通知adapter
                    updateRoleList(result.roles);
                }

                @Override
                protected void onFailure(String errorMsg) {
                    // A failure only shows the error text, and the list stays as it was, which is
                    // empty in this branch.
                    ToastUtils.show(errorMsg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                }
            });
        }

    }

    private void loadRoles() {
        // Independent of the dialog's own list; this only fills RoleHelper's cache when it is
        // empty.
        RoleHelper roleHelper = ManagerHolder.getRoleHelper();
        if (roleHelper.listRoles() == null || roleHelper.listRoles().size() == 0) {
            RetrofitClient.getInstance().getApiService().getRoles().compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<RoleWrapper>() {
                @Override
                protected void onSuccess(RoleWrapper result) {
                    // A missing or empty server list is ignored, so the cache stays empty and the
                    // next call fetches again.
                    if (result != null && result.roles != null && result.roles.size() != 0) {
                        ManagerHolder.getRoleHelper().saveRoles(result.roles);
                        LogUtils.i("TAG", "插入数据成功");
                    }
                }

                @Override
                protected void onFailure(String errorMsg) {
                    ToastUtils.showMessage(errorMsg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                }
            });
        }
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_role);
        tipView = view.findViewById(2131298986);
        ViewUtils.applyTextStyle(tipView);
        // Three columns. GridLayoutManager extends LinearLayoutManager, so the orientation call
        // below applies to the grid.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 8 dp gaps in both directions, drawn in a transparent color.
        int horizontalSpacing = DensityUtils.dip2px(getActivity(), 8);
        int verticalSpacing = DensityUtils.dip2px(getActivity(), 8);
        recyclerView.addItemDecoration(new SpacesItemDecoration(horizontalSpacing,
                verticalSpacing,
                getResources().getColor(android.R.color.transparent)));
        // The adapter is assigned here, before loadRoleIntelligence below uses it.
        recyclerView.setAdapter(adapter = new SelectRoleAdapter(roles));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the clicked adapter's data, which is the shared roles list.
                RoleIntelligenceWrapper.RoleIntelligence roleIntelligence = (RoleIntelligenceWrapper.RoleIntelligence) adapter.getData().get(position);
                if (roleIntelligence == null) {
                    return;
                }
                // Marks the tap before reporting roleId and dismissing; no row is refreshed
                // because the dialog closes.
                SelectRoleDialog.this.adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onRoleSelected(roleIntelligence.roleId);
                }
                dismiss();
            }
        });

        // Must follow the adapter assignment above; loadRoles runs regardless of which branch this
        // takes.
        loadRoleIntelligence();
        loadRoles();
    }

    private void updateRoleList(List<RoleIntelligenceWrapper.RoleIntelligence> result) {
        // A null list leaves the current roles untouched; an empty one clears them.
        if (result == null) return;
        roles.clear();
        roles.addAll(result);
        if (excludeStars) {
            List<UStar> ustars = null;
            if (starFiltered) {
                ustars = ManagerHolder.getStarRepository().listStarsSql(UserSession.getUserId());
            } else {
                ustars = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
            }
            if (ustars.size() > 0) {
                // Both loops run backward, so removing index j does not shift roles that are still
                // to be checked. Every role whose roleId equals a star's value is removed,
                // duplicates included. For example, roles 3, 5 and 7 with a star valued 5 leave 3
                // and 7.
                for (int i = ustars.size() - 1; i >= 0; i--) {
                    UStar uStar = ustars.get(i);
                    for (int j = roles.size() - 1; j >= 0; j--) {
                        if (uStar.getValue() == roles.get(j).roleId) {
                            roles.remove(j);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();

        // The maximum is taken after filtering, so the fire icon goes to the hottest remaining
        // role.
        long maxIntelligence = 0;
        for (RoleIntelligenceWrapper.RoleIntelligence roleIntelligence : roles) {
            if (maxIntelligence < roleIntelligence.intelligence) {
                maxIntelligence = roleIntelligence.intelligence;
            }
        }
        adapter.setMaxIntelligence(maxIntelligence);
        adapter.notifyDataSetChanged();//角色和热度数据加载成功，同时通知adapter
    }

    public void setOnRoleSelectListener(OnRoleSelectListener listener) {
        this.listener = listener;
    }

    public void setRoles(List<RoleIntelligenceWrapper.RoleIntelligence> roles) {
        // A null list is ignored; otherwise the contents are copied into the shared list. Call
        // this before show so that loadRoleIntelligence takes the preset branch.
        if (roles != null) {
            this.roles.clear();
            this.roles.addAll(roles);
        }
    }

    public void setSelectedRoleId(int selectedRoleId) {
        // Applied in onStart, so set it before the dialog starts.
        this.selectedRoleId = selectedRoleId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStarId(long starId) {
        // Narrowed to int; a value beyond the int range keeps only its low 32 bits.
        this.starId = (int) starId;
    }

    //排除登录用户拥有的欧皇
    public void setExcludeStars(boolean excludeStars) {
        this.excludeStars = excludeStars;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.i("TAG", "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; the AlertDialog hosts it through setView.
        View view = inflater.inflate(R.layout.dialog_select_role, null);
        builder.setView(view).setCancelable(true);
        // Builds the grid and starts both loads while the dialog is being created, so every setter
        // must already have been called.
        this.initViews(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // With no dialog, both the sizing and the preselection below are skipped.
        if (dialog == null) return;

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width and content height, pinned to the bottom edge.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }


        // Only roles already in the list at this moment can be preselected; the first one whose
        // roleId matches wins.
        for (int i = 0; i < roles.size(); i++) {
            RoleIntelligenceWrapper.RoleIntelligence roleIntelligence = roles.get(i);
            if (selectedRoleId == roleIntelligence.roleId) {
                adapter.setSelectedPosition(i);
                break;
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            // The removal is queued before super.show adds the fragment, so an instance that is
            // still attached is taken off first. Any exception from either step is printed and
            // swallowed, so callers never see it.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        try {
            // Same pattern on a caller-supplied transaction. Returns the commit id from
            // super.show, or -1 when an exception was caught.
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


    public interface OnRoleSelectListener {
        void onRoleSelected(int roleId);
    }


    public void setStarFiltered(boolean starFiltered) {
        this.starFiltered = starFiltered;
    }

    public static class SelectRoleAdapter extends BaseQuickAdapter<RoleIntelligenceWrapper.RoleIntelligence, BaseViewHolder> {

        /**
         * -1 means nothing is selected; on each bind it is compared with the holder's layout
         * position.
         */
        private int selectedPosition = -1;
        /**
         * Rows whose heat equals this value get the fire icon; it stays 0 until set.
         */
        private long maxIntelligence;

        public SelectRoleAdapter(List<RoleIntelligenceWrapper.RoleIntelligence> roles) {
            super(R.layout.item_select_role, roles);
        }

        public void setMaxIntelligence(long maxIntelligence) {
            this.maxIntelligence = maxIntelligence;
        }

        @Override
        protected void convert(BaseViewHolder helper, RoleIntelligenceWrapper.RoleIntelligence item) {
            helper.setText(R.id.tv_role, item.roleName);
            ViewUtils.applyTextStyle((TextView) helper.getView(R.id.tv_role));
            // The label shows getIntelligence(), while the icon test below compares the
            // intelligence field directly.
            helper.setText(R.id.tv_intelligence, "热度 " + item.getIntelligence());
            TextView textView = helper.getView(R.id.tv_intelligence);
            //注意，如果多个角色热度一样的情况，默认都显示出最大热度的，其实不是很合理
            if (item.intelligence == maxIntelligence) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_fire);
                // setCompoundDrawables draws using the drawable's bounds, so they are set first,
                // here to the drawable's minimum size.
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(DensityUtils.dp2px(1));
            } else {
                // Cleared explicitly because row views are reused and could otherwise keep an
                // earlier row's icon.
                textView.setCompoundDrawables(null, null, null, null);
            }
            // The selected row gets white text on the selected shape; every other row gets dark
            // text on the unselected shape.
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setTextColor(R.id.tv_role, Color.parseColor("#ffffff"));
                helper.setTextColor(R.id.tv_intelligence, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.container, R.drawable.shape_role_selected);
            } else {
                helper.setTextColor(R.id.tv_role, Color.parseColor("#262a33"));
                helper.setTextColor(R.id.tv_intelligence, Color.parseColor("#262a33"));
                helper.setBackgroundRes(R.id.container, R.drawable.shape_role_unselect);
            }
        }

        /**
         * Does not refresh any rows; the new value shows on the next bind.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }
}
