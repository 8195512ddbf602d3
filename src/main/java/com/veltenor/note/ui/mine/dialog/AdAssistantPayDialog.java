/*
 * Keeps the pay wrapper and deadline set before the sheet is shown, copies the wrapper's price
 * options into a local list on each initViews, and stores the user's choice as the default_choice
 * flag on those entries. The pay button reads the flagged option back and asks the server for a
 * payment URL for its price_conf_id. On success it starts H5AliPayActivity with that URL and a
 * renewal flag, then closes the sheet. The setters must run before the views are built, since
 * initViews reads both fields once.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.H5AliPayActivity;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.adapter.AdAssistantPayAdapter;
import com.veltenor.note.ui.mine.bean.AdAssistantPayEntity;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.PayUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay sheet of the personalised-splash (ad-free) service: the price options of the wrapper (the one
 * with default_choice 1 is chosen; a tap chooses another), and a pay button that opens an Alipay H5
 * order for the chosen price in H5AliPayActivity. With a service deadline (setPayInfo) the order is
 * a renewal and the current deadline shows; without one (setPayWrapper) it is a first purchase.
 */
public class AdAssistantPayDialog extends BaseDialogFragment {

    private AdAssistantPayWrapper payWrapper;
    /** Seconds; 0 while the service was never bought. */
    private long deadlineTimestamp;
    private final List<AdAssistantPayEntity> prices = new ArrayList<>();

    public void setPayWrapper(AdAssistantPayWrapper payWrapper) {
        // Passing 0 makes isRenewal false, so the deadline row is hidden and the order goes out as
        // a first purchase.
        setPayInfo(payWrapper, 0);
    }

    public void setPayInfo(AdAssistantPayWrapper payWrapper, long deadlineTimestamp) {
        this.payWrapper = payWrapper;
        this.deadlineTimestamp = deadlineTimestamp;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ad_assistant_pay;
    }

    @Override
    public void initViews(View view) {
        // Clearing first keeps a rebuilt view from adding the same options twice to the list the
        // adapter shares.
        prices.clear();
        // A null wrapper or item list leaves prices empty; pay then shows a toast instead of
        // ordering.
        if (payWrapper != null && payWrapper.item != null) {
            prices.addAll(payWrapper.item);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        AdAssistantPayAdapter adapter = new AdAssistantPayAdapter(prices);
        // After a tap exactly one option has default_choice 1: tapping position 2 of three options
        // sets the flags to 0, 0, 1, overriding the server's default.
        adapter.setOnItemClickListener((a, v, position) -> {
            for (int i = 0; i < prices.size(); i++) {
                prices.get(i).default_choice = i == position ? 1 : 0;
            }
            // The old and new choice may be any rows, so the whole list is redrawn.
            a.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);

        TextView deadlineView = view.findViewById(R.id.tv_deadline);
        deadlineView.setVisibility(isRenewal() ? View.VISIBLE : View.GONE);
        // The deadline is in seconds, so it is scaled to milliseconds for formatting; the text is
        // set even when the row is hidden.
        deadlineView.setText("当前有效期至" + DateUtils.format(deadlineTimestamp * 1000L, "yyyy-MM-dd"));
        TextView descView = view.findViewById(R.id.tv_desc);
        descView.setText(payWrapper == null ? null : payWrapper.special_deadline_desc);
        TextView payView = view.findViewById(R.id.tv_pay);
        // Without a server button text, the layout's own label stays.
        if (payWrapper != null && !TextUtils.isEmpty(payWrapper.btn_primary_text)) {
            payView.setText(payWrapper.btn_primary_text);
        }
        payView.setOnClickListener(v -> pay());
    }

    private boolean isRenewal() {
        return deadlineTimestamp > 0;
    }

    /** The option with default_choice 1, else the first; null without options. */
    private AdAssistantPayEntity chosenPrice() {
        for (AdAssistantPayEntity price : prices) {
            if (price.default_choice == 1) {
                return price;
            }
        }
        // Falling back to the first option lets pay go ahead when the server flagged no default.
        return prices.isEmpty() ? null : prices.get(0);
    }

    private void pay() {
        AdAssistantPayEntity price = chosenPrice();
        if (price == null) {
            ToastUtils.show("暂无可购买的套餐");
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .createAdServicePaymentUrl(price.price_conf_id, "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<PayUrl>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    protected void onSuccess(PayUrl payUrl) {
                        // A reply that comes after the dialog has left its activity, or an empty
                        // reply, is dropped, because starting an activity needs an attached
                        // fragment.
                        if (!isAdded() || payUrl == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), H5AliPayActivity.class);
                        intent.putExtra(H5AliPayActivity.EXTRA_URL, payUrl.getUrl());
                        // The renewal flag comes from the deadline passed in before the sheet
                        // opened.
                        intent.putExtra(H5AliPayActivity.EXTRA_IS_RENEWAL, isRenewal());
                        startActivity(intent);
                        // The sheet closes only after the pay page starts, so a failed request
                        // leaves it open for another try.
                        dismiss();
                    }
                });
    }
}
