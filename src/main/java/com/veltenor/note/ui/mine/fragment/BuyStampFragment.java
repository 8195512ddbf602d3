/*
 * Lists stamps bought with diamonds, with the balance and a VIP description taken from the same
 * response. Tapping a stamp compares its price with the cached balance string. Enough diamonds
 * opens a confirm dialog that buys through buyGoods. Too few opens a dialog leading to
 * BuyDiamondFragment. A successful purchase posts a MailEvent and reloads the list, and a
 * PayStatusEvent also reloads it after 500 ms.
 */
package com.veltenor.note.ui.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.MailEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.widget.DiamondImageSpan;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.dialog.TipDialogVertical;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.adapter.BuyStampAdapter;
import com.veltenor.note.ui.mine.bean.Mail;
import com.veltenor.note.ui.mine.bean.MailWrapper;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BuyStampFragment extends BaseFragment {
    private TextView saveText;
    private TextView vipDescText;

    /**
     * Balance string from the last successful load, set to "0" when the server sends none; it
     * stays null until the first load succeeds.
     */
    private String diamondCount;
    private BuyStampAdapter adapter;
    /**
     * Backing list for BuyStampAdapter, refilled in place by loadStampList.
     */
    private List<Mail> stamps = new ArrayList<>();

    /**
     * Buys one stamp by its goods_id; the server response carries no body.
     */
    private void buyStamp(Mail stamp) {
        RetrofitClient.getInstance()
                      .getApiService()
                      .buyGoods(stamp.goods_id)
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<Void>() {
                          @Override
                          protected void onFailure(String msg) {
                              ToastUtils.show(msg);
                          }

                          @Override
                          protected void onSuccess(Void model) {
                              if (isDetached()) {
                                  return;
                              }
                              // The bought stamp goes out in a MailEvent before the list is
                              // reloaded, so the new balance and stock show on this screen.
                              EventBusHelper.post(new MailEvent(stamp));
                              ToastUtils.show("购买成功");
                              loadStampList();
                          }

                          @Override
                          public void onSubscribe(Disposable d) {
                              super.onSubscribe(d);
                              addDisposable(d);
                          }
                      });
    }

    /**
     * One request supplies the stamp list, the balance and the VIP description.
     */
    private void loadStampList() {
        RetrofitClient.getInstance()
                      .getApiService()
                      .getStampList()
                      .compose(RxSchedulers.applySchedulers())
                      .subscribe(new HttpResultObserver<MailWrapper>() {
                          @Override
                          protected void onFailure(String msg) {
                              ToastUtils.show(msg);
                          }

                          @Override
                          protected void onSuccess(MailWrapper model) {
                              LogUtils.log("BuyStampFragment", "getStampList onSuccess");
                              if (model == null || isDetached()) {
                                  return;
                              }

                              // A null list leaves the adapter empty rather than keeping old
                              // stamps.
                              stamps.clear();
                              if (model.list != null) {
                                  stamps.addAll(model.list);
                              }
                              adapter.notifyDataSetChanged();

                              // The cached balance is what onItemChildClick compares prices
                              // against, so it must be updated on every load.
                              diamondCount = TextUtils.isEmpty(model.my_diamond) ? "0" : model.my_diamond;
                              if (saveText != null) {
                                  saveText.setText(diamondCount);
                              }

                              // vip 描述
                              if (vipDescText != null) {
                                  // The raw description may carry a "[diamond]" placeholder that
                                  // setVipDesc turns into an icon.
                                  setVipDesc(vipDescText, model.buy_vip_desc);
                              }

                              LogUtils.log("BuyStampFragment", "model.my_diamond:" + model.my_diamond);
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

    private void onDiamondClick(View view) {
        start(BuyDiamondFragment.newInstance());
    }

    private void onVipClick(View view) {
        VIPServiceActivity.Companion.start(activity, 6, "0", null);
    }

    /**
     * Any child-view tap on a row that is not sold out starts the price check.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Mail stamp = (Mail)adapter.getData().get(position);
        if (stamp.isSoldOut()) {
            return;
        }
        try {
            // Both strings are parsed as doubles: price "30" with balance "25.5" goes to
            // showNotBuyTips, while balance "30" is enough. A null balance before the first load,
            // or a non-numeric price, throws and shows "价格参数错误".
            double price = Double.parseDouble(stamp.price);
            double mDiamondCount = Double.parseDouble(diamondCount);
            if (mDiamondCount >= price) { // 足够购买
                showBuyTips(stamp);
            } else { // 钻石不够
                showNotBuyTips();
            }
        } catch (Exception e) {
            ToastUtils.show("价格参数错误");
        }
    }

    /**
     * Positive action of the buy-confirm dialog; only the purchase request is sent from here.
     */
    private void confirmBuy(@NonNull Mail stamp, String msg) {
        buyStamp(stamp);
    }

    /**
     * Positive action of the not-enough dialog, opening the diamond purchase screen.
     */
    private void goToBuyDiamond(String msg) {
        start(BuyDiamondFragment.newInstance());
    }

    public static BuyStampFragment newInstance() {
        Bundle args = new Bundle();
        BuyStampFragment fragment = new BuyStampFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every "[diamond]" becomes three spaces, and the icon is set on the middle space of the first
     * one. For "送[diamond]5", keyIndex is 1, the text becomes "送   5", and the icon covers index
     * 2.
     */
    private void setVipDesc(TextView vipDescText, String desc) {
        if (TextUtils.isEmpty(desc)) {
            vipDescText.setText("");
            return;
        }
        // No placeholder means the text is shown unchanged, with no spans.
        int keyIndex = desc.indexOf("[diamond]");
        if (keyIndex == -1) {
            vipDescText.setText(desc);
            return;
        }
        String replace = desc.replace("[diamond]", "   ");
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(replace);
        DiamondImageSpan span = new DiamondImageSpan(activity, R.drawable.icon_diamond_little,
                                                     DiamondImageSpan.ALIGNMENT);
        if (keyIndex + 2 < spanStr.length()) {
            spanStr.setSpan(span, keyIndex + 1, keyIndex + 2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        vipDescText.setText(spanStr);
    }

    private void showBuyTips(@NonNull Mail stamp) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The icon span is set on the last character of the appended space string, then the price
        // text follows it.
        ssb.append("你将消耗").append(getString(R.string.space));
        DiamondImageSpan diamondSpan = new DiamondImageSpan(activity, R.drawable.icon_diamond_little,
                                                            DiamondImageSpan.ALIGNMENT);
        ssb.setSpan(diamondSpan, ssb.length() - 1, ssb.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(stamp.price).append("购买这张邮票，确认购买吗？");

        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("购买确认");
        tipDialog.setSpannableMessage(ssb);
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("确定", true);
        tipDialog.setPositiveListener(msg -> confirmBuy(stamp, msg));
        tipDialog.show(getChildFragmentManager(), "showBuyTipsDialog");
    }

    private void showNotBuyTips() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("你的").append(getString(R.string.space));
        DiamondImageSpan diamondSpan1 = new DiamondImageSpan(activity, R.drawable.icon_diamond_little,
                                                             DiamondImageSpan.ALIGNMENT);
        DiamondImageSpan diamondSpan2 = new DiamondImageSpan(activity, R.drawable.icon_diamond_little,
                                                             DiamondImageSpan.ALIGNMENT);
        ssb.setSpan(diamondSpan1, ssb.length() - 1, ssb.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second icon replaces the last character of the space_two string, placing it between
        // "去赚点" and "吧~".
        ssb.append("不足，无法购买此邮票，去赚点").append(getString(R.string.space_two));
        ssb.setSpan(diamondSpan2, ssb.length() - 1, ssb.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("吧~");

        // Uses the vertical tip dialog, while the buy confirmation uses the plain TipDialog.
        TipDialog tipDialog = new TipDialogVertical();
        tipDialog.setTitle("提示");
        tipDialog.setSpannableMessage(ssb);
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("获取", true);
        tipDialog.setPositiveListener(msg -> goToBuyDiamond(msg));
        tipDialog.show(getChildFragmentManager(), "showNotBuyTipsDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initView(View view) {
        // Registered before the list loads, so PayStatusEvent posts from the diamond screen
        // trigger a reload here.
        EventBusHelper.registerIfAbsent(this);
        saveText = view.findViewById(R.id.tv_save);
        vipDescText = view.findViewById(R.id.tv_vip_desc);
        setBackClickListener(this::onBackClick);
        // Both shortcut views open the diamond purchase and the VIP screens directly, without the
        // price check.
        view.findViewById(R.id.skip_diamond).setOnClickListener(this::onDiamondClick);
        view.findViewById(R.id.skip_vip).setOnClickListener(this::onVipClick);

        RecyclerView rv = view.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.addItemDecoration(
                new SpacesItemDecoration(0, DensityUtils.dp2px(13f), Color.parseColor("#f2f4f7")));
        rv.setAdapter(adapter = new BuyStampAdapter(stamps));
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    protected void initListener() {
        // The first load of stamps and balance happens here.
        loadStampList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_stamp;
    }

    /**
     * Reloads stamps and balance 500 ms after a pay-status event, matching BuyDiamondFragment's
     * delay.
     */
    @Subscribe
    public void payStatusEvent(PayStatusEvent payStatusEvent) {
        LogUtils.log("BuyStampFragment", "PayStatusEvent");
        postDelayed(500L, () -> loadStampList());
    }
}
