/*
 * Lets the user pick up to 30 images from the device's media store, grouped by album, then
 * compresses, hashes and measures each picked image and passes the list to the presenter for
 * upload. initView asks for storage permission if it is missing. Once granted, initData builds the
 * grid and album popup and loads albums on an io thread. allEmoticons, each album's list and
 * displayList all hold the same EmoticonBean objects, so a selection made in one album also shows
 * in every other. The launch mode from the intent sets the submit label, the is_original flag,
 * which presenter call runs, and where showPhotoCount navigates afterwards.
 */
package com.veltenor.note.ui.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.CancelEvent;
import com.veltenor.note.event.UploadResultEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.ImageCompressor;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.adapter.AlbumSelectAdapter;
import com.veltenor.note.ui.mine.adapter.SelectPhotoAdapter;
import com.veltenor.note.ui.mine.bean.AlbumEntity;
import com.veltenor.note.ui.mine.contract.PhotoWallContract;
import com.veltenor.note.ui.mine.dialog.EmoticonClaimDialog;
import com.veltenor.note.ui.mine.presenter.PhotoWallPresenter;
import com.veltenor.note.ui.train.activity.OnlineEmoticonActivity;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.CursorHelper;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.ImageUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.qiniu.android.utils.Etag;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SelectPhotoActivity extends MvpBaseActivity<PhotoWallContract.IPresenter> implements PhotoWallContract.PhotoWallView {


    public static final String AUTO_KID = "autoKid";
    public static final String STAR_NAME = "starName";
    public static final String STAR_ID = "starId";
    public static final String INTENT_TYPE = "intent_type";
    /**
     * Launch modes read from the INTENT_TYPE extra; TYPE_MAIN is used when the extra is absent.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_SIGNATURE = 2;
    public static final int TYPE_STAR = 3;
    public static final int TYPE_SUBMIT = 4;
    public static final String INTENT_CHARACTER = "intent_character";

    /**
     * Counts compression callbacks finished in the current submit. collectSelectedImages resets it
     * to 0, and processImage compares it with selectedCount to know when every picked image is
     * ready.
     */
    private int processedCount;
    /**
     * Set in initData, from the character in main and signature modes or from the STAR_ID extra
     * otherwise, and passed to every upload call.
     */
    private int starId;
    private View mMaskView;
    private LoadingDialog mLoadingDialog;
    private ListPopupWindow listPopupWindow;
    private RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Number of beans whose isSelected is true, kept by onImageClick and capped at 30.
     * showPhotoCount also uses it to work out how many uploads failed.
     */
    private int selectedCount;
    /**
     * Every usable image row from the media store, in cursor order; selections are gathered from
     * here, not from the album on screen.
     */
    private List<EmoticonBean> allEmoticons;
    /**
     * Images of the album now shown. The adapter is built on this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<EmoticonBean> displayList;
    private SelectPhotoAdapter adapter;
    private TextView submitView;
    private TextView albumTitleView;

    private int type = TYPE_MAIN;
    /**
     * Replaced in initData by getStringExtra, which gives null when the extra is absent.
     */
    private String autoKid = "0";
    /**
     * Filled on the io thread by loadAlbumList and read by the popup adapter and onAlbumSelected;
     * list positions match the popup rows.
     */
    private List<AlbumEntity> albums = new ArrayList<>();
    private Disposable loadDisposable;
    /**
     * Besides holding the submit stream, it makes submitSelected ignore new taps while that stream
     * is still live.
     */
    private Disposable uploadDisposable;
    /**
     * Created on first use and then reused for each later submit.
     */
    private EmoticonClaimDialog mClaimDialog;

    /**
     * Receives the permission result from initView. On grant it builds the screen; on denial it
     * shows a toast asking the user to enable storage access in settings and closes. It returns
     * null because the callback type expects a Kotlin Unit.
     */
    private Unit onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            initData();
        } else {
            ToastUtils.showToast("请到设置中打开叨叨记账的存储权限");
            finish();
        }
        return null;
    }

    /**
     * Any error during the permission request just closes the screen.
     */
    private Unit onPermissionError(Throwable e) {
        finish();
        return null;
    }

    /**
     * Called from the compression callback once per picked image. It fills in the compressed path,
     * a file hash from Qiniu's Etag, the pixel size and the media type. When processedCount
     * reaches selectedCount it emits the whole list and completes. For example, with 3 picked
     * images only the third callback emits.
     */
    private void processImage(EmoticonBean fileEntity, ObservableEmitter<List<EmoticonBean>> emitter,
                              List<EmoticonBean> list, String pathCompress) {
        try {
            // Incremented before hashing, so an image whose hashing throws still counts toward the
            // total.
            processedCount++;
            File fileSrc = new File(pathCompress);
            fileEntity.url = pathCompress;
            fileEntity.hash = Etag.file(fileSrc);
            fileEntity.width = ImageUtils.getImageInfo(pathCompress).getWidth();
            fileEntity.height = ImageUtils.getImageInfo(pathCompress).getHeight();
            if (type == TYPE_SUBMIT) {
                fileEntity.is_original = 2;
                fileEntity.copyright_name = "来源网络";
            } else if (type == TYPE_MAIN) {
                fileEntity.is_original = 1;
            } else {
                fileEntity.is_original = 0;
            }
            // Checked on the compressed file, so the type reflects what is actually uploaded.
            if (FileUtils.isGif(pathCompress)) {
                fileEntity.type = "gif";
            } else {
                fileEntity.type = "image";
            }
            if (processedCount == selectedCount) {
                emitter.onNext(list);
                emitter.onComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the io thread through submitSelected. It gathers selected beans from every album,
     * not only the one on screen. An empty selection is emitted at once so onSelectedImages can
     * show a prompt. Otherwise it starts one compression per image into the app's "files"
     * directory, and emission happens later in processImage.
     */
    private void collectSelectedImages(ObservableEmitter<List<EmoticonBean>> emitter) throws Exception {
        List<EmoticonBean> list = new ArrayList<>();
        processedCount = 0;
        for (EmoticonBean emoticonBean : allEmoticons) {
            if (emoticonBean.isSelected) {
                list.add(emoticonBean);
            }
        }
        if (list.size() == 0) {
            emitter.onNext(list);
            emitter.onComplete();
        } else {
            for (EmoticonBean fileEntity : list) {
                File filesDirectory = FileUtils.getDirectory(this, "files");
                // The callback may run after this loop ends, so emission cannot happen here.
                ImageCompressor.compress(this, fileEntity.url, filesDirectory.getPath(), pathCompress -> {
                    processImage(fileEntity, emitter, list, pathCompress);
                });
            }
        }
    }

    /**
     * Main mode only, after the claim dialog is confirmed: shows the loading dialog and uploads
     * with just the star id.
     */
    private void uploadImages(List<EmoticonBean> list) {
        mLoadingDialog.show(getSupportFragmentManager(), mLoadingDialog.getClass().getName());
        presenter.uploadPublicPhotos(starId, list);
    }

    // 处理已选中并处理好的图片
    private void onSelectedImages(List<EmoticonBean> list) throws Exception {
        // Empty means nothing was picked. Main mode shows the claim dialog and uploads only after
        // confirmation. Submit mode uploads with autoKid. Signature and star modes send "0" as the
        // kid when a star id is set, otherwise autoKid.
        if (list.size() == 0) {
            ToastUtils.showToast("请选择图片");
        } else {
            if (type == TYPE_MAIN) {
                if (mClaimDialog == null) {
                    mClaimDialog = new EmoticonClaimDialog();
                }
                mClaimDialog.show(getSupportFragmentManager(), mClaimDialog.getClass().getName());
                // The dialog is reused, so each submit replaces the listener with one bound to
                // that submit's list.
                mClaimDialog.setOnClaimConfirmedListener(() -> uploadImages(list));
            } else if (type == TYPE_SUBMIT) {
                mLoadingDialog.show(getSupportFragmentManager(), mLoadingDialog.getClass().getName());
                presenter.uploadPhotos(autoKid, starId, list);
            } else {
                mLoadingDialog.show(getSupportFragmentManager(), mLoadingDialog.getClass().getName());
                if (starId != 0) {
                    presenter.uploadPhotos("0", starId, list);
                } else {
                    presenter.uploadPhotos(autoKid, starId, list);
                }
            }
        }
    }

    /**
     * Positive-button handler of the main-mode tip dialog; the string argument is ignored. It
     * opens TrainAndReviewActivity on index 1, closes SelectSignatureStarActivity from the
     * activity stack and finishes this screen.
     */
    private void openTrainAndReview(String string) {
        Intent intent = new Intent(SelectPhotoActivity.this, TrainAndReviewActivity.class);
        intent.putExtra("intent_index", 1);
        startActivity(intent);
        ActivityStack.getInstance().finishActivity(SelectSignatureStarActivity.class);
        finish();
    }

    /**
     * Cancel handler of the same dialog. The result is the same, but the signature screen is
     * closed before the new activity starts.
     */
    private void goToTrainAndReview() {
        Intent intent = new Intent(SelectPhotoActivity.this, TrainAndReviewActivity.class);
        intent.putExtra("intent_index", 1);
        ActivityStack.getInstance().finishActivity(SelectSignatureStarActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Positive handler in submit mode. It only closes, without posting the UploadResultEvent that
     * the full-success path posts.
     */
    private void finishWithResult(String string) {
        finish();
    }

    /**
     * Positive handler in signature and star modes; the string is ignored.
     */
    private void goHome(String string) {
        finishUpload();
    }

    /**
     * The grid and popup are built before loadAlbums because its results fill displayList and
     * albums, which they show. The loading dialog shown here is dismissed in onImagesLoaded or
     * onLoadError. With no extras, the mode stays TYPE_MAIN and the title and label keep their
     * layout text.
     */
    private void initData() {
        initRecycler();
        initAlbumPopup();
        mLoadingDialog.show(getSupportFragmentManager(), "loading");
        loadAlbums();
        if (getIntent().getExtras() != null) {
            // A missing type falls back to TYPE_MAIN. This runs after loadAlbums has started,
            // which does not read type.
            type = getIntent().getIntExtra(INTENT_TYPE, TYPE_MAIN);
            String starName;
            // These two modes carry a serialized Character extra; its fields are read directly.
            if (type == TYPE_MAIN || type == TYPE_SIGNATURE) {
                HotCharactersWrapper.Character character = (HotCharactersWrapper.Character)
                        getIntent().getSerializableExtra(INTENT_CHARACTER);
                starId = character.star_id;
                autoKid = getIntent().getStringExtra(AUTO_KID);
                starName = character.star_name;
            } else {
                starId = getIntent().getIntExtra(STAR_ID, 0);
                autoKid = getIntent().getStringExtra(AUTO_KID);
                starName = getIntent().getStringExtra(STAR_NAME);
            }
            // A missing name becomes a single space so the length check below has a string to work
            // on.
            if (starName == null) {
                starName = " ";
            }
            String title;
            // Names longer than three characters are cut to their first three plus "..."; a
            // five-character name shows only its first three characters followed by the ellipsis.
            if (starName.length() > 3) {
                title = "选择" + starName.substring(0, 3) + "...的图片";
            } else {
                title = "选择" + starName + "的图片";
            }
            albumTitleView.setText(title);
            // Same label forms as updateSubmitText, starting at a count of 0.
            if (type == TYPE_MAIN) {
                submitView.setText("完成(0)");
            } else if (type == TYPE_SUBMIT) {
                submitView.setText("提交(0)");
            } else {
                submitView.setText("下一步(0)");
            }
        }
    }

    @SuppressLint("CheckResult")
    public static void start(Context activity, int starId, String autoKid, String starName) {
        if (activity instanceof FragmentActivity) {
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
            if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                String permission_content = fragmentActivity.getString(R.string.read_write_permission_desc);
                String[] permissions = {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                };
                PermissionHelper.PermissionRequester.request(rxPermissions, permissions, permission_content, fragmentActivity.getSupportFragmentManager(), aBoolean -> {
                    if (aBoolean) {
                        launchWithType(activity, starId, autoKid, starName);
                    } else {
                        ToastUtils.showToast("请到设置中打开叨叨记账的存储权限");
                    }
                    return null;
                }, null);
            } else {
                launchWithType(activity, starId, autoKid, starName);
            }
        } else {
            launchWithType(activity, starId, autoKid, starName);
        }

    }

    /**
     * Sets the mode to TYPE_SUBMIT and passes star id, kid and name as plain extras, which
     * initData reads in its non-character branch.
     */
    private static void launchWithType(Context activity, int starId, String autoKid, String starName) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra(INTENT_TYPE, TYPE_SUBMIT);
        intent.putExtra(STAR_ID, starId);
        intent.putExtra(AUTO_KID, autoKid);
        intent.putExtra(STAR_NAME, starName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected void initListener() {

    }

    /**
     * Picks the label by mode and appends the current count in parentheses; for example, 4 picked
     * in submit mode gives "提交(4)".
     */
    private void updateSubmitText() {
        if (type == TYPE_MAIN) {
            submitView.setText("完成(".concat(selectedCount + "").concat(")"));
        } else if (type == TYPE_SUBMIT) {
            submitView.setText("提交(".concat(selectedCount + "").concat(")"));
        } else {
            submitView.setText("下一步(".concat(selectedCount + "").concat(")"));
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setColor(this, Color.WHITE);
        mLoadingDialog = new LoadingDialog();
        mMaskView = findViewById(R.id.mask_view);
        albumTitleView = findViewById(R.id.album_title);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this::onSubmitClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // The 500 ms throttle keeps a quick double tap from opening and then closing the album
        // popup.
        addDisposable(
                RxView.clicks(albumTitleView).throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAlbumTitleClick)
        );
        boolean canRead = rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean canWrite = rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!canRead || !canWrite) {
            String permission_content = getString(R.string.read_write_permission_desc);
            String[] permissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            addDisposable(PermissionHelper.PermissionRequester.request(
                    rxPermissions,
                    permissions,
                    permission_content,
                    getSupportFragmentManager(),
                    this::onPermissionResult, this::onPermissionError)
            );
        } else {
            initData();
        }
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public PhotoWallPresenter createPresenter() {
        return new PhotoWallPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    @Override
    public void showPhotoCount(int photoCount) {
        mLoadingDialog.dismiss();

        // Posted in every mode, before any branch.
        EventBusHelper.post(new CancelEvent());
        // Main mode: on full success it goes to TrainAndReviewActivity on index 1 and closes the
        // signature picker.
        if (type == TYPE_MAIN) {
            int failCount = selectedCount - photoCount;
            if (failCount <= 0) {
                ToastUtils.showSuccess("上传完成");
                Intent intent = new Intent(SelectPhotoActivity.this, TrainAndReviewActivity.class);
                intent.putExtra("intent_index", 1);
                startActivity(intent);
                ActivityStack.getInstance().finishActivity(SelectSignatureStarActivity.class);
                finish();
            } else {
                TipDialog tipDialog = new TipDialog();
                tipDialog.setTitle("提示");
                tipDialog.setMessage("成功上传" + photoCount + "张," + failCount +
                        "张重复图片上传失败");
                tipDialog.setPositiveButton("我知道了", true);
                tipDialog.setNegativeButton("", false);
                tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                tipDialog.setPositiveListener(this::openTrainAndReview);
                tipDialog.setCancelListener(this::goToTrainAndReview);
            }
        } else if (type == TYPE_SUBMIT) {
            int failCount = selectedCount - photoCount;
            if (failCount <= 0) {
                ToastUtils.showToast("上传成功!");
                EventBusHelper.post(new UploadResultEvent(true));
                finish();
            } else {
                TipDialog tipDialog = new TipDialog();
                tipDialog.setTitle("提示");
                tipDialog.setMessage("成功上传" + photoCount + "张," + failCount +
                        "张重复图片上传失败");
                tipDialog.setPositiveButton("我知道了", true);
                tipDialog.setNegativeButton("", false);
                tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                tipDialog.setPositiveListener((this::finishWithResult));
                tipDialog.setCancelListener(this::finish);
            }

        } else if (type == TYPE_SIGNATURE || type == TYPE_STAR) {
            mLoadingDialog.dismiss();
            int failCount = selectedCount - photoCount;
            if (failCount <= 0) {
                ToastUtils.showToast("上传成功!");
                finishUpload();

            } else {
                TipDialog tipDialog = new TipDialog();
                tipDialog.setTitle("提示");
                tipDialog.setMessage("成功上传" + photoCount + "张," + failCount +
                        "张重复图片上传失败");
                tipDialog.setPositiveButton("我知道了", true);
                tipDialog.setNegativeButton("", false);
                tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                // Only the positive button is given a handler in these modes.
                tipDialog.setPositiveListener(this::goHome);
            }
        }

    }

    /**
     * Signature mode returns to TrainAndReviewActivity on index 1 and closes the signature picker.
     * Any other mode posts CancelEvent and opens OnlineEmoticonActivity before finishing.
     */
    private void finishUpload() {
        if (type == TYPE_SIGNATURE) {
            Intent intent = new Intent(SelectPhotoActivity.this, TrainAndReviewActivity.class);
            intent.putExtra("intent_index", 1);
            startActivity(intent);
            ActivityStack.getInstance().finishActivity(SelectSignatureStarActivity.class);
            finish();
        } else {
            EventBusHelper.post(new CancelEvent());
            startActivity(new Intent(this, OnlineEmoticonActivity.class));
            this.finish();
        }
    }

    /**
     * Builds a three-column grid on displayList. Image loading is paused while the grid scrolls
     * and resumed when it stops. Neither call is made once the activity is finishing.
     */
    private void initRecycler() {
        allEmoticons = new ArrayList<>();
        displayList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectPhotoAdapter(this, displayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onImageClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
                    if (isFinishing()) {
                        return;
                    }
                    ImageLoaderManager.with(SelectPhotoActivity.this).resumeRequests();

                } else {//滚动中
                    if (isFinishing()) {
                        return;
                    }
                    ImageLoaderManager.with(SelectPhotoActivity.this).pauseRequests();
                }
            }
        });
    }

    /**
     * The media query runs on an io thread, and its result is delivered on the main thread to
     * onImagesLoaded or onLoadError.
     */
    private void loadAlbums() {
        loadDisposable = Observable.create(this::loadAlbumList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImagesLoaded, this::onLoadError);
    }

    /**
     * Copies every bucket into albums, then emits the "all images" list once as the first grid
     * contents. It does not complete the stream.
     */
    private void loadAlbumList(ObservableEmitter<List<EmoticonBean>> emitter) throws Exception {
        HashMap<Integer, AlbumEntity> map = queryAlbums();
        for (Map.Entry<Integer, AlbumEntity> m : map.entrySet()) {
            albums.add(m.getValue());
        }
        // queryAlbums always adds the -1 "all images" bucket. HashMap order is not insertion
        // order, so that bucket is marked selected by key, matching the grid, which is always
        // filled from bucket -1.
        map.get(-1).isSelect = true;
        emitter.onNext(map.get(-1).emoticonBeans);
    }

    /**
     * Taps are ignored while a submit stream is still live. Errors from collecting or compressing
     * are only logged.
     */
    private void submitSelected() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            return;
        }
        uploadDisposable = Observable.create(this::collectSelectedImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelectedImages, (Throwable e) -> {
                    LogUtils.e("TAG", "e = " + e.getMessage());
                });
    }

    /**
     * Dismisses the loading dialog and refills displayList. The adapter gets setNewData when it
     * holds nothing yet and replaceData otherwise.
     */
    private void onImagesLoaded(List<EmoticonBean> list) throws Exception {
        mLoadingDialog.dismiss();
        displayList.clear();
        displayList.addAll(list);
        if (adapter.getData().size() == 0) {
            adapter.setNewData(displayList);
        } else {
            adapter.replaceData(displayList);
        }
    }

    /**
     * A failed query only dismisses the loading dialog; the grid stays empty.
     */
    private void onLoadError(Throwable e) throws Exception {
        mLoadingDialog.dismiss();
    }

    @SuppressLint("CheckResult")
    public static void startWithCharacter(FragmentActivity activity, int type, HotCharactersWrapper.Character character,
                                          int autoOrTakeId, String autoInfoId) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                !rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String permission_content = activity.getString(R.string.read_write_permission_desc);
            String[] permissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            PermissionHelper.PermissionRequester.request(rxPermissions, permissions, permission_content, activity.getSupportFragmentManager(), aBoolean -> {
                if (aBoolean) {
                    launchWithCharacter(activity, type, character, autoOrTakeId, autoInfoId);
                } else {
                    ToastUtils.showToast("请到设置中打开叨叨记账的存储权限");
                }
                return null;
            }, null);
        } else {
            launchWithCharacter(activity, type, character, autoOrTakeId, autoInfoId);
        }
    }

    /**
     * Walks the image cursor and skips rows with no path, no mime type, a video mime type, or no
     * regular file on disk. Each kept image becomes one bean, added to allEmoticons and to its
     * bucket's album. Bucket -1 is added after the loop with every image, so an empty or null
     * cursor still yields a map with that one empty bucket. The cursor is closed before returning.
     */
    private HashMap<Integer, AlbumEntity> queryAlbums() {
        Cursor cursor = CursorHelper.queryImages(this);
        HashMap<Integer, AlbumEntity> albumMap = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String path = cursor.getString(pathIndex);
                String mimeType = cursor.getString(mimeTypeIndex);
                int bucketId = cursor.getInt(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType) || mimeType.contains("video")) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                EmoticonBean bean = new EmoticonBean();
                bean.url = file.getAbsolutePath();
                bean.isSelected = false;
                allEmoticons.add(bean);
                if (albumMap.containsKey(bucketId)) {
                    albumMap.get(bucketId).emoticonBeans.add(bean);
                } else {
                    AlbumEntity albumEntity = new AlbumEntity();
                    albumEntity.bucketId = bucketId;
                    albumEntity.name = bucketName;
                    // The cover comes from the row that first creates the bucket, that is, its
                    // first usable image in cursor order.
                    albumEntity.converUri = CursorHelper.getCoverUri(cursor).toString();
                    albumEntity.emoticonBeans.add(bean);
                    albumMap.put(bucketId, albumEntity);
                }
            } while (cursor.moveToNext());
        }
        AlbumEntity albumEntity = new AlbumEntity();
        albumEntity.bucketId = -1;
        albumEntity.name = "全部图片";
        albumEntity.emoticonBeans.addAll(allEmoticons);
        albumMap.put(-1, albumEntity);
        if (cursor != null) {
            cursor.close();
        }
        return albumMap;
    }

    /**
     * Writes the mode, the serialized character, the star id and the kid extras that initData
     * reads.
     */
    private static void launchWithCharacter(Activity context, int type, HotCharactersWrapper.Character character
            , int starId, String signatureId) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_CHARACTER, character);
        intent.putExtra(STAR_ID, starId);
        intent.putExtra(AUTO_KID, signatureId);
        context.startActivity(intent);
    }

    /**
     * The popup shares the albums list with loadAlbumList. It spans the screen width, drops down
     * under the title, is modal, and has a half-transparent dark background.
     */
    private void initAlbumPopup() {
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        listPopupWindow.setAdapter(new AlbumSelectAdapter(albums, this));
        listPopupWindow.setWidth(ScreenUtils.getScreenWidth());
        listPopupWindow.setAnchorView(albumTitleView);
        listPopupWindow.setDropDownGravity(Gravity.LEFT);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(this::onAlbumSelected);
        listPopupWindow.setOnDismissListener(this::onPopupDismiss);
    }

    @SuppressLint("CheckResult")
    public static void startWithStar(FragmentActivity activity, int starId, String starName) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                !rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String permission_content = activity.getString(R.string.read_write_permission_desc);
            String[] permissions = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            PermissionHelper.PermissionRequester.request(rxPermissions, permissions, permission_content, activity.getSupportFragmentManager(), aBoolean -> {
                if (aBoolean) {
                    launchWithStar(activity, starId, starName);
                } else {
                    ToastUtils.showToast("请到设置中打开叨叨记账的存储权限");
                }
                return null;
            }, null);
        } else {
            launchWithStar(activity, starId, starName);
        }
    }

    /**
     * Sends no AUTO_KID extra, so initData sets autoKid to null in star mode.
     */
    private static void launchWithStar(Activity activity, int starId, String starName) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra(INTENT_TYPE, TYPE_STAR);
        intent.putExtra(STAR_ID, starId);
        intent.putExtra(STAR_NAME, starName);
        activity.startActivity(intent);

    }

    /**
     * The title's selected state tracks whether the popup is open. The height is 72 dp per album,
     * capped at six rows: 4 albums give 288 dp, and 10 give 432 dp with the rest reached by
     * scrolling.
     */
    private void onAlbumTitleClick(Object event) throws Exception {
        if (albumTitleView.isSelected()) {
            albumTitleView.setSelected(false);
            if (listPopupWindow != null) {
                listPopupWindow.dismiss();
            }
        } else {
            albumTitleView.setSelected(true);
            listPopupWindow.setHeight(albums.size() <= 6 ? DensityUtils.dp2px(72) * albums.size() : DensityUtils.dp2px(72)
                    * 6);
            listPopupWindow.show();
            mMaskView.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        submitSelected();
    }

    /**
     * Files larger than the configured maximum are refused before any toggle. Deselecting always
     * works; selecting stops at 30. Only the tapped cell is redrawn, and the label is updated
     * every time.
     */
    private void onImageClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        EmoticonBean bean = displayList.get(position);
        if (FileUtils.getFileSize(bean.url) > (AppConfig.getInstance().getMaxImageSize())) {
            ToastUtils.showToast("图片太大无法上传", false);
            return;
        }
        if (bean.isSelected) {
            bean.isSelected = false;
            selectedCount--;
        } else {
            if (selectedCount >= 30) {
                ToastUtils.showToast("最多选择30张图片");
            } else {
                bean.isSelected = true;
                selectedCount++;
            }
        }
        updateSubmitText();
        baseQuickAdapter.notifyItemChanged(position);
    }

    /**
     * Replaces the grid contents with the chosen album and marks only that album as selected.
     * Selections carry over because the beans are shared across albums.
     */
    private void onAlbumSelected(AdapterView<?> parent, View view, int position, long id) {
        AlbumEntity album = albums.get(position);
        displayList.clear();
        displayList.addAll(album.emoticonBeans);
        adapter.replaceData(displayList);
        listPopupWindow.dismiss();
        for (int i = 0; i < albums.size(); i++) {
            if (i == position) {
                albums.get(i).isSelect = true;
            } else {
                albums.get(i).isSelect = false;
            }
        }
    }

    /**
     * Runs on every dismiss, including a tap outside, so the title state and mask are always
     * reset.
     */
    private void onPopupDismiss() {
        albumTitleView.setSelected(false);
        mMaskView.setVisibility(View.GONE);
    }
}
