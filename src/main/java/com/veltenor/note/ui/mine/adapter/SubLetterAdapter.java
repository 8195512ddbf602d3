/*
 * Binds mail entries: title, notes, send time and a signed or unsigned icon. A chain of status
 * checks on the item's flags then decides which of the action label, the view with the numeric id
 * and the status text is shown, and with what text. The status text's arrow and color depend on
 * whether the mail has been sent by express. The label's background depends on whether the mail is
 * electronic. Taps on the label and the status text go to the adapter's child click listener.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.mine.bean.DDPostMail;

import java.util.List;

public class SubLetterAdapter extends BaseQuickAdapter<DDPostMail, BaseViewHolder> {

    public SubLetterAdapter(@Nullable List<DDPostMail> data) {
        super(R.layout.item_sub_letter, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DDPostMail item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_title_desc, item.mark);
        helper.setText(R.id.tv_desc2, item.date_intro);
        // ctime is in seconds; multiplying by the long 1000L gives milliseconds without int
        // overflow.
        helper.setText(R.id.tv_time, DateUtils.formatTime(item.ctime * 1000L, "yyyy年MM月dd日 HH:mm"));

        helper.setImageResource(R.id.icon_mail, item.isSigned() ? R.drawable.icon_mail_signed : R.drawable.icon_mail_unsign);
        // setGone(id, true) shows a view and false removes it. The second description line is
        // hidden only for returned mail.
        helper.setGone(R.id.tv_desc2, item.isBack());
        // The first matching condition wins, so the order of these checks sets priority, and
        // returned mail never reaches the later branches. An entry matching none of them keeps
        // whatever visibility and text its recycled row last had.
        if (item.isBack()) {
            helper.setGone(R.id.labelView, false);
            // The view with this numeric id is shown only for returned mail and hidden in the
            // other branches.
            helper.setGone(2131298543, true);
            helper.setGone(R.id.tv_next, false);
        } else if (item.isCanTake()) { // 待收取
            helper.setGone(R.id.labelView, true);
            helper.setGone(R.id.tv_label_desc, false);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, false);
            helper.setText(R.id.tv_label, "收取");
        } else if (item.isExpressDelivery()) {// 配送中
            helper.setGone(R.id.labelView, false);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, true);
            helper.setText(R.id.tv_next, "待发出");
        } else if (item.isExpressSend()) { // 已发送
            helper.setGone(R.id.labelView, false);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, true);
            helper.setText(R.id.tv_next, "已发出");
        } else if (item.isSigned() && item.isPhysicsMail()) { // 已签收
            helper.setGone(R.id.labelView, false);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, true);
            helper.setText(R.id.tv_next, "已收取");
        } else if (item.isBack()) {// 已发回
            helper.setGone(R.id.labelView, false);
            helper.setGone(2131298543, true);
            helper.setGone(R.id.tv_next, false);
        } else if (item.isSigned() && item.isEMail()) { // 已签收电子版
            // Signed electronic mail is the one branch that shows both the label and its
            // description text.
            helper.setGone(R.id.labelView, true);
            helper.setGone(R.id.tv_label_desc, true);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, false);
            helper.setText(R.id.tv_label, "查看");
            helper.setText(R.id.tv_label_desc, "已签收电子版");
        } else if (item.isWaitSign()) { // 待签收
            helper.setGone(R.id.labelView, false);
            helper.setGone(2131298543, false);
            helper.setGone(R.id.tv_next, true);
            helper.setText(R.id.tv_next, "未到约定时间");
        }

        TextView tvNext = helper.getView(R.id.tv_next);
        // Only mail sent by express gets the yellow arrow and text color. Every other state gets
        // the grey ones, even when the status text is hidden.
        if (item.isExpressSend()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_yellow_next);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNext.setCompoundDrawables(null, null, drawable, null);
            tvNext.setCompoundDrawablePadding(DensityUtils.dp2px(10f));
            helper.setTextColor(R.id.tv_next, Color.parseColor("#ffc143"));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_mail_next);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNext.setCompoundDrawables(null, null, drawable, null);
            tvNext.setCompoundDrawablePadding(DensityUtils.dp2px(10f));
            helper.setTextColor(R.id.tv_next, Color.parseColor("#bcc1cc"));
        }


        if (item.isEMail()) {
            helper.setBackgroundRes(R.id.tv_label, R.drawable.shape_sign_email);
        } else {
            helper.setBackgroundRes(R.id.tv_label, R.drawable.shape_sign);
        }

        // Registered on every bind; taps reach the adapter's child click listener together with
        // the row position.
        helper.addOnClickListener(R.id.tv_label);
        helper.addOnClickListener(R.id.tv_next);
    }
}
