/*
 * Reuses the signature form, with the reason buttons hidden, to send a creator name for one
 * picture or video. submit requires a non-empty name and url, reads the media type, and puts the
 * url in either the image or the video argument of signCopyright according to that type. On
 * success the activity returns the url to its caller and closes; on failure it toasts and stays
 * open.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;

import io.reactivex.disposables.Disposable;

/**
 * Name the creator of a picture or video (extras "mediaUrl" and "media_type", 2 for a video): the creator's
 * name, a note and a QQ number go to the server as a copyright application, which is reviewed. The result
 * is RESULT_OK with the url once it is sent.
 */
public class EditCreatorActivity extends BaseActivity {

    /**
     * Key of the work's url, also used for the url in the result intent.
     */
    public static final String EXTRA_MEDIA_URL = "mediaUrl";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    /**
     * Default media type when the extra is absent.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private EditText nameView;
    private EditText contentView;
    private EditText qqView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_signature_form;
    }

    @Override
    protected void initView() {
        setTitleText("编辑创作者");
        findViewById(R.id.rg_reason).setVisibility(View.GONE);
        nameView = findViewById(R.id.et_name);
        contentView = findViewById(R.id.et_content);
        qqView = findViewById(R.id.et_qq);
    }

    @Override
    protected void initListener() {
        setSaveClickListener(v -> submit());
    }

    private void submit() {
        // Only the name is required; content and QQ may be sent empty after trimming.
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请填写创作者署名");
            return;
        }
        // Final so the success callback can put the same url in the result.
        final String url = getIntent().getStringExtra(EXTRA_MEDIA_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("找不到要署名的作品");
            return;
        }
        // Any value other than TYPE_VIDEO puts the url in the image slot, yet the raw type is
        // still sent.
        int type = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, TYPE_IMAGE);
        // The url fills exactly one of the two media arguments: for type 2 the image argument is
        // empty and the video argument holds the url, for type 1 the reverse.
        RetrofitClient.getInstance().getApiService()
                .signCopyright(name, "", contentView.getText().toString().trim(), qqView.getText().toString().trim(),
                        type == TYPE_VIDEO ? "" : url, 0, type == TYPE_VIDEO ? url : "", type)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        // The result carries the submitted url under EXTRA_MEDIA_URL; the returned
                        // DataResult is not read.
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_URL, url));
                        finish();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.showToast(msg, false);
                    }
                });
    }
}
