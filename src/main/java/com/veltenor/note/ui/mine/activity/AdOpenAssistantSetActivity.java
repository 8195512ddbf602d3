/*
 * Shows the personalised splash-screen settings and the paid service that goes with them. On start
 * the presenter is asked for the splash image list and for pay info. Its answers come back through
 * showSplashImage and showPayInfo, which fill splashImages, deadlineTimestamp and payWrapper. The
 * pay button, the image taps and onNewIntent all read that state. splashImages is the same list
 * instance the adapter holds, so changing it and notifying the adapter redraws the row. A picked
 * photo is handed to AdOpenAssistantPreviewActivity together with the id of the first tagged icon.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.adapter.AdOpenAssistantSetAdapter;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.AdSplashImageEntity;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;
import com.veltenor.note.ui.mine.contract.AdOpenAssistantSetContract;
import com.veltenor.note.ui.mine.dialog.AdAssistantPayDialog;
import com.veltenor.note.ui.mine.presenter.AdOpenAssistantSetPresenter;
import com.veltenor.note.utils.AlipayUtils;
import com.veltenor.note.widget.switcher.SwitchButton;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdOpenAssistantSetActivity extends TakePhotoActivity<AdOpenAssistantSetPresenter> implements AdOpenAssistantSetContract
        .AdOpenAssistantSetView {


    private SwitchButton switchButton;
    private List<AdSplashImageEntity> splashImages;
    private TextView tvTip;
    private TextView tvEndTime;
    private AdOpenAssistantSetAdapter adapter;
    private long deadlineTimestamp;
    private AdAssistantPayWrapper payWrapper;
    private AdAssistantPayDialog payDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_open_assistant_set;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个性化开屏");

        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setText("立即续费");
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        switchButton.setIsIntercept(true);
        initRecyclerView();
        initListeners();
        // Created last in initView, but the click handlers read it only when a click happens, and
        // initListener shows it right away, so it has to exist before initListener runs.
        loadingDialog = new LoadingDialog();
    }

    private void initListeners() {
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMySetting();
            }
        });

        // throttleFirst keeps the first tap and drops any further taps for 500 ms, so a quick
        // double tap opens the pay dialog only once.
        RxView.clicks(findViewById(R.id.rl_pay)).throttleFirst(500, TimeUnit
                .MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //判断是否安装支付宝
                boolean check = AlipayUtils.isAlipayInstalled(AdOpenAssistantSetActivity.this);
                if (!check) {
                    TipDialog dialog = new TipDialog();
                    dialog.setTitle("提示");
                    dialog.setMessage("啊哦,你没有安装支付宝无法完成支付,请安装支付宝后再来支付吧~");
                    dialog.setNegativeButton("", false);
                    dialog.setPositiveButton("我知道了", true);
                    dialog.show(getSupportFragmentManager(), "NotInstallAliPay");
                    return;
                }

                // Nothing happens until showPayInfo has set payWrapper. Status 3 is written by the pay
                // callback in onNewIntent, and while it holds a second payment is refused.
                if (payWrapper == null) {
                    return;
                }
                if (payWrapper.status == 3) {
                    ToastUtils.showToast("服务开通中,请勿重复提交", false);
                    return;
                }

                // One dialog instance is reused. Pay info and deadline are set again on every
                // show, so they reflect the latest showPayInfo and showSplashImage results;
                // deadlineTimestamp is still 0 if no splash data has arrived yet.
                if (payDialog == null) {
                    payDialog = new AdAssistantPayDialog();
                }
                payDialog.setPayInfo(payWrapper, deadlineTimestamp);
                payDialog.show(getSupportFragmentManager(), payDialog.getClass().getName());
            }
        });

        findViewById(R.id.iv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        //开机助手
        RxView.clicks(findViewById(R.id.ll_switch)).throttleFirst(500, TimeUnit
                .MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                presenter.toggleAssistant();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        // This list is passed to the adapter by reference, so clearing, filling or editing it here
        // changes what the adapter shows once it is notified.
        splashImages = new ArrayList<>();
        adapter = new AdOpenAssistantSetAdapter(splashImages);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The loading dialog stays up until onSplashIconSet, showMessage or showError
                // dismisses it.
                loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                int id = splashImages.get(i).coopen_icon_id;
                // The position is passed along so onSplashIconSet can mark that same entry as in
                // use.
                presenter.setSplashIcon(id, i);
            }
        });
    }

    @Override
    protected void initListener() {
        // Both loads start together. Only showSplashImage, showMessage and showError dismiss this
        // dialog; showPayInfo does not.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        presenter.loadSplashImages();
        presenter.loadPayInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Images are reloaded on every new intent, whether or not it carries a pay status.
        presenter.loadSplashImages();
        if (intent != null && intent.hasExtra("intent_pay_callback_status")) {
            int status = intent.getIntExtra("intent_pay_callback_status", 2);
            // If pay info has not loaded yet, the status is not stored anywhere, but the tip below
            // still changes when the status is 3.
            if (payWrapper != null) {
                payWrapper.status = status;
            }
            if (status == 3) {
                tvTip.setText("服务开通中");
                ((ViewGroup) tvTip.getParent()).setAlpha(0.5f);
            }
        }

    }

    @Override
    public AdOpenAssistantSetPresenter createPresenter() {
        return new AdOpenAssistantSetPresenter();
    }

    @Override
    public void openMySetting() {
        startActivity(new Intent(this, MySettingActivity.class));
        finish();
    }

    @Override
    public void showMessage(String message) {
        loadingDialog.dismiss();
        ToastUtils.show(message);
    }

    /**
     * Only closes the loading dialog. No error text is shown to the user.
     */
    @Override
    public void showError(String error) {
        loadingDialog.dismiss();
    }

    @Override
    public void setSwitchState(boolean opened) {
        switchButton.setChecked(opened);
    }

    @Override
    public void onSplashIconSet(int position) {
        ToastUtils.show("设置成功");
        loadingDialog.dismiss();
        // The entry at position gets use 1 and every other entry gets 0. If position is outside
        // the list, all entries end up as 0.
        for (int i = 0; i < splashImages.size(); i++) {
            AdSplashImageEntity entity = splashImages.get(i);
            if (i == position) {
                entity.use = 1;
            } else {
                entity.use = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSplashImage(AdSplashImageWrapper payWrapper) {
        loadingDialog.dismiss();
        if (payWrapper == null) {
            return;
        }
        List<AdSplashImageEntity> images = payWrapper.item;
        // A null or empty item list keeps the images already shown, while the deadline and switch
        // below are still updated.
        if (images != null && images.size() > 0) {
            splashImages.clear();
            splashImages.addAll(payWrapper.item);
            adapter.setNewData(splashImages);
        }

        String deadline = payWrapper.coopen_ad_close_service_deadline;
        tvEndTime.setText(deadline);
        deadlineTimestamp = payWrapper.coopen_ad_close_service_deadline_timestamp;
        boolean opened = payWrapper.isOpened();
        setSwitchState(opened);
        // The switch is made visible only once splash data has arrived.
        switchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayInfo(AdAssistantPayWrapper payWrapper) {
        this.payWrapper = payWrapper;
    }

    @Override
    public void onImagesPicked(List<String> result) {
        // Only the first path is used. A null or empty result does nothing.
        if (result != null && !result.isEmpty()) {
            String path = result.get(0);
            Intent intent = new Intent(this, AdOpenAssistantPreviewActivity.class);
            int id = getSelectedIconId();
            intent.putExtra("intent_id", id);
            intent.putExtra("intent_path", path);
            startActivity(intent);
        }
    }

    /**
     * Returns the coopen_icon_id of the first entry whose tag is non-zero, or 0 when no entry is
     * tagged or the list is empty. For example, tags [0, 1, 1] give the id of the second entry.
     */
    private int getSelectedIconId() {
        int size = splashImages.size();
        for (int i = 0; i < size; i++) {
            AdSplashImageEntity entity = splashImages.get(i);
            if (entity.tag != 0) {
                return entity.coopen_icon_id;
            }
        }

        return 0;
    }

}
