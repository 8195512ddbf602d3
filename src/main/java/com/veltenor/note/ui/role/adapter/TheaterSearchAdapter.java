/*
 * Binds search and recommend rows of three kinds, told apart with instanceof: StarSearch,
 * RecommendFriendWrapper.ThemeStar and TheaterSearch. Each row sets a label, an optional second
 * line and the tv_choose button. setChoose derives the button's text and look from whether the
 * item counts as added for the current entry type. The tv_choose click is registered for every
 * row, so the owner's child click listener decides what a tap does.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.ISearch;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.bean.StarSearch;
import com.veltenor.note.ui.role.bean.TheaterSearch;

import java.util.List;

/**
 * Search and recommend rows: a star row (a found star or a theme's star) offers to add (or invite,
 * from a record entry) the star, a theater row offers to open it. Taps on tv_choose reach the child click listener.
 */
public class TheaterSearchAdapter extends BaseSearchAdapter<ISearch> {
    /**
     * May be null; a null entry type is treated as not a record entry.
     */
    protected final EnterType enterType;

    public TheaterSearchAdapter(List<ISearch> data, EnterType enterType) {
        this(data, enterType, R.layout.item_theater_search);
    }

    /**
     * Lets a subclass use another row layout, which has to hold tv_label, tv_guard and tv_choose.
     */
    public TheaterSearchAdapter(List<ISearch> data, EnterType enterType, int resId) {
        super(resId, data);
        this.enterType = enterType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ISearch item) {
        TextView tvChoose = helper.getView(R.id.tv_choose);
        if (item instanceof StarSearch) {
            StarSearch star = (StarSearch) item;
            helper.setText(R.id.tv_label, star.getName());
            String guard = star.getGuard() + "  " + star.getHot();
            helper.setText(R.id.tv_guard, guard);
            // setGone shows the view when its flag is true, so this line is hidden only when guard
            // and hot both trim to blank.
            helper.setGone(R.id.tv_guard, !TextUtils.isEmpty(guard.trim()));
            // From a record entry the row invites into the chat, elsewhere it adds a friend.
            boolean fromRecord = enterType != null && enterType.isFromRecord();
            boolean added = fromRecord ? star.isInRecord() : star.getExists();
            setChoose(tvChoose, added, added ? "已添加" : (fromRecord ? "邀请" : "添加"));
        } else if (item instanceof RecommendFriendWrapper.ThemeStar) {
            RecommendFriendWrapper.ThemeStar star = (RecommendFriendWrapper.ThemeStar) item;
            helper.setText(R.id.tv_label, star.isTheater() ? star.theaterName : star.starName);
            helper.setText(R.id.tv_guard, star.getTheaterStarNames());
            // The member names line shows only for a theater item.
            helper.setGone(R.id.tv_guard, star.isTheater());
            boolean fromRecord = enterType != null && enterType.isFromRecord();
            boolean added = fromRecord ? star.isInChat() : star.isFriend();
            setChoose(tvChoose, added, added ? "已添加" : (fromRecord ? "邀请" : "添加"));
        } else if (item instanceof TheaterSearch) {
            TheaterSearch theater = (TheaterSearch) item;
            helper.setText(R.id.tv_label, theater.name);
            helper.setText(R.id.tv_guard, theater.intro);
            helper.setGone(R.id.tv_guard, !TextUtils.isEmpty(theater.intro));
            // Theater rows never count as added.
            setChoose(tvChoose, false, "查看");
        }
        helper.addOnClickListener(R.id.tv_choose);
    }

    private void setChoose(TextView tvChoose, boolean done, String text) {
        tvChoose.setText(text);
        tvChoose.setTextColor(Color.parseColor(done ? "#bcc1cc" : "#262a33"));
        // Resource 0 removes the background from added rows.
        tvChoose.setBackgroundResource(done ? 0 : R.drawable.shape_tag_select);
    }
}
