/*
 * Edits one contact's daily good-night reminder: whether it is on, the time, and the repeat days.
 * start() packs the contact id and its Notice into the intent, and initListener wires the clicks
 * and then loads those extras into the views. While the switch is off, the time and period rows
 * only show a toast and their text is grey. Picks from the two dialogs are written straight into
 * the TextViews, and those texts are what saveGoodNight sends along with the switch state. On
 * success the screen posts a ClickEvent and closes.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.event.ClickEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.mine.dialog.RemindPeriodDialog;
import com.veltenor.note.ui.record.dialog.GoodNightDialog;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.RepeatUtils;
import com.veltenor.note.widget.switcher.SwitchButton;

import io.reactivex.disposables.Disposable;

public class GoodNightActivity extends BaseActivity implements View.OnClickListener, SwitchButton.CheckedChangeListener {


    /**
     * Intent keys that start() writes and loadIntentData reads.
     */
    public static final String EXTRA_STAR_AUTO_KID = "star_auto_kid";
    public static final String EXTRA_GOOD_NIGHT = "good_night";
    //返回键
    private TextView backView;
    //开关按钮
    private SwitchButton switchButton;
    //时间选择器
    private TextView remindTimeView;
    //周期选择器
    private TextView remindPeriodView;
    //保存按钮
    private TextView saveView;
    //点击选择时间
    private ConstraintLayout remindTimeLayout;
    //点击选择周期
    private ConstraintLayout remindPeriodLayout;
    /**
     * The reminder passed in; its time and repeat values are restored whenever the switch is
     * turned on.
     */
    private Notice notice;
    private LoadingDialog loadingDialog;
    /**
     * The contact id sent with every update request.
     */
    private String starAutoKid;

    @Override
    protected void initView() {
        backView = findViewById(R.id.tv_back);
        switchButton = findViewById(R.id.switch_button);
        remindTimeView = findViewById(R.id.tv_remind_time);
        remindPeriodView = findViewById(R.id.tv_remind_period);
        saveView = findViewById(R.id.tv_save);
        remindTimeLayout = findViewById(R.id.cl_remind_time);
        remindPeriodLayout = findViewById(R.id.cl_remind_period);
        loadingDialog = new LoadingDialog();
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        remindTimeLayout.setOnClickListener(this);
        remindPeriodLayout.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);
        saveView.setOnClickListener(this);
        // Runs after the listeners are attached and the views exist.
        loadIntentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_night;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                //请求网络保存
                saveGoodNight();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.cl_remind_time: {
                if (!switchButton.isChecked()) {
                    ToastUtils.showToast("开启每日晚安才可以\n进行设置~", false);
                    return;
                }
                GoodNightDialog goodNightDialog = new GoodNightDialog();
                goodNightDialog.setTitle("说晚安的时间");
                // Hours are limited to 20 through 22, and the picker starts from whatever the time
                // row shows.
                goodNightDialog.setHourRange(20, 22);
                goodNightDialog.setInitialTime(remindTimeView.getText().toString());
                goodNightDialog.show(getSupportFragmentManager(), GoodNightDialog.class.getName());
                //监听
                goodNightDialog.setTimeListener(new GoodNightDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        remindTimeView.setText(time);
                    }
                });
            }
            break;
            case R.id.cl_remind_period: {
                if (!switchButton.isChecked()) {
                    ToastUtils.showToast("开启每日晚安才可以\n进行设置~", false);
                    return;
                }
                RemindPeriodDialog remindPeriodDialog = new RemindPeriodDialog();
                // The dialog gets the currently displayed text, such as "每天", as its starting
                // selection.
                remindPeriodDialog.setSelectedPeriod(remindPeriodView.getText().toString());
                remindPeriodDialog.show(getSupportFragmentManager(), RemindPeriodDialog.class.getName());
                // The picked value is formatted for display by onRepeatSelected.
                remindPeriodDialog.setOnPeriodSelectedListener(value -> onRepeatSelected(value));
            }
            break;
        }
    }

    /**
     * 保存晚安设置
     */
    private void saveGoodNight() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showWarning("网络连接错误");
            return;
        }
        String time = remindTimeView.getText().toString();
        // The displayed period text is converted into the request form by RepeatUtils before
        // sending.
        String repeat = RepeatUtils.toRequestValue(remindPeriodView.getText().toString());
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast("请选择说晚安的时间",false);
            return;
        }
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        // The server flag is inverted: the switch on sends 0 and off sends 1, which matches
        // is_close == 0 meaning on in loadIntentData.
        int isClose = switchButton.isChecked() ? 0 : 1;
        RetrofitClient.getInstance().getApiService().updateGoodNight(starAutoKid, isClose, time, repeat)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {

                    @Override
                    protected void onFailure(String msg) {
                        // A failure keeps the screen open with the user's picks intact.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(msg, false);
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The ClickEvent is posted before the screen closes.
                        EventBusHelper.post(new ClickEvent());
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Switching on resets both rows to the notice's values, which drops any picks made before
        // the switch was last turned off.
        if (isChecked) {
            remindTimeView.setTextColor(getResources().getColor(R.color.first_title));
            remindPeriodView.setTextColor(getResources().getColor(R.color.first_title));
            refreshTexts();
        } else {
            remindTimeView.setTextColor(getResources().getColor(R.color.desc));
            remindPeriodView.setTextColor(getResources().getColor(R.color.desc));
        }
    }

    /**
     * @param value 周期选取回调
     */
    private void onRepeatSelected(String value) {
        // The brackets are stripped first; if nothing is left, there is no repeat and the row
        // shows "不重复".
        if (TextUtils.isEmpty(value.replace("[", "").replace("]", ""))) {
            remindPeriodView.setText("不重复");
            return;
        }
        String repeatValue = value.replace("[", "").replace("]", "");
        // All seven days show "每天", and Monday to Friday with neither weekend day shows "工作日".
        // Anything else shows the stripped text, so "[周六]" shows "周六".
        if (repeatValue.contains("周一") && repeatValue.contains("周二") && repeatValue.contains("周三")
                && repeatValue.contains("周四") && repeatValue.contains("周五") && repeatValue.contains("周六")
                && repeatValue.contains("周日")) {
            remindPeriodView.setText("每天");
        } else if (repeatValue.contains("周一") && repeatValue.contains("周二") && repeatValue.contains("周三")
                && repeatValue.contains("周四") && repeatValue.contains("周五")
                && !(repeatValue.contains("周六")) && !(repeatValue.contains("周日"))) {
            remindPeriodView.setText("工作日");
        } else {
            remindPeriodView.setText(repeatValue);
        }
    }

    /**
     * 初始化传参数据
     */
    private void loadIntentData() {
        if (getIntent() == null) {
            return;
        }
        // Reads the notice and the contact id that start() put into the intent.
        notice = (Notice) getIntent().getSerializableExtra(EXTRA_GOOD_NIGHT);
        starAutoKid = getIntent().getStringExtra(EXTRA_STAR_AUTO_KID);
        remindTimeView.setText(notice.getNotice_time());
        // An is_close of 0 means the reminder is on.
        if (notice.is_close == 0) {
            switchButton.setChecked(true);
            remindTimeView.setTextColor(getResources().getColor(R.color.first_title));
            remindPeriodView.setTextColor(getResources().getColor(R.color.first_title));
        } else {
            remindTimeView.setTextColor(getResources().getColor(R.color.desc));
            remindPeriodView.setTextColor(getResources().getColor(R.color.desc));
            switchButton.setChecked(false);
        }
        refreshTexts();
    }

    /**
     * 设置文本内容
     */
    private void refreshTexts() {
        // The period row shows the notice's repeat_dayofweek converted to display text by
        // RepeatUtils.
        remindTimeView.setText(notice.getNotice_time());
        remindPeriodView.setText(RepeatUtils.toDisplayText(notice.getRepeat_dayofweek()));
    }

    /**
     * Builds the intent with both extras that loadIntentData expects and launches the screen.
     */
    public static void start(Context context, String starAutoKid, Notice notice) {
        Intent intent = new Intent(context, GoodNightActivity.class);
        intent.putExtra(EXTRA_STAR_AUTO_KID, starAutoKid);
        intent.putExtra(EXTRA_GOOD_NIGHT, notice);
        context.startActivity(intent);
    }
}
