/*
 * Lets the user attach one screenshot and a display name, then submit them as an emoticon claim
 * through ClaimEmotionPresenter. Picked images arrive in onImagesPicked, and imagePath is the
 * shared state that decides whether tapping the image picks or previews, whether back asks for
 * confirmation and whether submitting is allowed. Submitting shows a loading dialog, which the
 * presenter's showClaimError or onClaimSuccess callback dismisses. An IndexNameEvent from the
 * event bus clears the image, and a successful claim saves the name to SpUtils and opens the
 * submission records.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.contract.ClaimEmotionContract;
import com.veltenor.note.ui.mine.dialog.ClaimTipDialog;
import com.veltenor.note.ui.mine.dialog.EmoticonClaimDialog;
import com.veltenor.note.ui.mine.dialog.EmoticonClaimGuideDialog;
import com.veltenor.note.ui.mine.presenter.ClaimEmotionPresenter;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.transform.GlideRoundCenterCropTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认领表情包的页面
 */
public class ClaimEmoticonActivity extends TakePhotoActivity<ClaimEmotionPresenter> implements ClaimEmotionContract.ClaimEmotionView {

    /**
     * Path of the chosen screenshot: null before any pick and after a successful claim, and ""
     * after deleteRemarkImage. TextUtils.isEmpty treats both as "no image", but onResume reacts
     * only to null.
     */
    private String imagePath;
    private TipDialog tipDialog;
    private LoadingDialog loadingDialog;
    private TextView backButton;
    private TextView submitButton;
    private ImageView emoticonImage;
    private EditText creatorNameInput;
    private TextView exampleScreenshotLink;
    private EmoticonClaimDialog emoticonClaimDialog;
    private TextView creatorExampleLink;
    private EmoticonClaimGuideDialog guideDialog;
    private TextView recordsLink;
    private ClaimTipDialog claimTipDialog;

