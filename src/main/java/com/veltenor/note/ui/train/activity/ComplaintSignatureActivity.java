/*
 * Collects a complaint about a sticker's signature and sends it to the server. The form layout is
 * shared with EditCreatorActivity: here the name field is hidden and the reason buttons are built
 * from REASONS. submit checks that a reason is chosen and that the url extra is present, then
 * posts the reason number, trimmed text and QQ. Success toasts, sets RESULT_OK and closes; failure
 * toasts and leaves the form for another try.
 */
package com.veltenor.note.ui.train.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;

import io.reactivex.disposables.Disposable;

/**
 * Complain about the signature on a sticker (extra "signature_url"): the reason, what happened and a QQ
 * number go to the server, which reviews the complaint.
 */
public class ComplaintSignatureActivity extends BaseActivity {

    /**
     * Key of the sticker url; submit stops with a message if it is missing or empty.
     */
    public static final String EXTRA_SIGNATURE_URL = "signature_url";
    /** The reasons offered; the server gets the chosen one's number, from 1. */
    static final String[] REASONS = {"盗用了我的作品", "署名与作者不符", "其他"};

    private RadioGroup reasonGroup;
    private EditText contentView;
    private EditText qqView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_signature_form;
    }

    @Override
    protected void initView() {
        setTitleText("署名投诉");
        findViewById(R.id.et_name).setVisibility(View.GONE);
        reasonGroup = findViewById(R.id.rg_reason);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            // A generated id lets the RadioGroup track which button is checked.
            button.setId(View.generateViewId());
            button.setText(REASONS[i]);
            // The tag is the number sent to the server: 其他, at index 2, is sent as 3.
            button.setTag(i + 1);
            reasonGroup.addView(button);
        }
        contentView = findViewById(R.id.et_content);
        qqView = findViewById(R.id.et_qq);
    }

    @Override
    protected void initListener() {
        setSaveClickListener(v -> submit());
    }

    private void submit() {
        // With nothing checked the id is View.NO_ID, for which findViewById returns null.
        View checked = reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.show("请选择投诉原因");
            return;
        }
        // The url is read at submit time and checked only after the reason.
        String url = getIntent().getStringExtra(EXTRA_SIGNATURE_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("找不到要投诉的表情");
            return;
        }
        // Content and QQ are only trimmed, not required, so either may go as an empty string.
        RetrofitClient.getInstance().getApiService()
                .complainSticker(url, (Integer) checked.getTag(), contentView.getText().toString().trim(), qqView.getText().toString().trim())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        ToastUtils.showToast("提交成功！等待审核", true);
                        // RESULT_OK carries no data; the caller only learns that the complaint was
                        // sent.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // The form stays open with its input, so the user can submit again.
                        ToastUtils.showToast(msg, false);
                    }
                });
    }
}
