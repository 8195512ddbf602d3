/*
 * Shows one order's details and routes a tap on the order to an outside target. The order arrives
 * either as a serialized Order extra, which is bound at once, or as an id. In both cases
 * initListener asks the presenter for fresh detail, and showOrderDetail stores and rebinds the
 * result. bindOrder fills the header, hands the money section to bindSettlementInfo when
 * status_show is 1 and to bindBalanceInfo otherwise, then sets the status banner and arrow. The
 * saved order feeds the click handler, and presenter.authorize replies through showAuth.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Action;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Order;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Param;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.OrderDetailContract;
import com.veltenor.note.ui.flower.presenter.OrderDetailPresenter;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.ImageUrlUtils;

public class OrderDetailActivity extends MvpBaseActivity<OrderDetailContract.IPresenter> implements OrderDetailContract.OrderDetailView {
    /**
     * Intent key for a bare numeric order id; when present it overrides the id taken from
     * ORDER_EXTRA.
     */
    public static String ORDER_ID_EXTRA = "order_id";
    /**
     * Intent key for a Serializable Order, as put by OrderActivity.
     */
    public static String ORDER_EXTRA = "order";
    /**
     * Stays 0 when neither extra supplies an id, and that 0 is still passed to loadOrderDetail.
     */
    private int orderId;
    private TextView stateText, titleText, shopNameText, orderNumberText, submitTimeText, confirmTimeText,
            orderMoneyText, moneyDescText1, preCommissionText, moneyDescText2,
            settleTimeText, actualCommissionText;
    private ImageView stateImage, goodsIcon;
    private View goArrowView, settleTimeView, actualCommissionView, preCommissionView, orderAmountView;
    private View secondLineView;
    private View orderNumberLayout;
    /**
     * Last order received; read by the order_view click handler and null until one arrives.
     */
    private Order order;

    /**
     * Fills the money section when status_show is 1. Each recognised status sets its label and
     * shows rows; this method never hides a row again except preCommissionView for FAIL. As a
     * result, rebinding with another status keeps the earlier visibility.
     */
    private void bindSettlementInfo(Order order) {
        Param param = order.param;
        if (param == null) {
            return;
        }
        // A status matching no constant leaves the label and settle time untouched but still fills
        // the shop, number, time and money fields below.
        int status = param.status;
        moneyDescText1.setText("结算状态");
        settleTimeView.setVisibility(View.VISIBLE);
        if (status == OrderWrapper.AUDIT) {
            moneyDescText2.setText("请确认收货");
            settleTimeText.setText(order.param.verify_date);
        } else if (status == OrderWrapper.SUCCESS) {
            moneyDescText2.setText("已结算");
            settleTimeView.setVisibility(View.VISIBLE);
            actualCommissionView.setVisibility(View.VISIBLE);
            settleTimeText.setText(order.param.verify_date);
        } else if (status == OrderWrapper.FAIL) {
            moneyDescText2.setText("无效订单");
            preCommissionView.setVisibility(View.GONE);
            actualCommissionView.setVisibility(View.VISIBLE);
            settleTimeText.setText(order.param.verify_date);
        } else if (status == OrderWrapper.REFUND) {
            moneyDescText2.setText("已退款");
            settleTimeView.setVisibility(View.VISIBLE);
            actualCommissionView.setVisibility(View.VISIBLE);
            settleTimeText.setText(order.param.verify_date);
        } else if (status == OrderWrapper.CONFIRM) {
            moneyDescText2.setText("等待商家结算奖励");
            settleTimeView.setVisibility(View.VISIBLE);
            settleTimeText.setText(order.param.verify_date);
        }else if(status== OrderWrapper.NO_REWARD){
            moneyDescText2.setText("无奖励订单");
            settleTimeView.setVisibility(View.VISIBLE);
            actualCommissionView.setVisibility(View.VISIBLE);
            settleTimeText.setText(order.param.verify_date);
        }
        shopNameText.setText(order.param.getSu());
        orderNumberText.setText(order.param.su_order_id);
        submitTimeText.setText(order.param.submit_date);
        // Empty strings leave the previous text. A value such as "12.5" is shown with the yuan
        // suffix, as "12.5元".
        if (!TextUtils.isEmpty(order.param.amount)) {
            orderMoneyText.setText(String.format("%s元", order.param.amount));
        }
        // NO_REWARD replaces the commission figure with a text label even when pre_commission has
        // a value.
        if (status == OrderWrapper.NO_REWARD) {
            preCommissionText.setText("无奖励订单");
        } else if (!TextUtils.isEmpty(order.param.pre_commission)) {
            preCommissionText.setText(String.format("%s元", order.param.pre_commission));
        }
        if (!TextUtils.isEmpty(order.param.actual_commission)) {
            actualCommissionText.setText(String.format("%s元", order.param.actual_commission));
        }
    }

    /**
     * Fills the money section for any status_show other than 1. The label is fixed to settled and
     * the shop name to a fixed app name. The order-number row is hidden, and the settle-time and
     * actual-commission rows are shown. Unlike bindSettlementInfo, a null param still applies
     * these fixed labels and visibility.
     */
    private void bindBalanceInfo(Order order) {
        moneyDescText1.setText("结算状态");
        moneyDescText2.setText("已结算");
        moneyDescText2.setTextColor(getResources().getColor(R.color.order_money_color));
        shopNameText.setText("叨叨记账");
        Param param = order.param;
        if (param != null) {
            confirmTimeText.setText(param.balance_date);
            submitTimeText.setText(order.param.submit_date);
            if (!TextUtils.isEmpty(order.param.amount)) {
                // The amount is parsed with Double.valueOf before NumberUtils.formatAmount, so a
                // non-empty, non-numeric string throws NumberFormatException here.
                orderMoneyText.setText(String.format("%s元", NumberUtils.formatAmount(Double.valueOf(order.param.amount))));
            }
            if (!TextUtils.isEmpty(order.param.pre_commission)) {
                preCommissionText.setText(String.format("%s元", order.param.pre_commission));
            }
            settleTimeText.setText(order.param.verify_date);
            if (!TextUtils.isEmpty(order.param.actual_commission)) {
                actualCommissionText.setText(String.format("%s元", order.param.actual_commission));
            }
        }

        orderNumberLayout.setVisibility(View.GONE);
        settleTimeView.setVisibility(View.VISIBLE);
        actualCommissionView.setVisibility(View.VISIBLE);
    }

    /**
     * A null order or param returns without touching any view, so previously bound content stays.
     */
    private void bindOrder(Order order) {
        if (order == null || order.param == null) {
            return;
        }
        // The icon URL goes through ImageUrlUtils.normalizeUrl, and goods_default serves as both
        // the placeholder and the error image.
        ImageLoaderManager.with(this).load(ImageUrlUtils.normalizeUrl(order.param.icon)).
                placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(goodsIcon);
        titleText.setText(order.param.title);
        if (order.param.status_show == 1) {
            bindSettlementInfo(order);
        } else {
            bindBalanceInfo(order);
        }
        // The banner is set from the same status after the money section. AUDIT and CONFIRM share
        // the pending look, FAIL, REFUND and NO_REWARD share the fail image, and only SUCCESS uses
        // order_line_three.
        int status = order.param.status;
        if (status == OrderWrapper.AUDIT) {
            secondLineView.setBackgroundResource(R.drawable.order_line_two);
            stateImage.setImageResource(R.drawable.order_detail_audit);
            stateText.setText("待结算");
        } else if (status == OrderWrapper.CONFIRM) {
            secondLineView.setBackgroundResource(R.drawable.order_line_two);
            stateImage.setImageResource(R.drawable.order_detail_audit);
            stateText.setText("待结算");
        } else if (status == OrderWrapper.SUCCESS) {
            secondLineView.setBackgroundResource(R.drawable.order_line_three);
            stateImage.setImageResource(R.drawable.order_audit_success);
            stateText.setText("已结算");
        } else if (status == OrderWrapper.FAIL) {
            secondLineView.setBackgroundResource(R.drawable.order_line_two);
            stateImage.setImageResource(R.drawable.order_detail_fail);
            stateText.setText("无效订单");
        } else if (status == OrderWrapper.REFUND) {
            secondLineView.setBackgroundResource(R.drawable.order_line_two);
            stateImage.setImageResource(R.drawable.order_detail_fail);
            stateText.setText("已退款");
        } else if (status == OrderWrapper.NO_REWARD) {
            secondLineView.setBackgroundResource(R.drawable.order_line_two);
            stateImage.setImageResource(R.drawable.order_detail_fail);
            stateText.setText("无奖励订单");
        }

        if (order.param.showOrderAmount()) {
            orderAmountView.setVisibility(View.VISIBLE);
        } else {
            orderAmountView.setVisibility(View.GONE);
        }

        // The arrow hides only for the literal target "blank", matching the click handler's early
        // return. A null action still shows the arrow, though a tap then does nothing.
        Action action = order.action;
        if (action != null && "blank".equals(action.ddjz_target)) {
            goArrowView.setVisibility(View.GONE);
        } else {
            goArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores empty results so an order already bound from the intent is kept; otherwise saves the
     * order for the click handler and rebinds.
     */
    @Override
    public void showOrderDetail(Order t) {
        if (t == null || t.param == null) {
            return;
        }
        this.order = t;
        bindOrder(t);
    }

    @Override
    protected void initView() {
        secondLineView = findViewById(R.id.view_second_line);
        stateImage = (ImageView) findViewById(R.id.img_order_state);
        stateText = (TextView) findViewById(R.id.tv_order_state);
        goodsIcon = (ImageView) findViewById(R.id.img_order_icon);
        titleText = (TextView) findViewById(R.id.tv_title);
        goArrowView = findViewById(R.id.img_go);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        submitTimeText = (TextView) findViewById(R.id.tv_submit_time);
        confirmTimeText = (TextView) findViewById(R.id.tv_confirm_time);
        orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
        moneyDescText1 = (TextView) findViewById(R.id.tv_order_money_desc1);
        moneyDescText2 = (TextView) findViewById(R.id.tv_order_money_desc2);
        preCommissionText = (TextView) findViewById(R.id.tv_pre_commission);
        settleTimeText = (TextView) findViewById(R.id.tv_settle_time);
        actualCommissionText = (TextView) findViewById(R.id.tv_actual_commission);
        settleTimeView = findViewById(R.id.view_settle_time);
        orderAmountView = findViewById(R.id.view_order_amount);
        actualCommissionView = findViewById(R.id.view_actual_commission);
        preCommissionView = findViewById(R.id.view_pre_commission);
        orderNumberLayout = findViewById(R.id.ll_order_number);
        // Copies the displayed order-number text rather than reading order.param. The toast shows
        // even if no clipboard service was returned, and returning false leaves the long press
        // unconsumed.
        orderNumberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("order_number", orderNumberText.getText()
                        .toString());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                }
                ToastUtils.show("复制成功", this);
                return false;
            }
        });
        // Same copy action, triggered from the copy icon.
        findViewById(R.id.iv_copy_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("order_number", orderNumberText.getText()
                        .toString());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                }
                ToastUtils.show("复制成功", this);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.order_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an order with an action is known and its target isn't
                // "blank".
                if (order == null || order.action == null || "blank".equals(order.action.ddjz_target)) {
                    return;
                }
                // Routing depends on param.su: "jd" opens X5JingDongWebActivity with the target
                // URL, "tb" goes through AlibcTradeHelper, and any other value does nothing.
                if ("jd".equals(order.param.su)) {
                    Intent intent = new Intent(OrderDetailActivity.this, X5JingDongWebActivity.class);
                    intent.putExtra(BrowserActivity.URL_KEY, order.action.ddjz_target);
                    startActivity(intent);
                } else if ("tb".equals(order.param.su)) {
                    // With recording enabled, the target opens directly. Otherwise the presenter
                    // authorizes, told whether a specific app package is installed, and replies
                    // through showAuth with the same target.
                    if (AlibcTradeHelper.isRecordEnabled()) {
                        AlibcTradeHelper.openUrlSafely(OrderDetailActivity.this, order.action.ddjz_target, null, null,
                                null, null);
                    } else {
                        boolean installed = AppLauncher.isAppInstalled(QnApplication.getInstance(), "com.taobao.taobao");
                        presenter.authorize(installed, order.action.ddjz_target);
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // The serialized order is bound at once so the screen has content while the detail loads,
        // and its order_id seeds orderId.
        if (getIntent().hasExtra(ORDER_EXTRA)) {
            order = (Order) getIntent().getSerializableExtra(ORDER_EXTRA);
            if (order != null && order.param != null) {
                orderId = order.param.order_id;
            }
            bindOrder(order);
        }
        // Read after ORDER_EXTRA, so an explicit id wins when both extras are present.
        if (getIntent().hasExtra(ORDER_ID_EXTRA)) {
            orderId = getIntent().getIntExtra(ORDER_ID_EXTRA, 0);
        }
        // Runs unconditionally, so the detail is refetched even when a full order came with the
        // intent.
        presenter.loadOrderDetail(orderId);
    }


    @Override
    public void showAuth(TbAuth tbAuth, String targetUrl) {
        // When already authorized, opens the saved target URL. Otherwise it opens tbAuth's
        // authorization URL instead, and the target is not opened in that branch.
        if (tbAuth.isAuth()) {
            AlibcTradeHelper.openUrlSafely(this, targetUrl, null, null, null, null);
        } else {
            AlibcTradeHelper.openUrl(this, tbAuth.authorization_url, null, null, null, null);
        }
    }

    @Override
    public OrderDetailContract.IPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }
}
