/*
 * Renders an expandable list of money records grouped by month. Month header rows (MonthBean)
 * expand or collapse to show day rows (Record), and an empty-state layout is registered for a
 * third type. Both row kinds are styled from the shared records list. A month header changes its
 * arrow, margin and background by expansion state. A day row uses its neighbours to decide whether
 * it is the rounded bottom of its group, where its divider starts and whether to repeat the day
 * label. Amounts are formatted with currency symbols from the currency repository, and summaryMode
 * switches month headers between an inflow/outflow pair and a single total.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.bean.MonthBean;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.TimeUtils;

import java.util.List;
import java.util.Objects;

public class PacketRecordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These are the view-type keys used by addItemType, and the entities in the list must report
     * these values for their layout to be chosen.
     */
    public static final int TYPE_MONTH = 0;
    public static final int TYPE_DAY = 6;
    public static final int TYPE_EMPTY = 2;
    /**
     * This is the same list reference that is handed to the superclass, and day rows index into it
     * by adapter position to inspect their neighbours.
     */
    private List<MultiItemEntity> records;
    private RecordTypeRepository recordTypeQuery;
    /**
     * When true, month headers show only the outflow total with a "this period's bill" caption
     * instead of separate inflow and outflow lines.
     */
    private boolean summaryMode;

    public PacketRecordAdapter(List<MultiItemEntity> data) {
        super(data);
        records = data;
        recordTypeQuery = new RecordTypeRepository();
        addItemType(TYPE_MONTH, R.layout.item_expandable_month);
        addItemType(TYPE_DAY, R.layout.item_expandable_day);
        addItemType(TYPE_EMPTY, R.layout.empty_record);
    }

    private static final String TAG = "PacketRecordAdapter";

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity data) {
        //子布局索引
        int currentIndex = helper.getAdapterPosition();
        switch (helper.getItemViewType()) {
            case TYPE_MONTH:
                MonthBean bean = (MonthBean) data;
                // Expanded headers join visually to the day rows below them, with an up arrow, no
                // bottom margin and a top-rounded background. Collapsed headers stand alone with a
                // down arrow, a 10dp gap and the fully rounded shape.
                if (bean.isExpanded()) {
                    //改变收缩图标
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_up);
                    // setCompoundDrawables draws nothing without bounds, so the drawable is sized
                    // to its minimum dimensions before it is attached.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    TextView textView = helper.getView(R.id.tv_arrow);
                    textView.setCompoundDrawables(null, null, drawable, null);

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 0);
                    helper.itemView.setLayoutParams(layoutParams);
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_record_top));

                } else {
                    //改变收缩图标
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    TextView textView = helper.getView(R.id.tv_arrow);
                    textView.setCompoundDrawables(null, null, drawable, null);

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 10);
                    helper.itemView.setLayoutParams(layoutParams);
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_record));

                }

                // The symbol is resolved from the month's currency key, so the totals display in
                // that month's currency.
                String currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(bean.currency);

                if (summaryMode) {
                    // In summary mode the tv_inflow view carries the outflow total and tv_outflow
                    // becomes a grey caption.
                    helper.setText(R.id.tv_inflow, RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney(Double.valueOf(bean.outflow)), currencySymbol));
                    helper.setText(R.id.tv_outflow, "本期账单");
                    helper.setTextColor(R.id.tv_outflow, Color.parseColor("#bcc1cc"));
                } else {
                    helper.setText(R.id.tv_inflow, "流入：" + RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney(Double.valueOf(bean.inflow)), currencySymbol));
                    helper.setText(R.id.tv_outflow, "流出：" + RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney(Double.valueOf(bean.outflow)), currencySymbol));
                    helper.setTextColor(R.id.tv_outflow, Color.parseColor("#45d99b"));
                }

                // endTime is multiplied by 1000, treating it as seconds, before being formatted as
                // a two-digit month.
                helper.setText(R.id.tv_month, DateUtils.format(bean.endTime * 1000L, "MM月"));
                helper.setText(R.id.tv_date_range, bean.dateRange);


                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, so expand
                        // and collapse act on the row's current place even after rows above it
                        // have been inserted or removed.
                        int pos = helper.getLayoutPosition();
                        if (bean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_DAY:
                final Record item = (Record) data;
                // The entry at records[currentIndex] decides whether this row closes its group.
                // When the position equals records.size(), the last entry is read instead, which
                // keeps the lookup inside the list.
                int tempIndex = currentIndex;
                boolean isBottom;
                MultiItemEntity previousEntity;
                if (tempIndex == records.size()) {
                    previousEntity = records.get(tempIndex - 1);
                } else {
                    previousEntity = records.get(tempIndex);
                }

                // The row is the bottom of its group when that entry is a month header or the
                // position has reached the list size. For example, with 8 entries and position 8
                // the row is treated as the bottom.
                isBottom = previousEntity instanceof MonthBean || tempIndex == records.size();

                // Bottom rows are 65dp tall with 18dp of inner bottom padding, a 10dp gap and a
                // bottom-rounded shape. Middle rows are 55dp tall, unpadded, flush and plain
                // white. Both branches set height, margin, padding and background, because row
                // views are recycled between positions.
                if (isBottom) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    layoutParams.height = DensityUtils.dp2px(mContext, 65);
                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 10);
                    helper.itemView.setLayoutParams(layoutParams);
                    helper.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 18));
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_record_bottom));
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 0);
                    layoutParams.height = DensityUtils.dp2px(mContext, 55);
                    layoutParams.bottomMargin = DensityUtils.dp2px(mContext, 0);
                    helper.itemView.setPadding(0, 0, 0, 0);
                    helper.itemView.setLayoutParams(layoutParams);
                    helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.color.white));
                }


                //调整分隔线左边距
                MultiItemEntity entity = records.get(currentIndex - 2);
                // The entry two positions back decides the divider inset: 13dp when it is a month
                // header and 56dp otherwise.
                if (entity instanceof MonthBean) {
                    View findView = helper.itemView.findViewById(R.id.divider_view);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findView.getLayoutParams();
                    params.leftMargin = DensityUtils.dp2px(mContext, 13);
                    findView.setLayoutParams(params);
                } else {
                    View findView = helper.itemView.findViewById(R.id.divider_view);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findView.getLayoutParams();
                    params.leftMargin = DensityUtils.dp2px(mContext, 56);
                    findView.setLayoutParams(params);
                }

                //显示日期
                if (entity instanceof MonthBean) {
                    // Directly after a month header the day label is always shown, since the row
                    // starts a new group.
                    int currentYear = TimeUtils.getCurrentYear();
                    int currentMonth = TimeUtils.getCurrentMonth();
                    int currentDay = TimeUtils.getCurrentDay();
                    int yesterdayDay = TimeUtils.getYesterdayDay();

                    int day = TimeUtils.getDay(item.rtime);
                    int year = TimeUtils.getYear(item.rtime);
                    // The value from getMonth is shifted by one before it is compared with
                    // getCurrentMonth.
                    int month = TimeUtils.getMonth(item.rtime) + 1;
                    // Today and yesterday get words, and other days get a two-digit day, so day 7
                    // becomes "07日" and day 23 stays "23日". The yesterday case also requires the
                    // current year and month.
                    if (year == currentYear && month == currentMonth && day == currentDay) {
                        helper.setText(R.id.tv_day, "今日");
                    } else if (year == currentYear && month == currentMonth && day == yesterdayDay) {
                        helper.setText(R.id.tv_day, "昨日");
                    } else {
                        helper.setText(R.id.tv_day, day < 10 ? "0" + day + "日" : day + "日");
                    }

                    helper.getView(R.id.tv_day).setVisibility(View.VISIBLE);
                } else if (entity instanceof Record) {
                    //当前和上一个实体类的日期一样，则隐藏
                    if (TimeUtils.getDay(item.rtime) != TimeUtils.getDay(((Record) entity).rtime)) {
                        // Only the day of month is compared with the previous record, so two
                        // records on the 5th share one label.
                        int currentYear = TimeUtils.getCurrentYear();
                        int currentMonth = TimeUtils.getCurrentMonth();
                        int currentDay = TimeUtils.getCurrentDay();
                        int yesterdayDay = TimeUtils.getYesterdayDay();

                        int day = TimeUtils.getDay(item.rtime);
                        int year = TimeUtils.getYear(item.rtime);
                        int month = TimeUtils.getMonth(item.rtime) + 1;
                        if (year == currentYear && month == currentMonth && day == currentDay) {
                            helper.setText(R.id.tv_day, "今日");
                        } else if (year == currentYear && month == currentMonth && day == yesterdayDay) {
                            helper.setText(R.id.tv_day, "昨日");
                        } else {
                            String text = day < 10 ? "0" + day + "日" : day + "日";
                            helper.setText(R.id.tv_day, text);
                        }
                        helper.getView(R.id.tv_day).setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the label's space, so the rest of the
                        // row stays aligned with rows that show a date.
                        helper.getView(R.id.tv_day).setVisibility(View.INVISIBLE);
                    }
                }

                // The main amount uses the record's own currency symbol.
                String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getRecord_currency());

                // The sign and colour come only from income: 1 gives a plus in red, and any other
                // value gives a minus in the role colour. Math.abs strips any sign stored in the
                // amounts, so a stored -12.5 with income 1 still shows with a plus.
                if (item.income == 1) {

                    // A second amount in the account's currency appears only when the record and
                    // account currencies differ and the current user has currency support;
                    // otherwise that line is removed.
                    if (!Objects.equals(item.getRecord_currency(), item.getAccount_currency()) && UserSession.getCurrentUser().hasCurrency()) {
                        String accountCurrency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getAccount_currency());
                        helper.setGone(R.id.tv_account_money, true);
                        helper.setText(R.id.tv_account_money, "+" + accountCurrency + NumberUtils.formatMoney(Math.abs(item.account_money.doubleValue())));
                        helper.setTextColor(R.id.tv_account_money, mContext.getResources().getColor(R.color.normal_red));
                    } else {
                        helper.setGone(R.id.tv_account_money, false);
                    }

                    helper.setText(R.id.tv_money, "+" + currency + NumberUtils.formatMoney(Math.abs(Double.valueOf(item.record_money))));
                    helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.normal_red));
                } else {
                    if (!Objects.equals(item.getRecord_currency(), item.getAccount_currency()) && UserSession.getCurrentUser().hasCurrency()) {
                        String accountCurrency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getAccount_currency());
                        helper.setGone(R.id.tv_account_money, true);
                        helper.setText(R.id.tv_account_money, "-" + accountCurrency + NumberUtils.formatMoney(Math.abs(item.account_money.doubleValue())));
                        helper.setTextColor(R.id.tv_account_money, mContext.getResources().getColor(R.color.title_role_color));
                    } else {
                        helper.setGone(R.id.tv_account_money, false);
                    }

                    helper.setText(R.id.tv_money, "-" + currency + NumberUtils.formatMoney(Math.abs(Double.valueOf(item.record_money))));
                    helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.title_role_color));
                }
                // flow 3 and flow 2 use fixed names and icons. Any other flow looks up the record
                // type for the current user and leaves the name and icon unchanged when no type is
                // found.
                if (item.flow == 3) {
                    helper.setText(R.id.tv_name, "余额变更");
                    helper.setImageResource(R.id.iv_icon, R.drawable.pingzhang);

                    if (item.income == 1) {
                        helper.setText(R.id.tv_remark, "平账收入");
                    } else {
                        helper.setText(R.id.tv_remark, "平账支出");
                    }
                } else if (item.flow == 2) {
                    helper.setText(R.id.tv_name, "转账");
                    helper.setImageResource(R.id.iv_icon, R.drawable.zhuanzhang);
                } else {
                    RecordType recordType = recordTypeQuery.findRecordType(UserSession.getUserId(), item.record_type);
                    if (recordType != null) {
                        helper.setText(R.id.tv_name, recordType.content);
                        RecordTypeParser recordTypeParser = RecordTypeIconLoader.getRecordTypeParser(mContext, recordType.img_id);
                        //为空，设置一个默认分类图标
                        if (recordTypeParser.imgNameId == 0) {
                            recordTypeParser.imgNameId = R.drawable.category;
                        }
                        helper.setImageResource(R.id.iv_icon, recordTypeParser.imgNameId);
                    }
                }

                String content = item.content;
                TextView tvRemark = helper.getView(R.id.tv_remark);

                // The note line is removed when the content is empty. Longer notes are cut to 12
                // characters plus "...", so a 20-character note shows its first 12.
                if (TextUtils.isEmpty(content)) {
                    tvRemark.setVisibility(View.GONE);
                } else {
                    tvRemark.setVisibility(View.VISIBLE);
                    if (content.length() > 12) {
                        tvRemark.setText(String.format("%s...", content.substring(0, 12)));
                    } else {
                        tvRemark.setText(content);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * This only stores the flag and triggers no refresh, so month headers reflect it the next time
     * they are bound.
     */
    public void setSummaryMode(boolean summaryMode) {
        this.summaryMode = summaryMode;
    }
}
