/*
 * Shows the user's diamond balance and a server-supplied list of actions. A tapped action goes to
 * an external link, a pay-method dialog, the VIP screen or the flower-money screen. Picking Alipay
 * or WeChat shows a loading dialog, then requests order data; the response hands off to a web pay
 * activity or to WxPayHelper, and the dialog is dismissed. Event-bus pay-status and name events
 * both reload the balance, and a name event also reports its name to the server. The load callback
 * uses adapter and actionsCard without null checks, so initView must have set them before any load
 * completes.
 */
package com.veltenor.note.ui.mine.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.NameEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.AliH5PayActivity;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.flower.activity.FlowerMoneyActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.adapter.BuyDiamondAdapter;
import com.veltenor.note.ui.mine.bean.BuyDiamond;
import com.veltenor.note.ui.mine.bean.BuyDiamondWrapper;
import com.veltenor.note.ui.mine.bean.PayUrl;
import com.veltenor.note.ui.mine.bean.PayWayEntry;
import com.veltenor.note.ui.mine.bean.VirtualGoods;
import com.veltenor.note.ui.mine.bean.WxPayParams;
import com.veltenor.note.ui.mine.dialog.PayWayDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.utils.WxPayHelper;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BuyDiamondFragment extends BaseFragment {
    private TextView protocolText;
    private TextView diamondCountText;
    private TextView waitConfirmText;
    private CardView actionsCard;
    private BuyDiamondAdapter adapter;

    /**
     * Backing list for BuyDiamondAdapter, which is built with this instance in initView;
     * loadDiamondInfo clears and refills it in place rather than replacing it, so the adapter
     * keeps seeing the current items.
     */
    private List<BuyDiamond> diamonds = new ArrayList<>();

    /**
     * Replaced by a fresh dialog on every showPayWayDialog call.
     */
    private PayWayDialog payWayDialog;
    /**
     * Created once in initView; onLoadData and onUnloadData check isDialogShowing first, so
     * repeated calls neither show it twice nor dismiss it twice.
     */
    private LoadingDialog loadingDialog;

    /**
     * Requests an Alipay web-pay URL for the item's price id; the caller has already shown the
     * loading dialog through onLoadData, and both failure and success paths call onUnloadData.
     */
    private void payAli(int priceId) {
        RetrofitClient.getInstance()
                      .getApiService()
                      .getAliPayUrl(priceId)
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<PayUrl>() {
                          @Override
                          protected void onFailure(String msg) {
                              ToastUtils.show(msg);
                              onUnloadData();
                          }

                          @Override
                          protected void onSuccess(PayUrl model) {
                              if (isDetached()) {
                                  return;
                              }
                              if (model == null) {
                                  ToastUtils.show("数据异常，请稍后重试");
                                  return;
                              }
                              // The loading dialog is closed before handing the order url and
                              // order number to AliH5PayActivity.
                              onUnloadData();

                              Intent intent = new Intent(activity, AliH5PayActivity.class);
                              intent.putExtra("intent_url", model.getUrl());
                              intent.putExtra("intent_order", model.getOrderNo());
                              startActivity(intent);
                          }

                          @Override
                          public void onSubscribe(Disposable d) {
                              super.onSubscribe(d);
                              // Passes the subscription to addDisposable, as payAli,
                              // loadDiamondInfo and payWechat all do; reportOrderStatus in
                              // orderStatusEvent does not.
                              addDisposable(d);
                          }
                      });
    }

    /**
     * Fetches balance, pending-recharge count and the action list in one response and writes all
     * three into the views.
     */
    private void loadDiamondInfo() {
        RetrofitClient.getInstance()
                      .getApiService()
                      .getDiamondInfo()
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<BuyDiamondWrapper>() {
                          @Override
                          protected void onFailure(String msg) {
                              ToastUtils.show(msg);
                          }

                          @Override
                          protected void onSuccess(BuyDiamondWrapper model) {
                              if (isDetached() || model == null)
                                  return;

                              // An empty or null balance string shows as "0". The pending line
                              // below appends a count only when wait_confirm is non-zero: 2 gives
                              // "我的钻石(2笔充值待确认)", while 0 gives just "我的钻石".
                              if (diamondCountText != null)
                                  diamondCountText.setText(TextUtils.isEmpty(model.my_diamond) ? "0"
                                                                                              : model.my_diamond);

                              // 待确认
                              if (waitConfirmText != null)
                                  waitConfirmText.setText(String.format("我的钻石%s",
                                                                        model.wait_confirm == 0 ? "" : String
                                                                                .format("(%d笔充值待确认)",
                                                                                        model.wait_confirm)));

                              // 可购买钻石
                              diamonds.clear();
                              // A null action list leaves the list empty after the clear above, so
                              // stale items are never kept.
                              if (model.actions != null) {
                                  diamonds.addAll(model.actions);
                              }
                              adapter.notifyDataSetChanged();
                              // The whole actions card is hidden when the server returns no
                              // actions.
                              actionsCard.setVisibility(diamonds.size() == 0 ? View.GONE : View.VISIBLE);

                              LogUtils.log("BuyDiamondFragment", "model.my_diamond:" + model.my_diamond);
                          }

                          @Override
                          public void onSubscribe(Disposable d) {
                              super.onSubscribe(d);
                              addDisposable(d);
                          }
                      });
    }

    /**
     * Same flow as payAli but asks for WeChat pay parameters with the channel string "wxpay", then
     * passes the result to WxPayHelper.pay.
     */
    private void payWechat(int priceId) {
        RetrofitClient.getInstance()
                      .getApiService()
                      .getWxPayParams("wxpay", priceId)
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<WxPayParams>() {
                          @Override
                          protected void onFailure(String msg) {
                              ToastUtils.show(msg);
                              onUnloadData();
                          }

                          @Override
                          protected void onSuccess(WxPayParams model) {
                              if (isDetached()) {
                                  return;
                              }
                              if (model == null) {
                                  ToastUtils.show("数据异常，请稍后重试");
                                  return;
                              }
                              onUnloadData();
                              WxPayHelper.getInstance(activity).pay(model);
                          }

                          @Override
                          public void onSubscribe(Disposable d) {
                              super.onSubscribe(d);
                              addDisposable(d);
                          }
                      });
    }

    private void onBackClick(View view) {
        pop();
    }

    /**
     * Bound to the title bar's save button, labelled "收支记录" in initView, and opens
     * DiamondDetailFragment.
     */
    private void onRuleClick(View view) {
        start(DiamondDetailFragment.newInstance());
    }

    /**
     * Handles taps on the buy button and on the sub-title of a row.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BuyDiamond diamond = (BuyDiamond)adapter.getData().get(position);
        if (view.getId() == R.id.tv_buy) { // 购买
            // A non-empty link wins over the item's type: the URL is opened and no type check
            // runs.
            if (!TextUtils.isEmpty(diamond.link)) {
                IntentHelper.openUrl(getActivity(), diamond.link);
                return;
            }
            // Type checks run in order diamond, VIP, shopping; an item matching none of them does
            // nothing on tap.
            if (diamond.isBuyDiamond()) {
                showPayWayDialog(diamond);
            } else if (diamond.isBuyVip()) {
                // BuyStampFragment opens the same VIP screen with 6 where this passes 5.
                VIPServiceActivity.Companion.start(activity, 5, "0", null);
            } else if (diamond.isShopping()) {
                startActivity(new Intent(activity, FlowerMoneyActivity.class));
            }
        } else if (view.getId() == R.id.tv_sub_title) { // 购物场景，点击二级标题
            // Sub-title taps only react for shopping items, which get a tip dialog holding their
            // detail text.
            if (diamond.isShopping()) {
                showShoppingTips(diamond);
            }
        }
    }

    /**
     * Opens the virtual-goods link in BrowserActivity; the clickable span in initProtocolText
     * opens the same URL.
     */
    private void openProtocol(VirtualGoods virtualGoods, View view) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra(BrowserActivity.URL_KEY, virtualGoods.getLink());
        startActivity(intent);
    }

    /**
     * Entry id 0 is Alipay and 1 is WeChat; any other id is ignored, so no loading dialog is
     * shown.
     */
    private void onPayWaySelected(@NonNull BuyDiamond diamond, PayWayEntry model) {
        switch (model.getId()) {
            case 0: // 支付宝
                onLoadData();
                payAli(diamond.getPriceId());
                break;
            case 1:
                // The install check comes before onLoadData, so without WeChat the user only gets
                // a toast and no request is sent.
                if (!WxPayHelper.getInstance(activity).isWxInstalled()) {
                    ToastUtils.showToast("你还没下载微信哦", false);
                    return;
                }
                onLoadData();
                payWechat(diamond.getPriceId());
                break;
            default:
                break;
        }
    }

    public static BuyDiamondFragment newInstance() {
        Bundle args = new Bundle();
        BuyDiamondFragment fragment = new BuyDiamondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the protocol line from the app config: shown or hidden by isOpen, tappable as a whole
     * view and through a clickable span, both opening the same link.
     */
    private void initProtocolText() {
        VirtualGoods virtualGoods = AppConfig.getInstance().getVirtualGoods();
        if (virtualGoods.isOpen()) {
            protocolText.setVisibility(View.VISIBLE);
        } else {
            protocolText.setVisibility(View.GONE);
        }
        protocolText.setOnClickListener(v -> openProtocol(virtualGoods, v));
        String text = virtualGoods.getText();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#bcc1cc"));
            }
        };
        // The span runs from 0 to length - 1, so the last character is left out; for a
        // 10-character text it covers indices 0 to 8.
        sb.setSpan(underlineSpan, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan innerSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, virtualGoods.getLink());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so ClickableSpan's own link colour and underline are not
                // applied; the underline comes from the UnderlineSpan set above.
                ds.setColor(Color.parseColor("#bcc1cc"));
            }
        };
        sb.setSpan(innerSpan1, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // colour removes the press highlight on the span.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolText.setText(sb);
        sb.clearSpans();
    }

    /**
     * The lambda captures this diamond, so the chosen pay method is applied to the row that opened
     * the dialog.
     */
    private void showPayWayDialog(@NonNull BuyDiamond diamond) {
        payWayDialog = new PayWayDialog(model -> onPayWaySelected(diamond, model));
        payWayDialog.show(getChildFragmentManager(), "showBuyDiamondDialog");
    }

    private void showShoppingTips(@NonNull BuyDiamond diamond) {
        if (!diamond.isShopping()) {
            return;
        }
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage(diamond.detail);
        tipDialog.setPositiveButton("好的", true);
        tipDialog.setNegativeButton("", false);
        tipDialog.setPositiveListener(v -> tipDialog.dismiss());
        tipDialog.show(getChildFragmentManager(), "showShoppingTips");
    }

    /**
     * Shows the shared loading dialog only if it is not already up, so back-to-back calls do not
     * stack dialogs.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.show(getChildFragmentManager(), "loading");
        }
    }

    @Override
    public void onUnloadData() {
        super.onUnloadData();
        if (loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    /**
     * A name event triggers a balance reload and then reports event.name to the server. The result
     * is only logged, and a failure is silently ignored.
     */
    @Subscribe
    public void orderStatusEvent(NameEvent event) {
        loadDiamondInfo();

        LogUtils.log("BuyDiamondFragment", "orderStatusEvent:" + event.name);
        RetrofitClient.getInstance()
                      .getApiService()
                      .reportOrderStatus(event.name)
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<String>() {
                          @Override
                          protected void onFailure(String msg) {

                          }

                          @Override
                          protected void onSuccess(String model) {
                              LogUtils.log("BuyDiamondFragment", "onSuccess");
                          }

                          @Override
                          public void onSubscribe(Disposable d) {
                              super.onSubscribe(d);
                          }
                      });
    }

    @Override
    protected void initView(View view) {
        // Registers with the event bus before any request, so pay and order events from later
        // screens reach this fragment.
        EventBusHelper.registerIfAbsent(this);

        setTitleText("获取钻石");
        setTitleTextColor(Color.parseColor("#ffffff"));
        setSaveText("收支记录");
        setSaveTextSize(15f);
        setSaveTextColor(Color.parseColor("#ffffff"));
        setBackIcon(R.drawable.white_back);
        setBackClickListener(this::onBackClick);
        setSaveClickListener(this::onRuleClick);

        loadingDialog = new LoadingDialog();

        actionsCard = view.findViewById(R.id.cardView);

        protocolText = view.findViewById(R.id.tv_protocol);
        diamondCountText = view.findViewById(R.id.tv_diamond);
        waitConfirmText = view.findViewById(R.id.tv_wait_confirm);

        RecyclerView rv = view.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.addItemDecoration(
                new SpacesItemDecoration(0, DensityUtils.dp2px(0.5f), Color.parseColor("#eff0f6")));
        // The adapter is built over the shared diamonds list that loadDiamondInfo refills.
        rv.setAdapter(adapter = new BuyDiamondAdapter(diamonds));
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        initProtocolText();
    }

    /**
     * Reloads the balance 500 ms after a pay-status event instead of at once.
     */
    @Subscribe
    public void payStatusEvent(PayStatusEvent payStatusEvent) {
        LogUtils.log("BuyDiamondFragment", "PayStatusEvent");
        postDelayed(500L, () -> loadDiamondInfo());
    }

    /**
     * The first load of balance and actions happens here.
     */
    @Override
    protected void initListener() {
        loadDiamondInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_diamond;
    }
}
