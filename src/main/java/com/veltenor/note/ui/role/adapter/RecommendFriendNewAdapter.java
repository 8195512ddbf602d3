/*
 * Binds each CharacterWrapper to the same row layout that RecommendFriendAdapter uses. It sets a
 * fixed title and applies the shared text style, then looks up the navigator and pager views,
 * gives the pager a view id derived from the row's position and writes a log line. The navigator
 * and pager get no adapter here, so their content stays whatever the layout or an earlier bind
 * left in them.
 */
package com.veltenor.note.ui.role.adapter;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.role.bean.CharacterWrapper;
import com.veltenor.note.ui.role.bean.EnterType;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RecommendFriendNewAdapter extends BaseQuickAdapter<CharacterWrapper, BaseViewHolder> {


    private FragmentActivity activity;
    private EnterType enterType;

    public RecommendFriendNewAdapter(FragmentActivity activity, List<CharacterWrapper> data) {
        super(R.layout.item_recommend_two, data);
        this.activity = activity;
    }

    private void bindHotCharacters(BaseViewHolder helper,CharacterWrapper characterWrapper) {
        helper.setText(R.id.text_title, "热门性格");
        ViewUtils.applyTextStyle((TextView) helper.getView(R.id.text_title));
        MagicIndicator magicIndicator = helper.getView(R.id.magic_indicator);
        ViewPager viewPager = helper.getView(R.id.type_viewpager);
        // Row position plus one, as in RecommendFriendAdapter: row 0's pager gets id 1.
        viewPager.setId(helper.getLayoutPosition() + 1);
        LogUtils.log(RecommendFriendAdapter.class.getSimpleName(), "initTwo:" + viewPager.getTag());
    }

    @Override
    protected void convert(BaseViewHolder helper, CharacterWrapper item) {
        bindHotCharacters(helper, item);
    }

    public void setEnterType(EnterType enterType) {
        this.enterType = enterType;
    }
}
