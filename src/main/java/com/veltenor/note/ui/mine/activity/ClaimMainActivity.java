/*
 * Entry page of the original-emoticon feature, marked deprecated. initView sizes the header image
 * to the screen width, wires the back button and opens either the upload flow
 * (SelectSignatureStarActivity with intent_type 1) or ClaimEmoticonActivity. initListener requests
 * the number of users who have uploaded original emoticons and writes it into tipText.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 认领主页面
 */
@Deprecated
public class ClaimMainActivity extends BaseActivity {

    private TextView tipText;

    @Override
    protected void initView() {
        tipText = findViewById(R.id.tv_tip);
        StatusBarUtils.fitStatusBar((ConstraintLayout) findViewById(R.id.cl_title));

        ImageView bgImage = findViewById(R.id.iv_bg);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth();
        // Keeps the header height at 0.48 of the screen width; for example, 1080 px gives (int)
        // 518.4 = 518 px.
        lp.height = (int) (ScreenUtils.getScreenWidth() * 0.48);
        bgImage.setLayoutParams(lp);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.cl_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClaimMainActivity.this, SelectSignatureStarActivity.class);
                // Passes intent_type 1 so the upload flow starts SelectSignatureStarActivity with
                // this value instead of its default.
                intent.putExtra("intent_type", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.cl_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到认领页面
                startActivity(new Intent(ClaimMainActivity.this, ClaimEmoticonActivity.class));

            }
        });
    }

    @Override
    protected void initListener() {
        // 获取已上传原创表情包的用户数
        RetrofitClient.getInstance().getApiService().getOriginalEmoticonCount()
                .compose(RxSchedulers.applySchedulers())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        // On failure only a toast appears, and tipText keeps whatever text the
                        // layout gave it.
                        ToastUtils.show(message);
                    }

                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        tipText.setText("当前已有 " + dataResult.getCount() + " 个用户上传了自己的原创表情包");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Calls super so that HttpResultObserver's own subscribe handling still
                        // runs before the activity keeps the handle.
                        super.onSubscribe(disposable);
                        // The subscription is handed to addDisposable so the activity keeps a
                        // handle on the running request.
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_claim_main;
    }
}