    /**
     * Leaves through the base back handling when no image is chosen; otherwise it shows a
     * confirmation dialog that is built once and reused. Only imagePath is checked, so a typed
     * name alone does not trigger the prompt.
     */
    private void confirmExit() {
        if (TextUtils.isEmpty(imagePath)) {
            super.onBackPressedSupport();
        } else {
            if (tipDialog == null) {
                tipDialog = new TipDialog();
                tipDialog.setTitle("提示");
                tipDialog.setMessage("你还有信息没有提交哦,退出将会清空信息,确定吗？");
                tipDialog.setNegativeButton("取消", true);
                tipDialog.setPositiveButton("确定", true);
            }
            tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
            // The positive action calls finish() directly rather than going back again, because
            // onBackPressedSupport is overridden to come back here and would only reopen the
            // dialog.
            tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String content) {
                    finish();
                }
            });
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // cannot send two claims. The checks run in order (network, image, name), and the first
        // one that fails shows its toast and stops.
        RxView.clicks(submitButton).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Trimming means a name of only spaces counts as empty and is rejected
                        // below.
                        String creatorName = creatorNameInput.getText().toString().trim();
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.show("网络连接错误");
                            return;
                        }
                        if (TextUtils.isEmpty(imagePath)) {
                            ToastUtils.show("请上传截图");
                            return;
                        }
                        if (TextUtils.isEmpty(creatorName)) {
                            ToastUtils.show("请输入要展示的署名");
                            return;
                        }
                        // The loading dialog stays up until showClaimError or onClaimSuccess
                        // dismisses it.
                        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                        presenter.claimEmotion(creatorName, imagePath);
                    }
                });

        creatorNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        exampleScreenshotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClaimEmoticonActivity.this, EmoticonExampleActivity.class);
                // The "type" extra chooses which example EmoticonExampleActivity shows: the
                // screenshot example here, the creator example on the next link.
                intent.putExtra("type", "EXAMPLE_EMOTICON_SCREEN_SHOT");
                startActivity(intent);
            }
        });

        creatorExampleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClaimEmoticonActivity.this, EmoticonExampleActivity.class);
                intent.putExtra("type", "EXAMPLE_EMOTICON_CREATOR");
                startActivity(intent);
            }
        });

        // 查看提交记录
        recordsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClaimEmoticonActivity.this, EmoticonSubmitRecordsActivity.class));
            }
        });

        emoticonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有图片查看，没有就上传
                if (TextUtils.isEmpty(imagePath)) {
                    // The flag lives in the "claim_emoticon_guide" preferences and defaults to
                    // true, so the tip dialog appears unless false has been stored; when it is
                    // false the picker opens directly.
                    boolean recognize = SpUtils.getInstance("claim_emoticon_guide")
                            .getBoolean("claim_emoticon_guide", true);
                    if (recognize) {
                        if (claimTipDialog == null) {
                            claimTipDialog = new ClaimTipDialog();
                        }
                        claimTipDialog.show(getSupportFragmentManager(), claimTipDialog.getClass().getName());
                        // The listener is set again after every show, so both choices always act
                        // on this activity.
                        claimTipDialog.setListener(new ClaimTipDialog.ClaimTipListener() {
                            @Override
                            public void onPickImage() {
                                pickImage();
                            }

                            @Override
                            public void onShowGuide() {
                                if (guideDialog == null) {
                                    guideDialog = new EmoticonClaimGuideDialog();
                                }
                                guideDialog.show(getSupportFragmentManager(), guideDialog.getClass().getName());
                            }
                        });
                    } else {
                        pickImage();
                    }
                } else {
                    // With an image present, a tap previews it instead of opening the picker.
                    new PhotoViewDialog(ClaimEmoticonActivity.this, imagePath, true, false).showDialog();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // A single loading dialog is shared by the submit handler, showClaimError and
        // onClaimSuccess.
        loadingDialog = new LoadingDialog();
        backButton = findViewById(R.id.tv_back);
        submitButton = findViewById(R.id.tv_submit);
        exampleScreenshotLink = findViewById(R.id.tv_emoticon_tip);
        creatorExampleLink = findViewById(R.id.tv_creator_tip);
        recordsLink = findViewById(R.id.tv_records);
        emoticonImage = findViewById(R.id.iv_emoticon);
        creatorNameInput = findViewById(R.id.et_creator);

        String str = "查看正确的 <html><font color='#ffc44c'>截图示例</font></html>";
        // Html.fromHtml turns the font tag into a colored span, so only the trailing link words
        // appear in the accent color.
        exampleScreenshotLink.setText(Html.fromHtml(str));

        String str1 = "署名成功后表情包将带上原创者标识 <html><font color='#ffc44c'>查看示例</font></html>";
        creatorExampleLink.setText(Html.fromHtml(str1));

        // Prefills the name last saved by onClaimSuccess, falling back to the current user's nick
        // when none is stored.
        String originalName = SpUtils.getInstance("emotion_original_name")
                .getString("emotion_original_name", UserSession.getCurrentUser().nick);
        creatorNameInput.setText(originalName);
    }

    @Override
    public void onImagesPicked(List<String> imagePaths) {
        // A null or empty result leaves the previous image untouched; when several paths come
        // back, only the first is kept.
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }
        imagePath = imagePaths.get(0);
        // Adds a 1 dp frame around a real picture; deleteRemarkImage and onResume set the padding
        // back to 0 when the placeholder returns.
        emoticonImage.setPadding(DensityUtils.dp2px(1), DensityUtils.dp2px(1),
                DensityUtils.dp2px(1), DensityUtils.dp2px(1));
        ImageLoaderManager
                .with(this)
                .load(imagePath)
                .transform(new GlideRoundCenterCropTransform(this, 10))
                .into(emoticonImage);

    }

    @Override
    public void showClaimError(final String message) {
        // Posted to the UI thread so the presenter may call this from any thread, since dismissing
        // and toasting touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                ToastUtils.show(message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_claim_emoticon;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initListener() {
        // The bus registration is what lets deleteRemarkImage receive IndexNameEvent;
        // registerIfAbsent avoids registering twice.
        EventBusHelper.registerIfAbsent(this);
        bindListeners();
    }

    /**
     * Both the system back action and the toolbar back button go through confirmExit.
     */
    @Override
    public void onBackPressedSupport() {
        confirmExit();
    }

    @Override
    public ClaimEmotionPresenter createPresenter() {
        return new ClaimEmotionPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRemarkImage(IndexNameEvent event) {
        imagePath = "";
        emoticonImage.setPadding(DensityUtils.dp2px(0), DensityUtils.dp2px(0),
                DensityUtils.dp2px(0), DensityUtils.dp2px(0));
        emoticonImage.setImageResource(R.drawable.upload_emoticon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only null matches here, which is the state after a successful claim, so returning from
        // the records page shows the upload placeholder again.
        if (imagePath == null) {
            emoticonImage.setPadding(0, 0, 0, 0);
            ImageLoaderManager
                    .with(this)
                    .load(R.drawable.upload_emoticon)
                    .into(emoticonImage);
        }

    }

    @Override
    public void onClaimSuccess() {
        // 认领成功
        loadingDialog.dismiss();
        ToastUtils.show("提交成功");
        // 清空图片，保存署名并跳转到提交记录
        imagePath = null;
        String creatorName = creatorNameInput.getText().toString().trim();
        // The saved name becomes the prefill the next time initView runs.
        SpUtils.getInstance("emotion_original_name")
                .putString("emotion_original_name", creatorName);
        startActivity(new Intent(this, EmoticonSubmitRecordsActivity.class));
    }
}
