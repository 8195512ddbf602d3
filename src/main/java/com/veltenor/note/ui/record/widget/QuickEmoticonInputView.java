/*
 * Builds a panel with a text bar (stamina label, text field, picture button, send button) over a
 * six-column emoticon grid, and routes each tap to a host Callback or to an event. Host state
 * comes in through bindStar, updatePowerLeft, setPicturePath and setupEmoticonsList. The send
 * paths read that state and check Callback.canSend before handing text, emoticon and stamina
 * record to onSend. An emoticon tap is filtered first by the star's intimacy, then by the stamina
 * left; a tap on the stamina label, or an emoticon tap with no stamina, posts a PowerLeftTipsEvent
 * instead. Call refreshLockState after bindStar so the grid's dimming matches the star, because
 * the adapter keeps its own intimacy value.
 */
package com.veltenor.note.ui.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.event.PowerLeftTipsEvent;
import com.veltenor.note.event.PowerTipsScenesKt;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.bean.PowerLeft;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick reply panel under a star's message: a line of text, an attached picture, the stamina
 * left and the emoticons. An emoticon costs one stamina; with none left, or one locked by the
 * star's intimacy, it isn't sent (the stamina offer or the star's page comes up instead).
 */
public class QuickEmoticonInputView extends LinearLayout {

    public interface Callback {
        void onInputClick();

        void onPickImage();

        /**
         * Asked right before each send; false drops the send silently and keeps the typed text.
         */
        boolean canSend();

        /**
         * text is trimmed and may be empty; emoticon is null for a plain text send; powerLeft is
         * the current stamina record and can be null on text sends.
         */
        void onSend(@NonNull String text, @Nullable Emoticons emoticon, @Nullable PowerLeft powerLeft);
    }

    /**
     * Told of a tap on an emoticon the star's intimacy hasn't unlocked yet.
     */
    public interface LockLogicListener {
        void onLocked(UStar star);
    }

    private final EditText inputView;
    private final ImageView pictureView;
    private final TextView powerView;
    private final EmoticonAdapter adapter = new EmoticonAdapter();
    private Callback callback;
    private LockLogicListener lockLogicListener;
    private UStar star;
    private PowerLeft powerLeft;
    private String picturePath;
    /**
     * Holds the pages as last set, or as last sorted from the cache; the grid shows them
     * flattened.
     */
    private List<List<Emoticons>> pages;

    public QuickEmoticonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        powerView = new TextView(context);
        powerView.setPadding(16, 8, 16, 8);
        bar.addView(powerView);
        inputView = new EditText(context);
        inputView.setHint("说点什么…");
        inputView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onInputClick();
            }
        });
        bar.addView(inputView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pictureView = new ImageView(context);
        // 36dp in pixels: at density 3 the square picture button is 108 px wide.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        bar.addView(pictureView, new LayoutParams(size, size));
        TextView sendView = new TextView(context);
        sendView.setText("发送");
        sendView.setTextColor(Color.parseColor("#ffc44c"));
        sendView.setPadding(16, 8, 16, 8);
        bar.addView(sendView);
        addView(bar);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 6));
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        powerView.setOnClickListener(v -> showPowerTips(PowerTipsScenesKt.POWER_TIPS_SCENES_DIALOG_POWER));
        sendView.setOnClickListener(v -> sendText());
        pictureView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPickImage();
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> onEmoticonClick(adapter.getItem(position)));
        // Starts with the "-" stamina placeholder and the unselected picture icon until the host
        // supplies data.
        updatePowerLeft(null);
        setPicturePath(null);
    }

    public void setInteractionListener(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void setLockLogicListener(@Nullable LockLogicListener listener) {
        this.lockLogicListener = listener;
    }

    public void bindStar(@Nullable UStar star) {
        this.star = star;
    }

    public void setupEmoticonsList(@Nullable List<List<Emoticons>> pages) {
        this.pages = pages;
        refreshEmoticonPages();
    }

    public void updatePowerLeft(@Nullable PowerLeft powerLeft) {
        this.powerLeft = powerLeft;
        powerView.setText(powerLeft == null ? "体力 -" : "体力 " + powerLeft.getPower_left());
    }

    /**
     * Shows the stamina kept for the star.
     */
    public void refreshPowerLeft() {
        if (star != null) {
            // Looks the record up by the star's autokid; with no star bound, the shown value stays
            // as it was.
            updatePowerLeft(ManagerHolder.getPowerLeftRepository().queryPowerLeft(star.getAutokid()));
        }
    }

    /**
     * Pages sorted for the star's intimacy, so unlocked emoticons come first.
     */
    public void refreshEmoticonPages() {
        if (star != null) {
            // When a star is bound and the cache returns non-null, the sorted pages replace the
            // stored ones. Otherwise the pages from setupEmoticonsList are used as they are.
            List<List<Emoticons>> sorted = ManagerHolder.getEmoticonsCache().getSortedEmoticonPages(1, star.getIntimacy(), 6);
            if (sorted != null) {
                pages = sorted;
            }
        }
        // Pages are joined in order into one list, so the grid shows no page breaks; null pages
        // give an empty grid.
        List<Emoticons> all = new ArrayList<>();
        if (pages != null) {
            for (List<Emoticons> page : pages) {
                all.addAll(page);
            }
        }
        adapter.setNewData(all);
    }

    public void refreshLockState() {
        // The grid's dimming uses this copy, not the star directly. With no star, every emoticon
        // is checked against intimacy 0.
        adapter.intimacy = star == null ? 0 : star.getIntimacy();
        adapter.notifyDataSetChanged();
    }

    @NonNull
    public String getPicturePath() {
        // Never null, so callers can test for emptiness without a null check.
        return picturePath == null ? "" : picturePath;
    }

    public void setPicturePath(@Nullable String picturePath) {
        this.picturePath = picturePath;
        if (TextUtils.isEmpty(picturePath)) {
            pictureView.setImageResource(R.drawable.interaction_image_unselect);
        } else {
            ImageLoaderManager.with(getContext()).load(picturePath).into(pictureView);
        }
    }

    private void sendText() {
        String text = inputView.getText().toString().trim();
        // There is nothing to send when the trimmed text and the picture are both empty; a picture
        // alone is enough.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(picturePath)) {
            return;
        }
        if (callback != null && callback.canSend()) {
            callback.onSend(text, null, powerLeft);
            // Only the text is cleared after sending; the picture path stays until the host sets
            // it again.
            inputView.setText("");
        }
    }

    private void onEmoticonClick(Emoticons emoticons) {
        if (emoticons == null) {
            return;
        }
        // The lock test reads the star's current intimacy. With no star bound, no emoticon counts
        // as locked here.
        if (star != null && emoticons.isLocked(star.getIntimacy())) {
            if (lockLogicListener != null) {
                lockLogicListener.onLocked(star);
            }
            return;
        }
        // A missing record counts as no stamina, for example before updatePowerLeft has been
        // called with data.
        if (powerLeft == null || powerLeft.getPower_left() <= 0) {
            showPowerTips(PowerTipsScenesKt.POWER_TIPS_SCENES_DIALOG_EMPTY);
            return;
        }
        if (callback != null && callback.canSend()) {
            // The typed text is sent along with the emoticon but is not cleared here.
            callback.onSend(inputView.getText().toString().trim(), emoticons, powerLeft);
        }
    }

    private void showPowerTips(String scene) {
        if (powerLeft == null) {
            // With no record yet, a new one carrying the user's id and the star's autokid (null
            // without a star) is built. It is kept in the field, so later taps reuse it.
            powerLeft = new PowerLeft();
            powerLeft.setUser_id(UserSession.getUserId());
            powerLeft.setStar_autokid(star == null ? null : star.getAutokid());
        }
        EventBusHelper.post(new PowerLeftTipsEvent(powerLeft, scene));
    }

    private static class EmoticonAdapter extends BaseQuickAdapter<Emoticons, BaseViewHolder> {
        int intimacy;

        EmoticonAdapter() {
            super(R.layout.item_record_type_icon, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Emoticons item) {
            ImageView icon = helper.getView(R.id.iv_icon);
            if (item.isFromFile()) {
                ImageLoaderManager.with(mContext).load(item.getFilePath()).into(icon);
            } else {
                ImageLoaderManager.with(mContext).load(item.imageId).into(icon);
            }
            // Locked emoticons are drawn at 30% opacity but stay in the list.
            icon.setAlpha(item.isLocked(intimacy) ? 0.3f : 1f);
        }
    }
}
