/*
 * Builds one list of characters for the adapter. It first takes the ReviewStar's getShowFriends,
 * then adds each locally stored star_id friend that is not already listed. The same ReviewStar is
 * given to the adapter, and its pendingFriends and guardFriends lists decide what a tap on a row's
 * child view asks for: resign for a guarded character, apply for any other, and nothing for one
 * already pending. markApplied lets the caller record a sent application, updating one row without
 * rebuilding the list.
 */
package com.veltenor.note.ui.train.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.train.adapter.ReviewStarGuardAdapter;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewStar;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters a reviewer guards or has applied to guard, then the user's other characters: a guarded
 * one can be left ("辞官"), another applied for ("去申请"); one being applied for waits ("申请中").
 */
public class ReviewStarGuardDialog extends CommonDialogFragment {

    /**
     * Action strings handed to the listener with the character's id.
     */
    public static final String ACTION_APPLY = "APPLY";
    public static final String ACTION_RESIGN = "RESIGN";

    public interface OnGuardActionListener {
        void onGuardAction(int starId, String action);
    }

    /**
     * This is the adapter's backing list and also what indexOf searches, so adapter positions
     * index it directly.
     */
    private final List<ReviewRecord.StarBean> stars = new ArrayList<>();
    private final ReviewStarGuardAdapter adapter = new ReviewStarGuardAdapter(stars);
    private ReviewStar reviewStar;
    private OnGuardActionListener listener;

    public void setOnGuardActionListener(OnGuardActionListener listener) {
        this.listener = listener;
    }

    public void setReviewStar(ReviewStar reviewStar) {
        this.reviewStar = reviewStar;
        // Missing lists are replaced by empty ones on the caller's object, so the later contains
        // and add calls need no null checks.
        if (reviewStar.pendingFriends == null) {
            reviewStar.pendingFriends = new ArrayList<>();
        }
        if (reviewStar.guardFriends == null) {
            reviewStar.guardFriends = new ArrayList<>();
        }
        adapter.setReviewStar(reviewStar);
        stars.clear();
        // Filled before the friends loop, because that loop uses indexOf against these entries to
        // skip duplicates.
        stars.addAll(reviewStar.getShowFriends());
        for (UStar friend : ManagerHolder.getStarRepository().listFriends()) {
            // Skips repository entries whose key is not "star_id", as well as characters already
            // listed, so a character in both sources appears once, at its earlier position.
            if (!"star_id".equals(friend.getKey()) || indexOf(friend.getValue()) >= 0) {
                continue;
            }
            ReviewRecord.StarBean star = new ReviewRecord.StarBean();
            star.star_id = friend.getValue();
            star.star_name = friend.getStar_name();
            star.head_img = friend.getHeadImg();
            stars.add(star);
        }
        adapter.notifyDataSetChanged();
    }

    /** The character's application was sent: it now waits. */
    public void markApplied(int starId) {
        int index = indexOf(starId);
        // Does nothing before setReviewStar or for an id that is not in the list.
        if (reviewStar == null || index < 0) {
            return;
        }
        ReviewRecord.StarBean star = stars.get(index);
        // The contains check keeps a repeated report from adding the same character to
        // pendingFriends twice.
        if (!reviewStar.pendingFriends.contains(star)) {
            reviewStar.pendingFriends.add(star);
        }
        adapter.notifyItemChanged(index);
    }

    private int indexOf(int starId) {
        for (int i = 0; i < stars.size(); i++) {
            if (stars.get(i).star_id == starId) {
                return i;
            }
        }
        return -1;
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
        ((TextView) view.findViewById(R.id.tv_title)).setText("守护角色");
        TextView closeView = view.findViewById(R.id.tv_confirm);
        closeView.setText("关闭");
        closeView.setOnClickListener(v -> dismissAllowingStateLoss());
        RecyclerView recyclerView = view.findViewById(R.id.rv_options);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            ReviewRecord.StarBean star = stars.get(position);
            // Ignores taps on a character whose application is pending, and any tap before the
            // data or the listener is set.
            if (reviewStar == null || listener == null || reviewStar.pendingFriends.contains(star)) {
                return;
            }
            // Membership in guardFriends decides the action: a guarded character asks to resign,
            // and any other asks to apply.
            listener.onGuardAction(star.star_id, reviewStar.guardFriends.contains(star) ? ACTION_RESIGN : ACTION_APPLY);
        });
    }
}
