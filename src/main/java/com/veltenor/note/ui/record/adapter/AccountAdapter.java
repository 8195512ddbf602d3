/*
 * Binds Account rows in an account picker, drawing one row as selected. Each row shows the name
 * with a one-character badge for account types 2 and 3, a balance or remaining credit with the
 * account's currency symbol, and an icon chosen from a bank image or the account type. Text
 * colours and card backgrounds come from setStyle and stay 0 or null until it is called, so it
 * should be called before the list binds. setSelectedPosition stores the highlighted position and
 * redraws every row.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccountImageResolver;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.BankImageResolver;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class AccountAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {

    private int selectedPosition = 0;
    private int payColor;
    private int incomeColor;
    private int selectedCardColor;
    private int normalCardColor;
    private Drawable selectedBackground;
    private Drawable normalBackground;


    public AccountAdapter(@Nullable List<Account> data) {
        super(R.layout.item_account, data);
    }

    /**
     * When the account type cannot be found, the launcher icon is shown; otherwise the type's
     * image id is resolved to a resource and loaded with Glide.
     */
    private void loadHeaderImage(BaseViewHolder helper, Account item) {
        AccountTypeEntity accountTypeEntity = AccountTypeLoader.
                findAccountType(mContext, item.getAccount_type());
        if (accountTypeEntity == null) {
            helper.setImageResource(R.id.img_account_header, R.mipmap.ic_launcher);
        } else {
            int imageResourceId = AccountImageResolver
                    .resolveAccountIcon(mContext, accountTypeEntity.getImage_id());
            Glide.with(mContext)
                    .load(imageResourceId)
                    .into((ImageView) helper.getView(R.id.img_account_header));
        }
    }

    public void setStyle(int payColor, int incomeColor, int selectedCardColor,
                         int normalCardColor, Drawable selectedBackground, Drawable normalBackground) {
        this.payColor = payColor;
        this.incomeColor = incomeColor;
        this.selectedCardColor = selectedCardColor;
        this.normalCardColor = normalCardColor;
        this.selectedBackground = selectedBackground;
        this.normalBackground = normalBackground;
    }

    @Override
    protected void convert(BaseViewHolder helper, Account item) {
        // The name always takes payColor and the balance always takes incomeColor, whatever the
        // sign of the amount.
        helper.setTextColor(R.id.tv_account_name, payColor);
        helper.setTextColor(R.id.tv_account_balance, incomeColor);
        // Types 2 and 3 show a badge and append "/" to the name. Other types hide the badge with
        // setGone(false), which collapses it, so a recycled row does not keep the badge of an
        // earlier account.
        if (item.account_type == 2) {
            helper.setVisible(R.id.tv_account_name_fix, true);
            helper.setText(R.id.tv_account_name_fix, "储");
            helper.setText(R.id.tv_account_name, item.name + "/");
        } else if (item.account_type == 3) {
            helper.setVisible(R.id.tv_account_name_fix, true);
            helper.setText(R.id.tv_account_name_fix, "信");
            helper.setText(R.id.tv_account_name,
                    item.name + "/");
        } else {
            helper.setGone(R.id.tv_account_name_fix, false);
            helper.setText(R.id.tv_account_name, item.name);
        }


        // account balance
        String currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getCurrency());
        // For credit accounts the figure is the credit limit minus money, so a limit of 5000 with
        // money 1200 shows 3800.
        if (item.isCredit()) {
            helper.setText(R.id.tv_account_balance, "剩余额度：" + RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney
                    (Double.valueOf(item.credit_limit) - Double.valueOf(item.money)), currencySymbol));
        } else {
            helper.setText(R.id.tv_account_balance, "余额：" + RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney(Double.valueOf(item.money)), currencySymbol));
        }

        if (item.getAccount_type() == 2 || item.getAccount_type() == 3) {

            // An img_id of 0 means no bank picture, so the account-type icon is used instead.
            // Otherwise the bank icon is looked up by the id as a string and drawn with a circular
            // crop.
            if (item.getImg_id() == 0) {
                // 使用通用图标
                loadHeaderImage(helper, item);
            } else {
                int renderId = BankImageResolver.resolveBankIcon(mContext, item.getImg_id()+"");
                ImageLoaderManager.with(mContext)
                        .load(renderId)
                        .transform(new CircleTransform(mContext))
                        .into((ImageView) helper.getView(R.id.img_account_header));
            }

        } else {
            loadHeaderImage(helper, item);
        }
        CardView cardView = (CardView) helper.getView(R.id.cardview);
        FrameLayout frameLayout = (FrameLayout) helper.getView(R.id.fl_root);
        // Layout position counts any header rows, so selectedPosition must use the same numbering.
        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setVisible(R.id.img_select, true);
            frameLayout.setBackground(selectedBackground);
            cardView.setCardBackgroundColor(selectedCardColor);
        } else {
            helper.setVisible(R.id.img_select, false);
            frameLayout.setBackground(normalBackground);
            cardView.setCardBackgroundColor(normalCardColor);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
