/*
 * Shows the current user's stars as a half-screen bottom dialog and reports the one the user taps
 * to an OnUStarPickListener before closing. The title text depends on the mode given at
 * construction. On each onStart, and on each UStarEvent it receives through EventBus, the star
 * list is reloaded from the repository. The row whose autokid equals selectedId is then marked as
 * selected. setSelectedId and setListener should be called before show(), because the first reload
 * happens in onStart and the tap handler reads listener when a row is tapped.
 */
package com.veltenor.note.ui.role.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.veltenor.note.ui.role.adapter.UStarListAdapter;
import com.veltenor.note.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class UStarPickerDialog extends Dialog {

    private Context context;
    @DialogMode
    private int dialogType;

    /**
     * The annotation is kept only in source, so it serves lint checks on the int arguments. At
     * runtime the modes are plain ints, and a value outside 1 to 3 leaves the layout's own title
     * text in place.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogMode {
        int MODE_MENTION = 1;
        int MODE_TEACH = 2;
        int MODE_ROLE = 3;
    }

    public UStarPickerDialog(@NonNull Context context) {
        this(context, DialogMode.MODE_MENTION);
    }

    public UStarPickerDialog(@NonNull Context context, @DialogMode int type) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        dialogType = type;
    }

    /**
     * The default of "-1" is meant to match no star, so no row is marked until setSelectedId is
     * given a real autokid.
     */
    private String selectedId = "-1";
    private static final String DEFAULT_ID = "0";
    /**
     * Refilled in place rather than replaced, because this same list object is handed to the
     * adapter and is indexed by position in the tap handler.
     */
    private List<UStar> stars = new ArrayList<>();
    private UStarListAdapter adapter;

    /**
     * Needs adapter, which is created in onCreate, so this must only run after onCreate. Only the
     * first star whose autokid matches is selected. If none matches, the adapter's earlier
     * selection is left as it was.
     */
    private void refreshSelection() {
        stars.clear();
        stars.addAll(loadStars());
        for (int i = 0; i < stars.size(); i++) {
            if (TextUtils.equals(stars.get(i).getAutokid(), selectedId)) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
        // Drawn after the selection is set, since setSelectedPosition does not redraw.
        adapter.notifyDataSetChanged();
    }

    private List<UStar> loadStars() {
        List<UStar> list = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
        // A null result from the repository becomes an empty list, so the adapter's empty view is
        // shown instead of failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Subscribe
    public void addFriendEvent(UStarEvent entity) {
        refreshSelection();
    }

    public void setListener(OnUStarPickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public OnUStarPickListener listener;

    public interface OnUStarPickListener {
        void onUStarPicked(UStar star);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ustar_list);
        EventBusHelper.registerIfAbsent(this);
        TextView textView_title = findViewById(R.id.textView_title);
        if (dialogType == DialogMode.MODE_MENTION) {
            textView_title.setText("选择要@的人");
        } else if (dialogType == DialogMode.MODE_TEACH) {
            textView_title.setText("选择要调教的人");
        } else if (dialogType == DialogMode.MODE_ROLE) {
            textView_title.setText("选择角色");
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, for example 1920 px gives a 960 px dialog, anchored to the
        // bottom and filling the full width.
        lp.height = ScreenUtils.getScreenHeight() / 2;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        RecyclerView recyclerView_UStar = findViewById(R.id.recyclerView_UStar);
        recyclerView_UStar.setAdapter(adapter = new UStarListAdapter(stars));
        // The empty view is shown while stars has no entries, for example when loadStars returns
        // an empty list.
        View view_empty = LayoutInflater.from(context).inflate(R.layout.empty_star, null, false);
        adapter.setEmptyView(view_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_UStar.setLayoutManager(linearLayoutManager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // position indexes stars directly, so the adapter's rows must stay in the same
                    // order as stars.
                    listener.onUStarPicked(stars.get(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshSelection();
    }
}
