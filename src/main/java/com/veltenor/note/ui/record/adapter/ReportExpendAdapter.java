/*
 * Renders the expense report as an expandable list: ReportCategory rows (TYPE_CATEGORY) followed
 * by their ReportRecordType rows (TYPE_ITEM). A tap on a category row expands or collapses its
 * children in place. Category rows show their share of totalMoney, which must be set through
 * setTotalMoney before binding. Item rows choose rounded-corner backgrounds by looking at the view
 * types of their neighbours in getData(), so their look depends on the current order of the flat
 * list.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import java.util.List;

public class ReportExpendAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * 一级分类
	 */
	public static final int TYPE_CATEGORY = 0;
	/**
	 * 二级分类
	 */
	public static final int TYPE_ITEM = 1;
	/**
	 * 无数据布局
	 */
	public static final int TYPE_EMPTY = 2;

	/**
	 * 支出总金额
	 */
	private double totalMoney;

	/**
	 * Each view type constant is mapped to a layout; every entry's getItemType must return one of
	 * them. TYPE_EMPTY rows are inflated but convert binds nothing for them.
	 */
	public ReportExpendAdapter(@Nullable List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_CATEGORY, R.layout.item_report_classification_first);
		addItemType(TYPE_ITEM, R.layout.item_report_classification_second);
		addItemType(TYPE_EMPTY, R.layout.empty_record);
	}

	/**
	 * 点击一级分类
	 */
	private void onCategoryClick(BaseViewHolder holder, ReportCategory model, View view) {

		// The position is read when the tap happens, not when the row was bound. It is negative
		// while the holder is detached or being removed, and such taps are ignored.
		int position = holder.getAdapterPosition();
		if (position < 0) {
			return;
		}
		// With animate false and notify true, the category's sub items are inserted after it or
		// removed from the flat data, and the list is told to refresh.
		if (model.isExpanded()) {
			collapse(position, false, true);
		} else {
			expand(position, false, true);
		}
	}

	/**
	 * 更新二级报表的背景
	 */
	private void updateItemBackground(BaseViewHolder holder) {
		// Example flat list [category, item, item, category]: the item at 1 has a category before
		// it, so it gets top corners with no margin. The item at 2 has a category after it, so it
		// gets bottom corners and an 18dp bottom margin. A lone item between two categories gets
		// all corners. Any row in the middle stays plain white.
		int position = holder.getAdapterPosition();
		LinearLayout linearLayout = holder.getView(R.id.ll_item);
		// The params are rebuilt on every bind (52dp high, zero margins) so that a recycled row
		// does not keep the margin of an earlier group end.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = DensityUtils.dp2px(mContext, 52);
		layoutParams.setMargins(0, 0, 0, 0);
		linearLayout.setLayoutParams(layoutParams);
		// At position 0, or at NO_POSITION (-1), there is no previous row to inspect, so only the
		// reset layout applies.
		if (position - 1 < 0) {
			return;
		}
		// The last row of the list has no next row, so it always closes its group: all corners if
		// it directly follows a category, otherwise bottom corners.
		if (position + 1 >= getData().size()) {
			if (getData().get(position - 1).getItemType() == 0) {
				// 当只有一个二级分类时
				linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.report_second_item_all_corner_shape));
				layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(18));
				linearLayout.setLayoutParams(layoutParams);
			} else {
				linearLayout
						.setBackground(mContext.getResources().getDrawable(R.drawable.report_second_item_bottom_corner_shape));
				layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(18));
				linearLayout.setLayoutParams(layoutParams);
			}
			return;
		}
		// With rows on both sides, type 0 (category) neighbours decide the shape: a category on
		// both sides, then a category only before, then a category only after.
		if (getData().get(position - 1).getItemType() == 0 && getData().get(position + 1).getItemType() == 0) {
			// 当只有一个二级分类时
			linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.report_second_item_all_corner_shape));
			layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(18));
			linearLayout.setLayoutParams(layoutParams);
		} else if (getData().get(position).getItemType() == 1 && getData().get(position - 1).getItemType() == 0) {
			// 当二级分类是第一个时顶部为圆角
			linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.report_second_item_top_corner_shape));
			layoutParams.setMargins(0, 0, 0, 0);
			linearLayout.setLayoutParams(layoutParams);
		} else if (getData().get(position).getItemType() == 1 && getData().get(position + 1).getItemType() == 0) {
			// 当二级分类是最后一个时底部为圆角
			linearLayout
					.setBackground(mContext.getResources().getDrawable(R.drawable.report_second_item_bottom_corner_shape));
			layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(18));
			linearLayout.setLayoutParams(layoutParams);
		} else {
			// A row between two items of the same group gets a flat white background.
			linearLayout.setBackground(mContext.getResources().getDrawable(R.color.white_bg));
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		double percent;
		double money;
		// The currency symbol is looked up once per bind from the current user's selected currency
		// and shared by both row types.
		final String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
		switch (helper.getItemViewType()) {
		// 一级分类
		case TYPE_CATEGORY:
			// The percent is category money divided by totalMoney times 100; 30 out of a total of
			// 120 gives 25. With totalMoney left at its default 0, the double division yields
			// Infinity or NaN and does not throw.
			final ReportCategory category = (ReportCategory) item;
			//一级百分比 = 当前支出总额/支出总计金额

			percent = category.getCategoryMoney() / totalMoney * 100;
			StringBuilder str = new StringBuilder();
			str.append(category.getCategoryName()).append("/").append(NumberUtils.formatMoney(percent)).append("%");
			SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
			// The grey span runs from the slash to the end, so only the name keeps the default
			// colour and "/percent%" is grey.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#bcc1cc")), str.toString().indexOf("/"), str.toString()
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			helper.setText(R.id.tv_type, style);
			//此处为什么要取绝对值
			helper.setText(R.id.tv_money, symbol + NumberUtils.formatMoney(Math.abs(category.getCategoryMoney())));
			ImageView collapseImg = helper.getView(R.id.iv_collapse);
			// Each listed category name has its own expand icon. Names not listed fall back to
			// category_expand_other, the same icon one listed case uses.
			switch (category.getCategoryName()) {
			case "人情":
				collapseImg.setImageResource(R.drawable.category_expand_qing);
				break;
			case "住房":
				collapseImg.setImageResource(R.drawable.category_expand_zhu);
				break;
			case "其他":
				collapseImg.setImageResource(R.drawable.category_expand_other);
				break;
			case "出行":
				collapseImg.setImageResource(R.drawable.category_expand_xing);
				break;
			case "医药":
				collapseImg.setImageResource(R.drawable.category_expand_yi);
				break;
			case "娱乐":
				collapseImg.setImageResource(R.drawable.category_expand_le);
				break;
			case "投资":
				collapseImg.setImageResource(R.drawable.category_expand_tou);
				break;
			case "教育":
				collapseImg.setImageResource(R.drawable.category_expand_jiao);
				break;
			case "购物":
				collapseImg.setImageResource(R.drawable.category_expand_gou);
				break;
			case "饮食":
				collapseImg.setImageResource(R.drawable.category_expand_shi);
				break;
			default:
				collapseImg.setImageResource(R.drawable.category_expand_other);
				break;
			}
			// The rotation is set on every bind in both states, because recycled views keep the
			// rotation from their previous row.
			if (category.isExpanded()) {
				collapseImg.setRotation(180f);
			} else {
				collapseImg.setRotation(0f);
			}
			// The lambda captures the holder, so onCategoryClick reads the row's position at tap
			// time.
			helper.getView(R.id.ll_type).setOnClickListener(v -> onCategoryClick(helper, category, v));
			break;
		// 二级分类类型
		case TYPE_ITEM:
			ReportRecordType highLevelType = (ReportRecordType) item;
			// An unknown type id becomes a blank RecordType, so the row still binds. Its icon
			// falls back to R.drawable.category when the parser resolves id 0.
			RecordType type = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), highLevelType.getRecordTypeId());
			if (type == null) {
				type = new RecordType();
			}
			money = highLevelType.getRateMoney();
			helper.setText(R.id.tv_type, type.getContent());
			helper.setText(R.id.tv_money, symbol + NumberUtils.formatMoney(Math.abs(money)));
			RecordTypeParser parser = RecordTypeIconLoader.getRecordTypeParser(mContext, type.getImg_id());
			if (parser.imgNameId == 0) {
				helper.setImageResource(R.id.iv_type, R.drawable.category);
			} else {
				helper.setImageResource(R.id.iv_type, parser.imgNameId);
			}
			//更新背景
			updateItemBackground(helper);
			break;

		default:
			break;
		}

	}

	/**
	 * This is the denominator for every category percent. Call it before the data is shown or
	 * refreshed.
	 */
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
