/*
 * Lets the user review one image from an edit flow: it shows the image in a crop view or a GIF
 * view, lets them crop, replace, delete or download it and edit its creator signature, then
 * returns the result to the caller. initListener reads the intent extras and calls loadImage.
 * loadImage records the decoded image size and then calls loadCopyright, which either asks the
 * server for signature data or fills it in locally. The crop window listener and isCropped share
 * the size fields, and the complete button uses them to decide whether to save a cropped copy.
 * Results go back through setResult with a Serializable event, except deletion, which posts a
 * ResultCodeEvent on the event bus.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.bean.ImageBean;
import com.veltenor.note.event.ResultCodeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.ConfirmDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.veltenor.note.ui.train.contract.ContentEditContract;
import com.veltenor.note.ui.train.dialog.ReviewEditPicAddSignatureDialog;
import com.veltenor.note.ui.train.dialog.SimpleAudioDialog;
import com.veltenor.note.ui.train.presenter.ContentEditPresenter;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.ImageUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewEditPicActivity extends TakePhotoActivity<ContentEditPresenter> implements ContentEditContract.View2 {
    /**
     * Intent extra key for the ReviewRecord.ImageInfoBean that holds the signature data;
     * initListener reads it with getSerializableExtra.
     */
    public static final String IMAGE_INFO = "image_info";
    private CropImageView cropImageView;
    private ImageView deleteButton;
    private ImageView downloadButton;
    private ImageView replaceButton;
    private TextView cancelText;
    private TextView completeText;
    private ImageView gifImage;

    private LinearLayout signatureLayout;
    private ImageView signatureImage;
    private TextView signatureNameText;
    private TextView tipText;

    // 原始
    private float originalWidth;
    /**
     * Size of the decoded source bitmap, set on each load; cropWidth and cropHeight start out
     * equal to it.
     */
    private float originalHeight;

    // 裁剪
    private float cropWidth;
    /**
     * Size of the bitmap under the current crop window, updated by the crop window listener; any
     * difference from the original size marks the image as cropped.
     */
    private float cropHeight;

    /**
     * Image being edited, parsed from the "image" JSON extra; a replacement overwrites its path
     * and size.
     */
    private ImageBean imageBean;
    private int position; // 标识第几个
    private boolean isMainContent; // 是否是主素材图
    private boolean isEmotion; // 是否表情
    private boolean isGif; // 是否gif

    /**
     * Both subscriptions are kept so onDestroy can dispose them.
     */
    private Disposable saveDisposable;
    private Disposable signatureDisposable;
    private ConfirmDialog copyrightDialog;
    private ReviewEditPicAddSignatureDialog addSignatureDialog;
    // 图片署名信息
    private ReviewRecord.ImageInfoBean imageInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_edit_pic;
    }

    @Override
    protected MvpView getMvpView() {
        return null;
    }

    @Override
    public ContentEditPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        deleteButton = findViewById(R.id.iv_delete);
        downloadButton = findViewById(R.id.iv_download);
        replaceButton = findViewById(R.id.iv_replace);
        cancelText = findViewById(R.id.tv_cancel);
        completeText = findViewById(R.id.tv_complete);

        gifImage = findViewById(R.id.iv_gif);
        signatureLayout = findViewById(R.id.ll_signature);
        signatureImage = findViewById(R.id.signature_img);
        signatureNameText = findViewById(R.id.tv_name);
        tipText = findViewById(R.id.tv_tip);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setAutoZoomEnabled(false);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        // The first callback opens the add-signature dialog in online mode and the second clears
        // the current signature; both return Unit because ConfirmDialog takes them as Kotlin
        // functions.
        copyrightDialog = new ConfirmDialog(this, () -> addOnlineSignature(), () -> clearSignature());
        bindListeners();
    }

    @Override
    protected void initListener() {
        // imageInfo must be supplied, since it is dereferenced right away by toString and later by
        // every signature method.
        imageInfo = (ReviewRecord.ImageInfoBean) getIntent().getSerializableExtra(IMAGE_INFO);
        LogUtils.info("emotionMission in", imageInfo.toString());
        position = getIntent().getIntExtra("position", 0);
        isMainContent = getIntent().getBooleanExtra("isMainContent", false);
        String image = getIntent().getStringExtra("image");
        // Main content images can only be replaced, and other images can only be deleted.
        deleteButton.setVisibility(isMainContent ? View.GONE : View.VISIBLE);
        replaceButton.setVisibility(isMainContent ? View.VISIBLE : View.GONE);

        imageBean = JsonUtils.fromJson(image, ImageBean.class);
        // Both flags must be read before loadImage runs, because it picks the view and hides
        // buttons based on them.
        isGif = getIntent().getBooleanExtra("isGif", false);
        isEmotion = getIntent().getBooleanExtra("isEmotion", false);
        if (imageBean == null) return;
        loadImage(imageBean.imgSrc);
    }

    /**
     * The image counts as cropped when the crop bitmap's size differs from the decoded size. For
     * example, a 1080x720 image with an 800x600 window returns true, while a window spanning the
     * whole image returns false and the original is reused. All four sizes stay 0 until a load
     * finishes, so before that it returns false.
     */
    private boolean isCropped() {
        return originalWidth != cropWidth || originalHeight != cropHeight;
    }

    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgSrc = imageBean.imgSrc;
                // Emoji-type images return a ReviewEditPicEmotionEvent and skip the GIF and type
                // logic below.
                if (isEmotion) {
                    int width = imageBean.width;
                    int height = imageBean.height;
                    if (isCropped()) {
                        // A crop is written as a new JPEG named by the current time under a
                        // subfolder of the public Pictures directory, and its path and size
                        // replace the original's.
                        Bitmap bitmap = cropImageView.getCroppedImage();
                        if (bitmap == null) return;
                        File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        File path = new File(externalDir, "ddjz");
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        File file = new File(path, System.currentTimeMillis() + ".jpg");
                        ImageUtils.saveBitmap(bitmap, file);
                        imgSrc = file.getAbsolutePath();
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        // For emoji images the operation is always set to cut, even when it was
                        // add.
                        imageInfo.operate = "cut";
                    }
                    ImageBean oldImageBean = new ImageBean();
                    oldImageBean.imgSrc = imgSrc;
                    oldImageBean.width = width;
                    oldImageBean.height = height;
                    // url and content carry the same path; content holds it inside the ImageBean
                    // JSON together with the size.
                    ReviewEditPicEmotionEvent event = new ReviewEditPicEmotionEvent();
                    event.url = imgSrc;
                    event.width = width;
                    event.height = height;
                    event.content = JsonUtils.toJson(oldImageBean);
                    event.imageInfoBean = imageInfo;
                    Intent intent = new Intent();
                    intent.putExtra("reviewEditEmotionEvent", event);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                String type = "image";
                int width;
                int height;
                // gif 不需要裁剪。
                if (isGif) {
                    // Remote GIFs use the size from the incoming ImageBean, while a local GIF is
                    // decoded to read its size.
                    if (AccountTextUtils.isHttpUrl(imgSrc)) {
                        width = imageBean.width;
                        height = imageBean.height;
                    } else {
                        width = ImageUtils.decodeImage(imgSrc).getWidth();
                        height = ImageUtils.decodeImage(imgSrc).getHeight();
                    }
                    type = "gif";
                } else {
                    // 如果已经裁剪了
                    if (isCropped()) {
                        Bitmap bitmap = cropImageView.getCroppedImage();
                        if (bitmap == null) return;
                        File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                        File path = new File(externalDir, "ddjz");
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        File file = new File(path, System.currentTimeMillis() + ".jpg");
                        ImageUtils.saveBitmap(bitmap, file);
                        imgSrc = file.getAbsolutePath();
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        // An operation that is already set, such as add after a replacement, is
                        // kept, and cut is written only when none is set; so replacing and then
                        // cropping still reports add.
                        if (TextUtils.isEmpty(imageInfo.operate)) {
                            imageInfo.operate = "cut";
                        }
                    } else {
                        // Uncropped still images keep the incoming path and size.
                        width = imageBean.width;
                        height = imageBean.height;
                    }
                }
                ImageBean oldImageBean = new ImageBean();
                oldImageBean.width = width;
                oldImageBean.height = height;
                oldImageBean.imgSrc = imgSrc;
                // Content results also carry the position, the main-content flag and the type (gif
                // or image), so the caller can put the image back in place.
                ReviewEditPicContentEvent event = new ReviewEditPicContentEvent();
                event.isMainContent = isMainContent;
                event.position = position;
                event.content = JsonUtils.toJson(oldImageBean);
                event.type = type;
                event.imageInfoBean = imageInfo;
                Intent intent = new Intent();
                intent.putExtra("reviewEditPicContentEvent", event);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog dialog = new TipDialog();
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除吗？");
                dialog.setPositiveButton("确定", true);
                dialog.setNegativeButton("取消", true);
                dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String text) {
                        // Deletion is not returned through setResult; the position is posted as
                        // the code of a ResultCodeEvent for subscribers on the event bus.
                        ResultCodeEvent event = new ResultCodeEvent();
                        event.code = position;
                        EventBusHelper.post(event);
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager(), SimpleAudioDialog.class.getSimpleName());

            }
        });
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMaxSize(1024) is called before pickImage so the limit is set when the picker
                // starts; the chosen path comes back through onImagesPicked.
                setMaxSize(1024);
                pickImage();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current image source, which after a replacement is the picked local
                // path.
                saveImage(imageBean.imgSrc);
            }
        });
        signatureLayout.setOnClickListener(
                this::onSignatureClicked
        );
    }

    private void onSignatureClicked(View v) {
        showCopyrightDialog();
    }

    private Unit addOnlineSignature() {
        showAddSignatureDialog(true);
        return null;
    }

    /**
     * Removes the edited signature, resets the row to its placeholder label and hides the avatar
     * and tip; the dialog gets the updated info so it shows the cleared state next time.
     */
    private Unit clearSignature() {
        imageInfo.editCopyright = "";
        signatureNameText.setText("添加制作者名");
        signatureImage.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        copyrightDialog.setImageInfo(imageInfo);
        return null;
    }

    /**
     * A non-empty edited name is shown with the creator avatar, loaded as a circle with
     * signature_online as placeholder and error image; a null info or empty name shows the
     * placeholder label.
     */
    private void refreshSignatureView() {
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.editCopyright)) {
            signatureNameText.setText("添加制作者名");
            signatureImage.setVisibility(View.GONE);
        } else {
            signatureNameText.setText(imageInfo.editCopyright);
            signatureImage.setVisibility(View.VISIBLE);
            ImageLoaderManager.with(this).load(ImageUrlUtils.normalizeUrl(imageInfo.creatorHeadImage))
                    .placeholder(R.drawable.signature_online)
                    .circleCrop()
                    .error(R.drawable.signature_online)
                    .into(signatureImage);
        }
        copyrightDialog.setImageInfo(imageInfo);
    }

    /**
     * With no current signature there is nothing to confirm, so the add dialog opens in offline
     * mode; otherwise the confirm dialog is shown and refreshed.
     */
    private void showCopyrightDialog() {
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.editCopyright) || copyrightDialog == null) {
            showAddSignatureDialog(false);
            return;
        }
        copyrightDialog.show();
        copyrightDialog.refreshView();
    }

    private void loadImage(String path) {

        // Emoji images can only be cropped and returned.
        if (isEmotion) {
            deleteButton.setVisibility(View.GONE);
            replaceButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        if (isGif) {
            gifImage.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            // GIFs go to a plain ImageView because they are not cropped.
            ImageLoaderManager.with(this)
                    .asGif()
                    .load(path)
                    .into(gifImage);
        } else {
            gifImage.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            // 如果是线上图片路径
            if (AccountTextUtils.isHttpUrl(path)) {
                // Remote images are first downloaded to a file by Glide, so the crop view gets a
                // local URI; the size fields are set only once the download finishes.
                ImageLoaderManager.with(this)
                        .asFile()
                        .load(path)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                if (file != null) {
                                    cropImageView.setImageUriAsync(Uri.fromFile(file));
                                    // The full bitmap is decoded only to read its size.
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                    originalWidth = bitmap.getWidth();
                                    originalHeight = bitmap.getHeight();
                                    cropWidth = bitmap.getWidth();
                                    cropHeight = bitmap.getHeight();
                                }
                            }
                        });
            } else {
                // If the local file is missing, the crop view stays empty and the size fields keep
                // their previous values.
                File file = new File(path);
                if (file.exists()) {
                    cropImageView.setImageUriAsync(Uri.fromFile(file));
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    originalWidth = bitmap.getWidth();
                    originalHeight = bitmap.getHeight();
                    cropWidth = bitmap.getWidth();
                    cropHeight = bitmap.getHeight();
                }
            }
            // Each crop window change crops a temporary bitmap only to record its size and then
            // recycles it, so isCropped reflects the latest window.
            cropImageView.setOnCropWindowChangedListener(new CropImageView.OnSetCropWindowChangeListener() {
                @Override
                public void onCropWindowChanged() {
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    if (bitmap != null) {
                        cropWidth = bitmap.getWidth();
                        cropHeight = bitmap.getHeight();
                        bitmap.recycle();
                    }
                }
            });
        }
        // 调用署名接口，如果不是第一次则直接读取
        loadCopyright(path);
    }

    /**
     * An empty uploaderNick means no signature data yet: a remote URL asks the server, and a local
     * path uses the logged-in user's nick. After a replacement, onImagesPicked sets uploaderNick
     * and clears old_url, so this takes the else branch and old_url becomes the new local path.
     */
    private void loadCopyright(String old_url) {
        if (TextUtils.isEmpty(imageInfo.uploaderNick)) {
            if (AccountTextUtils.isHttpUrl(old_url)) {
                requestSignature(old_url);
            } else {
                imageInfo.uploaderNick = UserSession.getCurrentUser().nick;
                refreshSignatureView();
            }
        } else {
            if (TextUtils.isEmpty(imageInfo.old_url)) {
                imageInfo.old_url = old_url;
            }
            refreshSignatureView();
        }
    }

    /**
     * 获取署名信息，添加入参URL
     */
    private void requestSignature(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        RetrofitClient.getInstance().getApiService().getImageSignature(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<SignatureWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg, false);
                    }

                    @Override
                    protected void onSuccess(SignatureWrapper signatureWrapper) {
                        // A null wrapper is ignored; signatureWrapper.info is read without a null
                        // check.
                        if (signatureWrapper == null) return;
                        LogUtils.info("emotionMission in", signatureWrapper.info.toString());
                        Signature signature = signatureWrapper.info;
                        // 如果nick为空，则使用 copyright_nick
                        String editCopyright = TextUtils.isEmpty(signature.getNick()) ? signature.getCopyright_nick() : signature.getNick();
                        if (TextUtils.isEmpty(imageInfo.editCopyright)) {
                            imageInfo.editCopyright = editCopyright;
                        }
                        imageInfo.orgCopyright = editCopyright;
                        imageInfo.uploaderNick = signature.getUpload_nick();
                        imageInfo.old_url = url;
                        imageInfo.creatorHeadImage = TextUtils.isEmpty(signature.getCopyright_nick()) ? signature.getHeadimage() : "";
                        refreshSignatureView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so onDestroy can cancel a pending request.
                        signatureDisposable = d;
                    }
                });
    }

    @Override
    public void onImagesPicked(List<String> images) {
        // Only the first picked path is used, and it is decoded twice to read its width and
        // height.
        if (images != null && !images.isEmpty()) {
            String path = images.get(0);
            if (FileUtils.isGifFile(path)) {
                isGif = true;
            } else {
                isGif = false;
            }
            imageBean.imgSrc = path;
            imageBean.width = ImageUtils.decodeImage(path).getWidth();
            imageBean.height = ImageUtils.decodeImage(path).getHeight();
            // A replacement drops the old image's signature data and marks the operation as add,
            // with the current user as uploader.
            imageInfo.operate = "add";
            imageInfo.old_url = "";
            imageInfo.editCopyright = "";
            imageInfo.orgCopyright = "";
            imageInfo.uploaderNick = UserSession.getCurrentUser().nick;
            loadImage(path);
        }
    }

    private void saveImage(String path) {
        saveDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    LogUtils.debug("TAG", "保存图片");
                    // Glide resolves the path, remote or local, to a file. Integer.MIN_VALUE for
                    // both sizes is Glide's original-size value, and get() blocks until the file
                    // is ready.
                    File source = (File) Glide.with(ReviewEditPicActivity.this).asFile().load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File destFile = new File(externalDir, "ddjz");
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    // The extension follows isGif, and the timestamp keeps file names distinct.
                    String name = isGif ? System.currentTimeMillis() + ".gif" : System.currentTimeMillis() + ".jpg";
                    destFile = new File(destFile, name);
                    FileUtils.copyFile(source.getPath(), destFile.getPath());
                    // 通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile.getPath())));
                    sendBroadcast(scannerIntent);
                    emitter.onNext(true);
                } catch (Exception e) {
                    // Failures are emitted as false, so the subscriber shows the failure toast
                    // rather than taking the error path.
                    emitter.onNext(false);
                    LogUtils.debug("TAG", "保存失败 = " + e.getMessage());
                }
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    com.veltenor.note.library.utils.ToastUtils.show("保存成功");
                } else {
                    com.veltenor.note.library.utils.ToastUtils.show("保存失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                com.veltenor.note.library.utils.ToastUtils.show("保存失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (copyrightDialog != null && copyrightDialog.isShowing()) {
            copyrightDialog.dismiss();
        }
        super.onDestroy();
        // Disposing keeps a pending save or signature request from calling back into the destroyed
        // screen.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        if (signatureDisposable != null && !signatureDisposable.isDisposed()) {
            signatureDisposable.dispose();
        }
    }

    /**
     * 显示添加自定义的署名对话框
     */
    private void showAddSignatureDialog(boolean isOnline) {
        // One dialog instance is reused and prefilled with the current name; the listener is
        // replaced on each call, so it sees this call's isOnline.
        if (addSignatureDialog == null) addSignatureDialog = new ReviewEditPicAddSignatureDialog();
        addSignatureDialog.setName(imageInfo.editCopyright);
        addSignatureDialog.show(getSupportFragmentManager(), addSignatureDialog.getClass().getName());
        addSignatureDialog.setOnConfirmListener(new ReviewEditPicAddSignatureDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String authorName) {
                // Both modes store the typed name, drop the avatar and show the default drawable;
                // only offline mode shows a success toast.
                if (isOnline) {
                    imageInfo.editCopyright = authorName;
                    imageInfo.creatorHeadImage = "";
                    signatureNameText.setText(authorName);
                    signatureImage.setImageResource(R.drawable.signature_online);
                    signatureImage.setVisibility(View.VISIBLE);
                    addSignatureDialog.dismissAllowingStateLoss();
                    copyrightDialog.setImageInfo(imageInfo);
                } else {
                    imageInfo.editCopyright = authorName;
                    signatureNameText.setText(authorName);
                    signatureImage.setImageResource(R.drawable.signature_online);
                    signatureImage.setVisibility(View.VISIBLE);
                    imageInfo.creatorHeadImage = "";
                    addSignatureDialog.dismissAllowingStateLoss();
                    com.veltenor.note.library.utils.ToastUtils.show("署名成功");
                    copyrightDialog.setImageInfo(imageInfo);
                }


            }
        });
    }

    /**
     * Result payload for non-emoji images, put into the intent as a Serializable; content is the
     * ImageBean as JSON and type is gif or image.
     */
    public static class ReviewEditPicContentEvent implements Serializable {
        private static final long serialVersionUID = -4297332145401669156L;
        public int position;
        public String content;
        public String type;
        public boolean isMainContent;
        public String orgCopyright;
        public String editCopyright;
        public ReviewRecord.ImageInfoBean imageInfoBean;
    }

    /**
     * Result payload for emoji images; url, width and height repeat the values that content holds
     * as ImageBean JSON.
     */
    public static class ReviewEditPicEmotionEvent implements Serializable {
        private static final long serialVersionUID = -2880975449132651617L;
        public String url;
        public int width;
        public int height;
        public String content;
        public ReviewRecord.ImageInfoBean imageInfoBean;
    }
}
