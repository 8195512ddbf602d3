/*
 * A bottom sheet half the screen tall that lists the current user's stars, lets several be ticked,
 * and reports the selection to a listener on confirm. The star list is refilled from the star
 * repository on every start and whenever a UStarEvent arrives on the event bus. Each reload
 * re-applies the preset selection from setSelectedStars. When the list is empty, the empty view
 * opens the add-friend screen in chat mode.
 */
package com.veltenor.note.ui.role.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.activity.AddFriendNewActivity;
import com.veltenor.note.ui.role.adapter.MultiUStarListAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MultiUStarDialog extends Dialog {

    /**
     * The adapter is built from this list in onCreate; reloadStars refills the list in place
     * rather than replacing it.
     */
    private List<UStar> stars = new ArrayList<>();

    private MultiUStarListAdapter adapter;
    /**
     * Holds the preset selection as a copy of the caller's list; taps in the list do not update
     * it.
     */
    private List<UStar> selectedStars = new ArrayList<>();
    private Context context;

    public MultiUStarSelectListener selectListener;

    public MultiUStarDialog(@NonNull Context context) {
        this(context, false);
    }

    /**
     * Uses the adapter, so it may run only after onCreate. Selection is restored with indexOf,
     * which relies on UStar's equals: with stars [A, B, C] and preset [C, X], only position 2 is
     * selected and X is skipped.
     */
    private void reloadStars() {
        stars.clear();
        stars.addAll(loadStars());
        adapter.clearSelection();
        for (int i = 0; i < selectedStars.size(); i++) {
            int index = stars.indexOf(selectedStars.get(i));
            if (index != -1) {
                adapter.select(index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null result from the repository becomes an empty list, so reloadStars never adds null.
     */
    private List<UStar> loadStars() {
        List<UStar> stars = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
        if (stars == null) {
            return new ArrayList<>();
        }
        return stars;
    }

    /**
     * Delivered through the event bus once onCreate has registered the dialog; any UStarEvent
     * triggers a full reload.
     */
    @Subscribe
    public void addFriendEvent(UStarEvent event) {
        reloadStars();
    }

    public MultiUStarDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    public void setSelectListener(MultiUStarSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedStars(List<UStar> stars) {
        selectedStars.clear();
        selectedStars.addAll(stars);
    }

    public interface MultiUStarSelectListener {
        void onSelect(List<UStar> selectedStars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multi_ustar_list);

        // Registering here lets the dialog receive UStarEvent, for instance after a star is added
        // from the empty view.
        EventBusHelper.registerIfAbsent(this);

        TextView titleTextView = findViewById(R.id.tv_title);
        TextView confirmTextView = findViewById(R.id.tv_confirm);
        titleTextView.setText("选择要@的人");

        RecyclerView recyclerView = findViewById(R.id.recyclerView_UStar);
        adapter = new MultiUStarListAdapter(stars);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_star, null, false);
        adapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.ll_add_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddFriendNewActivity.class);
                intent.putExtra("enter_type", new EnterType(EnterType.PAGE_FROM_CHAT));
                context.startActivity(intent);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiUStarDialog.this.adapter.toggleSelected(position);
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first and then hands the adapter's current selection, which may be
                // empty, to the listener.
                dismiss();

                if (selectListener != null) {
                    selectListener.onSelect(adapter.getSelectedStars());
                }

            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Half the screen height, anchored at the bottom.
            attributes.height = ScreenUtils.getScreenHeight() / 2;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.removeStickyEvent(this);
    }

    /**
     * Reloads on every start, after onCreate has built the adapter, so a reopened dialog shows the
     * repository's current stars.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reloadStars();
    }
}
