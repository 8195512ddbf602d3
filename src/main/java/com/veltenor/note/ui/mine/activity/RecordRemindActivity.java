/*
 * Edits one bookkeeping reminder passed in as a serialized Notice. initView finds the views, then
 * initListener attaches the click and switch listeners and copies the notice's time, on/off state
 * and repeat days onto the screen. The time and period rows open picker dialogs only while the
 * switch is on, and each dialog's result is written straight into its TextView. saveNotice reads
 * those TextViews back, turns the period label into a bracketed list of weekday numbers, and sends
 * it with the notice's id, uuid and creation time to updateNotice. The shown labels are the only
 * state between picking and saving, so the strings written by updateRepeatText and
 * refreshRepeatText must match the ones saveNotice tests for.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.event.VideoEvent;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.record.dialog.GoodNightDialog;
import com.veltenor.note.ui.mine.dialog.RemindPeriodDialog;
import com.veltenor.note.widget.switcher.SwitchButton;
import com.veltenor.note.library.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves as the click listener for every row and the save button, and as the switch's
 * change listener.
 */
public class RecordRemindActivity extends BaseActivity implements OnClickListener, SwitchButton.CheckedChangeListener {

    /**
     * Intent key under which a caller puts a Serializable Notice; loadNotice reads it back.
     */
    public static final String EXTRA_NOTICE = "notice";

    private TextView backView;

    private SwitchButton switchButton;

    private TextView tvRemindTime;

    private ConstraintLayout clRemindPeriod;

    private TextView tvRemindPeriod;

    private TextView tvSave;

    private ConstraintLayout clRemindTime;

    /**
     * The reminder being edited; its notice_id, uuid and ctime are sent back unchanged on save,
     * while time, state and days come from the views.
     */
    private Notice notice;
    /**
     * Created once in initView and shown for the length of the update request; both server
     * callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Starts the screen without EXTRA_NOTICE, so the views keep their layout defaults and a save
     * stops at the null-notice check.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RecordRemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_remind;
    }

    @Override
    protected void initView() {
        // The back view is looked up by a raw id value, and onClick matches the same value, so the
        // two must stay equal.
        backView = findViewById(2131298543);
        switchButton = findViewById(R.id.switch_button);
        tvRemindTime = findViewById(R.id.tv_remind_time);
        tvRemindPeriod = findViewById(R.id.tv_remind_period);
        tvSave = findViewById(R.id.tv_save);

        clRemindTime = findViewById(R.id.cl_remind_time);
        clRemindPeriod = findViewById(R.id.cl_remind_period);

        loadingDialog = new LoadingDialog();
    }

    @Override

    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

        // Turning the switch on reapplies the notice's stored time and repeat label through
        // refreshRepeatText, which replaces any picks not yet saved; turning it off only greys the
        // text and keeps the current values.
        if (isChecked) {
            tvRemindTime.setTextColor(getResources().getColor(R.color.first_title));
            tvRemindPeriod.setTextColor(getResources().getColor(R.color.first_title));
            refreshRepeatText();
        } else {
            tvRemindTime.setTextColor(getResources().getColor(R.color.desc));
            tvRemindPeriod.setTextColor(getResources().getColor(R.color.desc));
        }
    }

    @Override
    protected void initListener() {
        bindListeners();
        loadNotice();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        clRemindTime.setOnClickListener(this);
        clRemindPeriod.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Without the extra, notice stays null, and refreshRepeatText and saveNotice return early.
     * is_close == 0 means the reminder is on, and the switch is set to match.
     */
    private void loadNotice() {
        if (getIntent() != null && getIntent().hasExtra(EXTRA_NOTICE)) {
            notice = (Notice) getIntent().getSerializableExtra(EXTRA_NOTICE);
            tvRemindTime.setText(notice.getNotice_time());
            if (notice.is_close == 0) {
                switchButton.setChecked(true);
                tvRemindTime.setTextColor(getResources().getColor(R.color.first_title));
                tvRemindPeriod.setTextColor(getResources().getColor(R.color.first_title));
            } else {
                tvRemindTime.setTextColor(getResources().getColor(R.color.desc));
                tvRemindPeriod.setTextColor(getResources().getColor(R.color.desc));
                switchButton.setChecked(false);
            }
            // This runs in both branches, so the period label is always derived from
            // repeat_dayofweek, and the time text is set again from the notice.
            refreshRepeatText();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_remind_period://重复周期,提醒周期
                // Both pickers are blocked while the switch is off; the toast asks the user to
                // turn the reminder on first, and nothing else changes.
                if (!switchButton.isChecked()) {
                    ToastUtils.showToast("开启记账提醒才可以\n进行设置~", false);
                    return;
                }
                RemindPeriodDialog remindPeriodDialog = new RemindPeriodDialog();
                // The current label is passed so the dialog can preselect it; the selection comes
                // back through the listener below, and updateRepeatText turns it into a label.
                remindPeriodDialog.setSelectedPeriod(tvRemindPeriod.getText().toString());
                remindPeriodDialog.show(getSupportFragmentManager(), RemindPeriodDialog.class.getName());


                remindPeriodDialog.setOnPeriodSelectedListener(dataStr -> {
                    updateRepeatText(dataStr);
                });


                break;
            case R.id.cl_remind_time:

                if (!switchButton.isChecked()) {
                    ToastUtils.showToast("开启记账提醒才可以\n进行设置~", false);
                    return;
                }

                GoodNightDialog remindTimeDialog = new GoodNightDialog();
                // The time dialog starts at the shown time, and its result replaces tvRemindTime's
                // text as-is, which saveNotice then sends unchanged.
                remindTimeDialog.setInitialTime(tvRemindTime.getText().toString());
                remindTimeDialog.show(getSupportFragmentManager(), GoodNightDialog.class.getName());
                remindTimeDialog.setTimeListener(new GoodNightDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String timeStr) {
                        tvRemindTime.setText(timeStr);
                    }
                });

