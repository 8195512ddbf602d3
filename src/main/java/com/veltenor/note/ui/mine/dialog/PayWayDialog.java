package com.veltenor.note.ui.mine.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.bean.PayWayEntry;

/**
 * Bottom sheet that asks how to pay (Alipay or WeChat Pay). A tap on a way closes the sheet and hands
 * the chosen way to the listener; cancel closes it with no choice.
 */
public class PayWayDialog extends BaseDialogFragment {

    public interface OnPayWaySelectListener {
        void onPayWaySelected(PayWayEntry entry);
    }

    private final OnPayWaySelectListener listener;

    public PayWayDialog(OnPayWaySelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay_way;
    }

    @Override
    public void initViews(View view) {
        ViewGroup ways = view.findViewById(R.id.ll_pay_ways);
        PayWayEntry[] entries = {
                new PayWayEntry(0, "支付宝支付", R.drawable.tixian_alipay_icon),
                new PayWayEntry(1, "微信支付", R.drawable.tixian_wx_icon)};
        for (PayWayEntry entry : entries) {
            TextView row = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_pay_way, ways, false);
            row.setText(entry.getName());
            row.setCompoundDrawablesWithIntrinsicBounds(entry.getIcon(), 0, 0, 0);
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onPayWaySelected(entry);
                }
            });
            ways.addView(row);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
