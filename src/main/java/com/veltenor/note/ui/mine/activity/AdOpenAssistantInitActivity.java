/*
 * Shows an intro screen for a paid personalised splash service. The pay wrapper passed in the
 * intent supplies the button texts. Tapping the pay row opens a payment dialog, but only when
 * Alipay is installed and no payment is already being processed. initView finds the views, sizes
 * the background image and wires the listeners, while initListener reads the wrapper from the
 * intent. When a payment result arrives through onNewIntent, its status is copied into the
 * wrapper, and status 3 blocks further submissions. Scrolling fades in the title bar and switches
 * the colours of the status-bar font and the back icon.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.dialog.AdAssistantPayDialog;
import com.veltenor.note.ui.train.widget.TrainScrollview;
import com.veltenor.note.utils.AlipayUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.library.utils.ToastUtils;

public class AdOpenAssistantInitActivity extends BaseActivity {
    /**
     * Intent key for the serializable AdAssistantPayWrapper. While it is missing, both the pay
     * click and onNewIntent do nothing.
     */
    public static final String EXTRA_PAY_EXTRA = "intent_ad_assistant_pay_extra";
    private TextView tipView, descView;
    private ImageView backView;
    private ConstraintLayout titleLayout;
    private TextView titleView;
    /**
     * State shared by the pay click and onNewIntent. onNewIntent overwrites its status field from
     * each new intent.
     */
    private AdAssistantPayWrapper payWrapper;
    /**
     * Created on the first pay tap and reused afterwards, so it holds the same wrapper object that
     * onNewIntent later updates.
     */
    private AdAssistantPayDialog payDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_open_assistant_init;
    }

    @Override
    protected void initView() {
        tipView = findViewById(R.id.tv_tip);
        descView = findViewById(R.id.tv_desc);
        backView = findViewById(R.id.iv_left);
        titleLayout = findViewById(R.id.cl_title);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("个性化开屏");
        titleView.setTextColor(0xFFFFFFFF);
        StatusBarUtils.fitStatusBar(titleLayout);
        // The title bar starts almost transparent (alpha 1 of 255), matching the unscrolled state.
        // mutate keeps this alpha change from reaching other users of the same drawable.
        titleLayout.getBackground().mutate().setAlpha(1);

        ImageView bgImageView = findViewById(R.id.iv_bg);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The height is 2.4 times the screen width: a 1080 px wide screen gives 2592 px, and the
        // int cast truncates any fraction. The cast of the layout params requires the image's
        // parent to be a LinearLayout.
        double height = 2.4 * screenWidth;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) height;
        bgImageView.setLayoutParams(layoutParams);

        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ll_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order. Without Alipay a tip dialog is shown. A missing wrapper
                // does nothing. Status 3 shows the "opening, do not resubmit" toast. Only after
                // all three does the pay dialog open.
                if (!AlipayUtils.isAlipayInstalled(AdOpenAssistantInitActivity.this)) {
                    TipDialog tipDialog = new TipDialog();
                    tipDialog.setTitle("提示");
                    tipDialog.setMessage("啊哦,你没有安装支付宝无法完成支付,请安装支付宝后再来支付吧~");
                    tipDialog.setNegativeButton("", false);
                    tipDialog.setPositiveButton("我知道了", true);
                    tipDialog.show(getSupportFragmentManager(), "NotInstallAliPay");
                    return;
                }
                if (payWrapper == null) {
                    return;
                }
                if (payWrapper.status == 3) {
                    ToastUtils.showToast("服务开通中,请勿重复提交", false);
                    return;
                }
                if (payDialog == null) {
                    payDialog = new AdAssistantPayDialog();
                    payDialog.setPayWrapper(payWrapper);
                }
                payDialog.show(getSupportFragmentManager(), payDialog.getClass().getName());
            }
        });
        // The scroll view's id comes from the com.lihang library's R class, not from the app's own
        // R class.
        TrainScrollview scrollView =  findViewById(com.lihang.R.id.scrollView);
        scrollView.setOnScrollListener(new TrainScrollview.OnScrollListener() {

            @Override
            public void onScrolled(int scrollX, int oldScrollX) {
                // Past 150 px the title bar is fully opaque, with dark text and a dark back icon.
                // Below 150 px the alpha grows linearly: scrollX 75 gives 75 / 150 * 255, which is
                // 127 after truncation.
                if (scrollX > 150) {
                    StatusBarUtils.setDarkFont(AdOpenAssistantInitActivity.this);
                    titleLayout.getBackground().mutate().setAlpha(255);
                    titleView.setTextColor(getResources().getColor(R.color.first_title));
                    backView.setImageResource(R.drawable.wallet_back);
                } else {
                    StatusBarUtils.setLightFont(AdOpenAssistantInitActivity.this);
                    titleLayout.getBackground().mutate().setAlpha((int) (scrollX / 150f * 255));
                    titleView.setTextColor(0xFFFFFFFF);
                    backView.setImageResource(R.drawable.white_back);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // A missing extra leaves payWrapper null, which turns the pay row into a no-op and makes
        // onNewIntent return early.
        payWrapper = (AdAssistantPayWrapper) getIntent().getSerializableExtra(EXTRA_PAY_EXTRA);
        if (payWrapper != null) {
            tipView.setText(payWrapper.btn_primary_text);
            descView.setText(payWrapper.btn_small_text);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || payWrapper == null) {
            return;
        }
        // A missing status extra defaults to 0 and still overwrites the wrapper's status. Only
        // status 3 changes the UI: it replaces the button text and dims the button's parent to
        // half opacity. Nothing here restores that UI for other statuses.
        int status = intent.getIntExtra("intent_pay_callback_status", 0);
        payWrapper.status = status;
        if (status == 3) {
            tipView.setText("服务开通中");
            ViewGroup container = (ViewGroup) tipView.getParent();
            container.setAlpha(.5f);
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }


    @Override
    protected boolean isStatusBarColorEnabled() {
        return true;
    }

}
