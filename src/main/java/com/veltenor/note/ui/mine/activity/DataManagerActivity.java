/*
 * Screen for exporting or wiping all bookkeeping data. Export opens ExportDataActivity. Clearing
 * needs two confirmations in a row, then calls the presenter's clearAllData and shows a loading
 * dialog. The outcome comes back either through the view callbacks or as a DataSyncEvent on
 * EventBus, and both routes lead to the same onClearSuccess or showClearError. After a successful
 * clear, an ExitEvent is posted, the presenter is asked to report the clear, and onClearReported
 * closes the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.ExitEvent;
import com.veltenor.note.event.DataSyncEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.contract.DataMangerContract;
import com.veltenor.note.ui.mine.presenter.DataManagerPresenter;
import com.veltenor.note.library.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 数据管理
 */
public class DataManagerActivity extends MvpBaseActivity<DataMangerContract.IPresenter> implements DataMangerContract.DataMangerView {
    private TextView backButton;
    private TextView exportButton;
    private TextView clearButton;
    /**
     * Created lazily in startClearing, and dismissed by the success and error callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_manager;
    }

    @Override
    protected void initView() {
        // Registering here lets syncEvent below receive DataSyncEvent.
        EventBusHelper.registerIfAbsent(this);
        backButton = (TextView) findViewById(R.id.tv_back);
        exportButton = (TextView) findViewById(R.id.tv_export_data);
        clearButton = (TextView) findViewById(R.id.tv_clear_data);
    }

    @Override
    protected void initListener() {
        bindClicks();
    }

    private void bindClicks() {
        backButton.setOnClickListener(view -> onBackClicked(view));
        exportButton.setOnClickListener(view -> onExportClicked(view));
        clearButton.setOnClickListener(view -> onClearClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onExportClicked(View view) {
        ExportDataActivity.start(this);
    }

    private void onClearClicked(View view) {
        showClearWarning();
    }


    /**
     * The first dialog's confirm only opens the second warning, and the remark text is ignored.
     */
    private void onClearConfirmed(String remark) {
        showFinalWarning();
    }

    /**
     * 开始清除数据
     */
    private void startClearing(String remark) {
        // The clear request is sent before the loading dialog is shown.
        presenter.clearAllData();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
    }

    private void showClearWarning() {
        TipDialog clearTipDialog = new TipDialog();
        clearTipDialog.setTitle("警告");
        clearTipDialog.setMessage("你确定要删除所有记账数据恢复到初始状态吗?");
        clearTipDialog.setPositiveButton("确定", true);
        clearTipDialog.setNegativeButton("取消", true);
        clearTipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        clearTipDialog.setPositiveListener(remark -> onClearConfirmed(remark));
    }

    private void showFinalWarning() {
        TipDialog finalTipDialog = new TipDialog();
        finalTipDialog.setTitle("真的真的确定吗？");
        finalTipDialog.setMessage("删除以后再也无法找回数据哦,你想好了吗？");
        finalTipDialog.setPositiveButton("清除吧", true);
        finalTipDialog.setNegativeButton("取消", true);
        finalTipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        // Only this second confirm actually starts the clear.
        finalTipDialog.setPositiveListener(remark -> startClearing(remark));
    }

    /**
     * 跳转到数据管理
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DataManagerActivity.class));
    }

    @Override
    public void onClearSuccess() {
        // ExitEvent is posted at once. The dialog and toast changes go through runOnUiThread, so
        // this callback may be called from any thread.
        EventBusHelper.post(new ExitEvent());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                ToastUtils.showToast("清除成功", true);
            }
        });
        // Asks the presenter to report the clear; onClearReported then finishes the screen.
        presenter.reportDataCleared();
    }

    @Override
    public void onClearReported() {
        finish();
    }

    @Override
    public void showClearError(String msg) {
        // The message text is ignored, and the toast always shows the same fixed failure text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                ToastUtils.showToast("清除失败", false);
            }
        });
    }

    @Override
    public DataMangerContract.IPresenter createPresenter() {
        return new DataManagerPresenter(this);
    }

    @Override
    protected DataMangerContract.DataMangerView getMvpView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    /**
     * Sync results are routed to the same success and error handlers as the presenter callbacks.
     */
    @Subscribe
    public void syncEvent(DataSyncEvent dataSyncEvent) {
        if (dataSyncEvent.success) {
            onClearSuccess();
        } else {
            showClearError(dataSyncEvent.message);
        }
    }
}