                break;
            case 2131298543:
                finish();
                break;

            case R.id.tv_save:
                saveNotice();
                break;

        }
    }

    /**
     * Checks run before the loading dialog appears: an empty time shows a toast, and a missing
     * notice returns silently, so the dialog is shown only when a request is really sent.
     */
    private void saveNotice() {
        String time = tvRemindTime.getText().toString();
        String repeatStr = tvRemindPeriod.getText().toString();
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast("请选择提醒时间", false);
            return;
        }
        if (notice == null) {
            return;
        }
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());

        // 开关关闭时传 1, 开启时传 0
        int isClose = !switchButton.isChecked() ? 1 : 0;

        // Builds a bracketed, comma-separated list of weekday numbers, 1 for Monday to 7 for
        // Sunday. "每天" yields all seven, "工作日" yields 1 to 5, and any other label adds each day
        // whose name it contains; for example "周二 周四 " gives "[2,4,", which the trailing-comma
        // step turns into "[2,4]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (TextUtils.equals("每天", repeatStr) || TextUtils.equals("工作日", repeatStr) || repeatStr.contains("周一")) {
            sb.append("1");
            sb.append(",");
        }
        if (TextUtils.equals("每天", repeatStr) || TextUtils.equals("工作日", repeatStr) || repeatStr.contains("周二")) {
            sb.append("2");
            sb.append(",");
        }
        if (TextUtils.equals("每天", repeatStr) || TextUtils.equals("工作日", repeatStr) || repeatStr.contains("周三")) {
            sb.append("3");
            sb.append(",");
        }
        if (TextUtils.equals("每天", repeatStr) || TextUtils.equals("工作日", repeatStr) || repeatStr.contains("周四")) {
            sb.append("4");
            sb.append(",");
        }

        if (TextUtils.equals("每天", repeatStr) || TextUtils.equals("工作日", repeatStr) || repeatStr.contains("周五")) {
            sb.append("5");
            sb.append(",");
        }

        if (TextUtils.equals("每天", repeatStr) || repeatStr.contains("周六")) {
            sb.append("6");
            sb.append(",");
        }
        if (TextUtils.equals("每天", repeatStr) || repeatStr.contains("周日")) {
            sb.append("7");
            sb.append(",");
        }

        // A length of 1 means only "[" was written, as for "不重复", so there is no comma to drop and
        // the result is "[]"; otherwise the last character is a comma and is removed.
        int length = sb.toString().length();
        if (length > 1) {
            if (TextUtils.equals(",", sb.substring(sb.length() - 1, sb.length()))) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append("]");

        String repeatDayofWeek = sb.toString();

        // The update time is sent in seconds, the title is fixed, and two of the string arguments
        // are sent empty.
        Observable<HttpResult<DataResult>> observable = RetrofitClient.getInstance().getApiService()
                .updateNotice(notice.getNotice_id(), notice.getUuid(), isClose, notice.getCtime(), System.currentTimeMillis() / 1000, "记账提醒", time, "", "", repeatDayofWeek)
                .compose(RxSchedulers.applySchedulers());
        observable.subscribe(new HttpResultObserver<DataResult>() {
            @Override
            protected void onFailure(String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(msg, false);
            }

            @Override
            protected void onSuccess(DataResult response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only code 200 posts the VideoEvent, shows the server's message and closes the
                // screen; any other code just dismisses the dialog and leaves the screen open for
                // another try.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new VideoEvent());
                    ToastUtils.showToast(response.getMessage(), true);
                    finish();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }
        });

    }


    /**
     * Turns the period dialog's result into the label for tvRemindPeriod after removing square
     * brackets. Nothing left becomes "不重复", all seven day names become "每天", Monday to Friday
     * without Saturday or Sunday become "工作日", and any other text is shown unchanged. saveNotice
     * recognises exactly these labels, so changing them changes the day list sent to the server.
     */
    private void updateRepeatText(String selectDatStr) {
        //Do a conversion of data
        if (TextUtils.isEmpty(selectDatStr.replace("[", "").replace("]", ""))) {
            tvRemindPeriod.setText("不重复");
            return;
        }

        String repeat = selectDatStr.replace("[", "").replace("]", "");

        if (repeat.contains("周一") && repeat.contains("周二") && repeat.contains("周三") && repeat.contains("周四") && repeat.contains("周五") && repeat.contains("周六") && repeat.contains("周日")) {
            tvRemindPeriod.setText("每天");
            return;
        }

        if (repeat.contains("周一") && repeat.contains("周二") && repeat.contains("周三") && repeat.contains("周四") && repeat.contains("周五") && !repeat.contains("周六") && !repeat.contains("周日")) {
            tvRemindPeriod.setText("工作日");
            return;
        }

        tvRemindPeriod.setText(repeat);

    }


    /**
     * Rebuilds both labels from the stored notice, not from the screen. Each digit 1 to 7 is
     * tested with contains, so "[1,3,5]" gives "周一 周三 周五 " with a trailing space, "[1,2,3,4,5]"
     * gives "工作日", all seven give "每天", and null or text without any of those digits gives "不重复".
     */
    private void refreshRepeatText() {
        if (notice == null) {
            return;
        }
        tvRemindTime.setText(notice.getNotice_time());
        String repeatDayofweek = notice.getRepeat_dayofweek();
        if (repeatDayofweek == null) {
            tvRemindPeriod.setText("不重复");
            return;
        }
        if (repeatDayofweek.contains("1") ||
                repeatDayofweek.contains("2") ||
                repeatDayofweek.contains("3") ||
                repeatDayofweek.contains("4") ||
                repeatDayofweek.contains("5") ||
                repeatDayofweek.contains("6") ||
                repeatDayofweek.contains("7")) {

        } else {
            tvRemindPeriod.setText("不重复");
            return;
        }
        if (repeatDayofweek.contains("1") && repeatDayofweek.contains("2") && repeatDayofweek.contains("3") && repeatDayofweek.contains("4") && repeatDayofweek.contains("5") && repeatDayofweek.contains("6") && repeatDayofweek.contains("7")) {
            tvRemindPeriod.setText("每天");
            return;
        } else if (repeatDayofweek.contains("1") && repeatDayofweek.contains("2") && repeatDayofweek.contains("3") && repeatDayofweek.contains("4") && repeatDayofweek.contains("5") && !repeatDayofweek.contains("6") && !repeatDayofweek.contains("7")) {
            tvRemindPeriod.setText("工作日");
            return;
        } else {
            StringBuilder sb = new StringBuilder();
            if (repeatDayofweek.contains("1")) {
                sb.append("周一 ");
            }
            if (repeatDayofweek.contains("2")) {
                sb.append("周二 ");
            }
            if (repeatDayofweek.contains("3")) {
                sb.append("周三 ");
            }
            if (repeatDayofweek.contains("4")) {
                sb.append("周四 ");
            }
            if (repeatDayofweek.contains("5")) {
                sb.append("周五 ");
            }
            if (repeatDayofweek.contains("6")) {
                sb.append("周六 ");
            }
            if (repeatDayofweek.contains("7")) {
                sb.append("周日 ");
            }
            tvRemindPeriod.setText(sb.toString());
        }
    }


}
