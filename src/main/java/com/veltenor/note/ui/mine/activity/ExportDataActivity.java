/*
 * Collects an email address and a time range, then asks the server to mail the user's data export
 * to that address. The range starts as everything up to the moment the activity object is built,
 * and onTimeSelected replaces it with the time dialog's choice. sendExportEmail validates the
 * address, converts the range from milliseconds to seconds and sends it. A successful send stores
 * the address under the user id in the export_email store, and initListener reads it back to
 * prefill the field.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.record.dialog.ReportSelectTimeDialog;

import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportDataActivity extends BaseActivity implements View.OnClickListener {

    private TextView closeView;
    private TextView sendView;
    private EditText emailEdit;
    private TextView timeView;

    private LoadingDialog loadingDialog;

    /**
     * Milliseconds; 0 together with endTime set to now means the whole history.
     */
    private long startTime = 0;

    /**
     * Set when the activity object is built, so an unchanged all-time range ends at that moment
     * rather than at send time.
     */
    private long endTime = System.currentTimeMillis();

    private ReportSelectTimeDialog timeDialog;

    private void sendExportEmail() {
        String email = emailEdit.getText().toString().trim();
        // The text is trimmed first, so input of only whitespace counts as empty.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入你的邮箱账号");
            return;
        }

        String pattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(email);
        if (!m.matches()) {
            ToastUtils.showToast("邮箱账号错误", false);
            return;
        }

        // The dialog is shown only after both checks pass, so a rejected address never leaves it
        // on screen.
        loadingDialog.show(getSupportFragmentManager(),
                loadingDialog.getClass().getName());
        // times are sent in seconds
        RetrofitClient.getInstance().getApiService()
                .exportDataByEmail(email, startTime / 1000, endTime / 1000)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.show(message);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        loadingDialog.dismiss();
                        ToastUtils.show("发送成功");
                        // The key is the user id as a string, so each account keeps its own saved
                        // address.
                        SpUtils.getInstance("export_email").putString(
                                UserSession.getUserId() + "", email);
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    private void onTimeSelected(String time) {
        LogUtils.debug("TAG", "result = " + time);
        timeView.setText(time);
        // The all-time label resets the range to 0 through now; any other label goes through
        // DateUtils.getRangeTime, whose result with argument 1 becomes the start and with argument
        // 2 the end.
        if (TextUtils.equals("所有时间", time)) {
            startTime = 0;
            endTime = System.currentTimeMillis();
        } else {
            startTime = DateUtils.getRangeTime(time, 1);
            endTime = DateUtils.getRangeTime(time, 2);
        }
    }

    private void showTimeDialog() {
        if (timeDialog == null) {
            timeDialog = new ReportSelectTimeDialog();
            timeDialog.setTitle("时间范围");
        }

        // The dialog opens on the label currently shown, so it reopens on the last choice made.
        if (TextUtils.equals("所有时间", timeView.getText().toString())) {
            timeDialog.setInitialTime("所有时间");
        } else {
            timeDialog.setInitialTime(timeView.getText().toString());
        }
        timeDialog.setAllTimeVisible(true);
        // show is skipped while the fragment is already added, so a second tap does not add it
        // again.
        if (!timeDialog.isAdded()) {
            timeDialog.show(getSupportFragmentManager(), this.getClass().getName());
        }
        timeDialog.setListener(this::onTimeSelected);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExportDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        closeView = findViewById(R.id.tv_back6);
        sendView = findViewById(R.id.tv_send);
        emailEdit = findViewById(R.id.et_email);
        timeView = findViewById(R.id.tv_time);
        loadingDialog = new LoadingDialog();
    }

    @Override
    protected void initListener() {
        // An empty string comes back when no address has been saved for this user, leaving the
        // field blank.
        String email = SpUtils.getInstance("export_email")
                .getString(UserSession.getUserId() + "", "");
        emailEdit.setText(email);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the three views bound in bindListeners, told apart by view id.
        switch (v.getId()) {
            case R.id.tv_back6:
                finish();
                break;
            case R.id.tv_send:
                sendExportEmail();
                break;
            case R.id.tv_time:
                showTimeDialog();
                break;
            default:
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_data;
    }

}
