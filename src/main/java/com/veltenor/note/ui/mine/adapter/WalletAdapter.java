/*
 * Binds account rows: name, a description line, a balance with the account currency's symbol, and
 * an icon. Credit accounts show the balance in a side column, plus the remaining credit and the
 * days until the repayment day. Other accounts show only a centered balance. For account types 2
 * and 3 the icon comes from a bank image id when one is set; otherwise it comes from the
 * account-type lookup.
 */
package com.veltenor.note.ui.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccountImageResolver;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.BankImageResolver;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;

import java.util.Calendar;
import java.util.List;

public class WalletAdapter extends BaseItemDraggableAdapter<Account, BaseViewHolder> {

    public WalletAdapter(@Nullable List<Account> data) {
        super(R.layout.item_account_wallet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Account item) {
        LogUtils.info("WalletActivity", "account = " + item.toString());
        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getCurrency());

        helper.setText(R.id.tv_name, item.getName());
        // Empty values are replaced in the item itself, so the "0.00" default stays in the list
        // data for later binds and later readers.
        if (TextUtils.isEmpty(item.credit_limit)) {
            item.credit_limit = "0.00";
        }
        if (TextUtils.isEmpty(item.money)) {
            item.money = "0.00";
        }
        if (item.isCredit()) {
            try {
                // The check compares text: only the exact string "0.00", including the default set
                // above, shows the not-set message.
                if ("0.00".equals(item.credit_limit)) {
                    helper.setText(R.id.tv_desc, "未设置信用额度");
                } else {
                    // Remaining credit is the limit minus the used amount. For example, limit
                    // "5000.00" and money "1200.50" give 3799.5, shown with the currency symbol
                    // after the account's content text. A value that fails to parse is caught
                    // below and leaves the description as it was.
                    double money = Double.valueOf(item.credit_limit) - Double.valueOf(item.money);
                    helper.setText(R.id.tv_desc, item.getContent() + " " + RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatDouble(money), symbol));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            helper.setText(R.id.tv_desc, item.getContent());
        }

        if (item.isCredit()) {
            helper.getView(R.id.tv_moneyCenter).setVisibility(View.GONE);
            helper.getView(R.id.tv_money).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_money, RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatDouble(Double.valueOf(item.getMoney())), symbol));
            int max = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);//获取本月有多少天
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Counts days to the repayment day. A repayment day of 0 can never equal or exceed
            // today, which is at least 1, so it falls through to the not-set text. A day later
            // this month gives the plain difference. A day that has passed wraps into next month:
            // on day 25 of a 30-day month with repayment day 10, 30 - 25 + 10 = 15 days.
            if (day == item.return_day) {
                helper.setText(R.id.tv_remark, "今日还款");
            } else if (day < item.getReturn_day()) {
                int times = item.getReturn_day() - day;
                helper.setText(R.id.tv_remark, times + "天后还款");
            } else if (item.getReturn_day() == 0) {
                helper.setText(R.id.tv_remark, "未设置还款日");
            } else {
                int times = max - day + item.getReturn_day();
                helper.setText(R.id.tv_remark, times + "天后还款");
            }
        } else {
            helper.setText(R.id.tv_moneyCenter, RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatDouble(Double.valueOf(item.getMoney())), symbol));
            helper.getView(R.id.tv_money).setVisibility(View.GONE);
            helper.getView(R.id.tv_remark).setVisibility(View.GONE);
            helper.getView(R.id.tv_moneyCenter).setVisibility(View.VISIBLE);
        }


        // Types 2 and 3 use their own image id when it is non-zero, resolved as a bank icon from
        // its decimal string. An id of 0 falls back to the account-type icon.
        if (item.getAccount_type() == 2 || item.getAccount_type() == 3) {
            LogUtils.debug("WalletAdapter", "type:" + item.getAccount_type() + " imgId:" + item.getImg_id());
            if (item.getImg_id() == 0) {
                loadAccountIcon(helper, item);
            } else {
                ImageLoaderManager.with(mContext)
                        .load(BankImageResolver.resolveBankIcon(mContext, String.valueOf(item.getImg_id())))
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        } else {
            loadAccountIcon(helper, item);
        }
    }

    /**
     * Looks up the entry for the account type and loads its image; an unknown type gets the
     * placeholder. Any exception is printed, and the icon is left as it was.
     */
    private void loadAccountIcon(BaseViewHolder helper, Account item) {
        try {
            AccountTypeEntity firstCheck = AccountTypeLoader.findAccountType(mContext, item.getAccount_type());
            if (firstCheck == null) {
                helper.setImageResource(R.id.iv_icon, R.drawable.place_holder);
            } else {
                LogUtils.debug("WalletAdapter", "type:" + item.getAccount_type() + " account imgId:" + firstCheck.getImage_id());
                ImageLoaderManager.with(mContext)
                        .load(AccountImageResolver.resolveAccountIcon(mContext, firstCheck.getImage_id()))
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
