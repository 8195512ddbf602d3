/*
 * Previews a chosen image as a custom splash screen and, on completion, crops it, uploads it and
 * saves it as the user's splash setting. initListener fetches companion info from the server and
 * passes it to showPreview. On failure it passes null, which falls back to the current user's
 * record days and nickname. The complete button clips the image, writes it as a JPEG under the
 * public Pictures directory and uploads it through FileUploader. It then submits the returned URL
 * with saveAdSplash, creating a record when no id was passed and updating it otherwise. One
 * LoadingDialog is shown and dismissed around both the companion request and the upload chain.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.mine.bean.CharacterCompanionBean;
import com.veltenor.note.utils.FontUtils;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.widget.ClipImageView;
import com.veltenor.note.widget.ImageUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class AdOpenAssistantPreviewActivity extends BaseActivity {
    /**
     * Intent keys for the local path of the image to preview and for the id of an existing splash
     * record.
     */
    public static final String EXTRA_PATH = "intent_path";
    public static final String EXTRA_ID = "intent_id";

    private TextView tipView1, tipView2, characterView, callMeView, dayView;
    private TextView callMeBeginView, callMeEndView;
    private LinearLayout dayLayout;
    private LinearLayout dividerLayout;
    private ClipImageView iconView;
    /**
     * An absent id extra reads as 0, which makes submitSetting send a create request. Any other
     * value sends an update of that record.
     */
    private int recordId;
    /**
     * Shared by the companion load and the upload-and-save chain. Every failure and final success
     * in those paths dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_open_assistant_preview;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog();
        iconView = findViewById(R.id.iv_icon);
        dayLayout = findViewById(R.id.ll_day);
        dayView = findViewById(R.id.tv_day);
        tipView1 = findViewById(R.id.tv_tip1);
        tipView2 = findViewById(R.id.tv_tip2);
        callMeView = findViewById(R.id.tv_character_call_me);
        callMeBeginView = findViewById(R.id.tv_call_me_begin);
        callMeEndView = findViewById(R.id.tv_call_me_end);
        characterView = findViewById(R.id.tv_character);
        dividerLayout  = findViewById(R.id.divider);

        tipView1.setTypeface(FontUtils.getTextTypeface());
        tipView2.setTypeface(FontUtils.getTextTypeface());
        characterView.setTypeface(FontUtils.getTextTypeface());
        callMeView.setTypeface(FontUtils.getTextTypeface());
        callMeBeginView.setTypeface(FontUtils.getTextTypeface());
        callMeEndView.setTypeface(FontUtils.getTextTypeface());

        initClickListeners();
    }

    @Override
    protected void initListener() {
        // The path is read once and captured by both callbacks. The preview only appears after the
        // request ends, whether it succeeds or fails.
        recordId  = getIntent().getIntExtra(EXTRA_ID, 0);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        RetrofitClient.getInstance().getApiService().getCharacterCompanion()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<CharacterCompanionBean>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismiss();
                        showPreview(path, null);
                    }

                    @Override
                    protected void onSuccess(CharacterCompanionBean s) {
                        loadingDialog.dismiss();
                        showPreview(path, s);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity's addDisposable.
                        addDisposable(d);
                    }
                });
    }

    private void initClickListeners() {
        // Closes the preview without cropping or uploading anything.
        findViewById(2131298565).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_complete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clip returns null when cropping fails, and the handler stops with a
                        // retry toast. Otherwise the bitmap is saved into a subfolder of the
                        // public Pictures directory, named with the current time in milliseconds
                        // plus ".jpg", and that file's absolute path is uploaded.
                        Bitmap bitmap= iconView.clip();
                        if (bitmap == null) {
                            ToastUtils.showShort("裁剪失败,请重试");
                            return;
                        }
                        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        File file = new File(fileDir, "ddjz");
                        if (!file.exists()) {
                            // mkdirs also creates any missing parent directories.
                            file.mkdirs();
                        }
                        File tempFile = new File(file, System.currentTimeMillis() + ".jpg");
                        ImageUtils.saveBitmap(bitmap, tempFile);
                        String path = tempFile.getAbsolutePath();
                        uploadImage(path);
                    }
                });
    }

    /**
     * There are three cases. A null bean, meaning the request failed, shows every element and
     * fills in the current user's record days and nickname. A bean with at least one nickname
     * shows every element and uses its companion days and nicknames. A bean with both nicknames
     * empty hides the icon, the divider, the day row and both name views, and loads no image.
     */
    private void showPreview(String path, CharacterCompanionBean bean) {
        if (bean == null) {
            dividerLayout.setVisibility(View.VISIBLE);
            characterView.setVisibility(View.VISIBLE);
            callMeView.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // Loads the file at path as a bitmap, showing a placeholder meanwhile, into the
            // clipping view that the complete button later crops.
            ImageLoaderManager.with(this)
                    .asBitmap()
                    .load(path)
                    .placeholder(R.drawable.splash_summer)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iconView.setImageBitmap(resource);
                        }
                    });
            tipView1.setText("第");
            tipView2.setText("天");
            dayView.setText(UserSession.getCurrentUser().getRecord_days());
            dayView.setTextColor(Color.parseColor("#fd8d32"));
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            dayView.setTypeface(FontUtils.getNumberTypeface());

            callMeView.setText(UserSession.getCurrentUser().getNick());
            characterView.setText("叨叨记账");
        } else {
            String myNick = bean.self_nick;
            String adNick = bean.role_nick;
            int companionDayLong = bean.companion_day;
            // Either nickname alone is enough to show the overlay. An empty own nickname is shown
            // as three spaces, and an empty role nickname as empty text.
            if (!TextUtils.isEmpty(myNick) || !TextUtils.isEmpty(adNick)) {
                dividerLayout.setVisibility(View.VISIBLE);
                characterView.setVisibility(View.VISIBLE);
                callMeView.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                ImageLoaderManager.with(this)
                        .asBitmap()
                        .load(path)
                        .placeholder(R.drawable.splash_summer)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                iconView.setImageBitmap(resource);
                            }
                        });
                tipView1.setText("第");
                tipView2.setText("天");
                // companion_day is an int, so concatenating it with an empty string turns it into
                // text: 12 becomes "12".
                dayView.setText(companionDayLong + "");
                dayView.setTextColor(Color.parseColor("#fd8d32"));
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                dayView.setTypeface(FontUtils.getNumberTypeface());

                if (TextUtils.isEmpty(myNick)) {
                    callMeView.setText("   ");
                } else {
                    callMeView.setText(myNick);
                }

                if (TextUtils.isEmpty(adNick)) {
                    characterView.setText("");
                } else {
                    characterView.setText(adNick);
                }
            } else {
                characterView.setVisibility(View.GONE);
                callMeView.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                dividerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        // The dialog is shown before the empty-path check, so that check has to dismiss it again.
        // On the normal path it stays up through the upload and the save request that follows.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        if (TextUtils.isEmpty(path)) {
            loadingDialog.dismiss();
            ToastUtils.showShort("图片获取失败,请返回重试");
            return;
        }
        // The remote key is the recordDir prefix followed by the key that IdUtils derives from the
        // local path.
        String key = AppConstants.recordDir + IdUtils.createFileKey(path);
        FileUploader.getInstance().upload(path, key, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String message) {
                loadingDialog.dismiss();
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(String url) {
                // The loading dialog stays open here. submitSetting dismisses it when the save
                // request ends.
                submitSetting(url);
            }
        });
    }

    /**
     * 提交图片
     */
    private void submitSetting(String path) {
        // For example, recordId 0 sends type "create" with id 0, and recordId 42 sends type
        // "update" with id 42.
        String type = recordId == 0 ? "create" : "update";
        RetrofitClient.getInstance().getApiService().saveAdSplash(type, path, recordId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showLong(message);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showShort("设置成功");
                        // Success opens RemitAdServiceSettingActivity. This activity does not
                        // finish, so it stays on the back stack.
                        Intent intent = new Intent(AdOpenAssistantPreviewActivity.this, RemitAdServiceSettingActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
