/*
 * Shows one page of the emoticon panel. Each emoticon is drawn either with a lock icon and its
 * required intimacy value, or with its real image and name, depending on the stored user intimacy
 * and an unlock-pending flag. Two entry points play an SVGA unlock effect: one over every cell
 * unlocked at the current intimacy, and one over a single emoticon before a new intimacy is
 * applied. When an animation ends, the adapter re-binds so that convert draws the unlocked state.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.ui.common.svga.SvgaLoadCallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PanelEmoticonAdapter extends BaseQuickAdapter<Emoticons, BaseViewHolder> {

    /**
     * Both tools are created in onCreateViewHolder, so the animation methods rely on at least one
     * holder having been created first.
     */
    private RequestManager glideManager;
    private SVGAParser svgaParser;
    private int userIntimacy;
    private boolean unlockPending;


    PanelEmoticonAdapter(@Nullable List<Emoticons> data) {
        super(R.layout.item_panel_emoticon, data);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        glideManager = Glide.with(mContext);
        svgaParser = SVGAParser.Companion.shareParser();
        return baseViewHolder;
    }

    /**
     * Linear scan that returns the first index whose id matches, or -1 when the list is empty or
     * no item matches.
     */
    private int findPositionByEmojiId(int emojiId) {
        List<Emoticons> data = getData();
        if (data.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getEmojiId() == emojiId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Skips the notify when no RecyclerView is bound, which can happen by the time the delayed
     * call below runs.
     */
    private void refreshAdapter() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            notifyDataSetChanged();
        }
    }

    private void refreshWhenLayoutIdle() {
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // RecyclerView throws an IllegalStateException for notify calls made during layout, so
            // the refresh is retried after 500ms on the calling thread's looper.
            if (recyclerView.isComputingLayout()) {
                final Handler handler = new Handler();
                handler.postDelayed(() -> refreshAdapter(), 500);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Emoticons item) {
        ImageView imageView = helper.getView(R.id.img_type_icon);
        boolean locked = item.isLocked(userIntimacy);
        // While an unlock is pending, every cell shows the lock and its unlock value, including
        // ones already unlocked, so the animation can reveal the real image afterwards.
        if (unlockPending) { //解锁动画
            glideManager.load(R.drawable.ic_emoticons_lock)
                    .into(imageView);
            helper.setText(R.id.tv_type_name, String.format(Locale.CHINA, "%d解锁", item.intimacyValue));
        } else {
            if (locked) { //锁住时显示
                glideManager.load(R.drawable.ic_emoticons_lock)
                        .into(imageView);
                helper.setText(R.id.tv_type_name, String.format(Locale.CHINA, "%d解锁", item.intimacyValue));
            } else {
                if (item.isFromFile()) {
                    glideManager.load(item.getFilePath())
                            .into(imageView);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(mContext, item.getImgId());
                    if (drawable != null) {
                        glideManager.load(drawable)
                                .into(imageView);
                    }
                }
                helper.setText(R.id.tv_type_name, item.getName());
            }
        }
    }

    /**
     * Plays the unlock effect on each bound cell whose emoticon is unlocked at the current
     * intimacy. It returns early when the data is empty or no emoticon is unlocked.
     */
    public void playUnlockAnimations() {
        List<Emoticons> data = getData();
        if (data.isEmpty()) {
            return;
        }

        final List<Integer> unlockedPositions = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isLocked(userIntimacy)) {
                unlockedPositions.add(i);
            }
        }

        if (unlockedPositions.size() == 0) {
            return;
        }

        // The asset is decoded once, and the resulting video item backs a new drawable for each
        // cell.
        svgaParser.decodeFromAssets("svga/emoticons_unlock.svga", new SvgaLoadCallback() {
            @Override
            public void onLoaded(@NotNull SVGAVideoEntity videoItem) {
                for (final int position : unlockedPositions) {
                    // getViewByPosition finds only cells currently bound to a view, so off-screen
                    // positions are skipped.
                    View svgaView = getViewByPosition(position, R.id.svg_view);
                    final View iconView = getViewByPosition(position, R.id.img_type_icon);
                    if (svgaView instanceof SVGAImageView && iconView != null) {
                        final SVGAImageView svgaImageView = (SVGAImageView) svgaView;
                        svgaImageView.setCallback(new SimpleSvgaCallback() {
                            @Override
                            public void onFinished() {
                                iconView.setVisibility(View.VISIBLE);
                                svgaImageView.setVisibility(View.GONE);
                                // Only the animation at the last unlocked position clears the
                                // pending flag and re-binds, so the locks are replaced by real
                                // images in one refresh.
                                if (position == unlockedPositions.get(unlockedPositions.size() - 1)) {
                                    unlockPending = false;
                                    refreshWhenLayoutIdle();
                                }
                            }
                        });
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        iconView.setVisibility(View.GONE);
                        svgaImageView.setVisibility(View.VISIBLE);
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.startAnimation();
                    }
                }
            }
        });
    }

    /**
     * Plays the unlock effect on one emoticon found by id, then stores the given intimacy and
     * re-binds only that cell. Nothing happens when the id is absent or its cell is not bound to a
     * view.
     */
    public void playUnlockAnimation(Emoticons emoticon, final int userIntimacy) {
        final int position = findPositionByEmojiId(emoticon.emojiID);
        if (position == -1) {
            return;
        }

        View svgView = getViewByPosition(position, R.id.svg_view);
        final View iconView = getViewByPosition(position, R.id.img_type_icon);
        if (svgView instanceof SVGAImageView && iconView != null) {
            final SVGAImageView svgaImageView = (SVGAImageView) svgView;
            // The callback is set before decoding so it is already in place when the animation
            // started in onLoaded finishes.
            svgaImageView.setCallback(new SimpleSvgaCallback() {
                @Override
                public void onFinished() {
                    iconView.setVisibility(View.VISIBLE);
                    svgaImageView.setVisibility(View.GONE);
                    // The new intimacy is applied only after the effect, so the cell stays drawn
                    // as locked until then; other cells pick up the value on their next bind.
                    PanelEmoticonAdapter.this.userIntimacy = userIntimacy;
                    notifyItemChanged(position);
                }
            });

            svgaParser.decodeFromAssets("svga/emoticons_unlock.svga", new SvgaLoadCallback() {
                @Override
                public void onLoaded(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    iconView.setVisibility(View.GONE);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setImageDrawable(drawable);
                    svgaImageView.startAnimation();
                }
            });
        }
    }

    public void setUserIntimacy(int userIntimacy) {
        this.userIntimacy = userIntimacy;
    }

    /**
     * When true, convert draws every cell as locked until playUnlockAnimations finishes at its
     * last position.
     */
    public void setUnlockPending(boolean unlockPending) {
        this.unlockPending = unlockPending;
    }
}
