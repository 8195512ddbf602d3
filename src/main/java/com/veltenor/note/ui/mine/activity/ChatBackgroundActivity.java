/*
 * Shows chat background presets in a three-column grid, filled first from a per-user list cached
 * in SpUtils and then replaced by the list the presenter fetches. Tapping a preset whose image is
 * not yet cached downloads it through Glide and saves the updated list; tapping a downloaded one
 * applies it. An image picked from the album is uploaded first and then applied the same way.
 * Applying depends on the entry type: from a record it calls setChatBg, otherwise, unless opened
 * from theater settings, it updates a copy of the contact when that contact is a UStar. Presenter
 * callbacks dismiss the shared loading dialog, report the result and close the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.ISession;
import com.veltenor.note.event.ShareEvent;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.adapter.ChatBgAdapter;
import com.veltenor.note.ui.mine.bean.ChatBg;
import com.veltenor.note.ui.mine.contract.ChatBgContract;
import com.veltenor.note.ui.mine.presenter.ChatBgPresenter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;
import com.veltenor.note.widget.picker.PickerOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 聊天背景设置
 */
public class ChatBackgroundActivity extends TakePhotoActivity<ChatBgPresenter> implements ChatBgContract.ChatBgView {

    /**
     * Image URL of the current background. Presets whose img_src equals it are selected, or
     * downloaded and then selected.
     */
    public static final String EXTRA_DEFAULT_IMAGE = "default_image";
    public static final String EXTRA_CONTACT = "extra_contact";

    private ChatBgAdapter bgAdapter;
    /**
     * Backing list of the adapter, and also the list saved to preferences after each successful
     * download.
     */
    private ArrayList<ChatBg> bgList = new ArrayList<>();
    /**
     * Created on first use and then reused by the tap, album and presenter callback paths.
     */
    private LoadingDialog loadingDialog;
    private String defaultImage;
    private EnterType enterType;
    private ISession session;

    /**
     * Marks the tile as downloading and redraws it, then fetches the image with Glide on an io
     * thread. The result is emitted as true or false rather than as an error, so a failed download
     * is only logged. On success the tile is marked downloaded and the whole list is saved under
     * "chat_bg" plus the user id, so the next visit sees it as cached. When select is set, the
     * tile also becomes selected. The subscription is registered through addDisposable.
     */
    private void downloadAndApply(final ChatBg bg, final int position, final boolean select) {
        bg.setDownloading();
        bgAdapter.notifyItemChanged(position);
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    File file = Glide.with(ChatBackgroundActivity.this)
                            .downloadOnly()
                            .load(bg.img_src)
                            .submit(DensityUtils.dp2px(109.0F), DensityUtils.dp2px(131.0F)).get();
                    e.onNext(true);
                } catch (InterruptedException | ExecutionException e1) {
                    e1.printStackTrace();
                    e.onNext(false);
                }
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (success) {
                    bg.setDownloaded();
                    bgAdapter.notifyItemChanged(position);
                    // The index for storing and selecting is looked up in bgList by equality
                    // rather than taken from position.
                    bgList.set(bgList.indexOf(bg), bg);
                    if (select) {
                        bgAdapter.setSelectedPosition(bgList.indexOf(bg));
                    }
                    SpUtils.getInstance("global").put("chat_bg" + UserSession.getUserId(), JsonUtils.toJson(bgList));
                } else {
                    LogUtils.d("ChatBackgroundActivity", "下载失败");
                }
            }
        }));
    }

    private void startDownload(final ChatBg bg, int position) {
        downloadAndApply(bg, position, false);
    }

    private void initListeners() {
        bgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ChatBg bg = (ChatBg) adapter.getData().get(position);
                // A downloaded tile is applied right away. An undownloaded one goes through the
                // network check and a download that does not select it.
                if (bg.isDownload()) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog();
                    }
                    // When the entry type is from theater settings, a tap on a downloaded tile
                    // shows no dialog and changes nothing. For a UStar contact, the new image is
                    // set on the clone, not on session itself.
                    if (enterType.isFromRecord()) {
                        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                        presenter.setChatBg(bg.img_src, bg.img_name, bg.thumbnail_src, position);
                    } else if (!enterType.isFromTheaterSetting()) {
                        if (session != null && session instanceof UStar) {
                            loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                            final UStar knownStar = ((UStar) session).clone();
                            knownStar.setBg_img(bg.img_src);
                            presenter.updateStar(knownStar);
                        }
                    }
                } else {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("下载失败,请检查网络环境");
                        return;
                    }
                    startDownload(bg, position);
                }
            }
        });

        // A tap on a tile's download or check icon does what a tap on the tile does.
        bgAdapter.setOnItemChildClickListener((adapter, view, position) -> adapter.getOnItemClickListener().onItemClick(adapter, view, position));
        findViewById(R.id.view_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerOptions pickOptions = new PickerOptions.PickerOptionsBuilder()
                        .setWidth(ScreenUtils.getScreenWidth())
                        .setHeight(ScreenUtils.getScreenHeight())
                        .build();
                pickImageSafe(pickOptions);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Matching is by exact img_src, so a null defaultImage matches nothing. A downloaded match is
     * selected at once; an undownloaded one is downloaded with select on, so it becomes selected
     * once the download succeeds.
     */
    private void selectDefaultBackground(List<ChatBg> list) {
        if (list != null && list.size() > 0) {
            for (ChatBg bg : list) {
                if (bg.img_src.equals(defaultImage)) {
                    if (bg.isDownload()) {
                        bgAdapter.setSelectedPosition(list.indexOf(bg));
                    } else {
                        downloadAndApply(bg, list.indexOf(bg), true);
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置聊天背景");
        ((TextView) findViewById(R.id.tv_save)).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_bg);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        int space = DensityUtils.dp2px(5.0F);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space, space, getResources().getColor(R.color.transparent)));

        // The cached list lets the grid show before the presenter answers. showChatBgList runs the
        // default selection again with the fetched list, after initListener has read defaultImage
        // from the intent.
        String chatBgJson = SpUtils.getInstance("global").getString("chat_bg" + UserSession.getUserId());
        List<ChatBg> backgrounds = JsonUtils.fromJsonList(chatBgJson, ChatBg.class);
        if (backgrounds != null) {
            bgList.addAll(backgrounds);
        }

        bgAdapter = new ChatBgAdapter(bgList);
        selectDefaultBackground(bgList);

        recyclerView.setAdapter(bgAdapter);

        initListeners();
    }

    @Override
    public void onImagesPicked(List<String> filePaths) {
        // Only the first picked path is uploaded. The dialog is shown unless it is already up, and
        // onBgUploaded continues once the upload succeeds.
        if (filePaths != null && !filePaths.isEmpty()) {
            String path = filePaths.get(0);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
            }
            if (!loadingDialog.isDialogShowing()) {
                loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
            }
            presenter.uploadBg(path);
        }
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            // These extras drive every apply path: defaultImage picks the preselected tile, and
            // enterType and session decide which presenter call applies a background.
            defaultImage = getIntent().getStringExtra(EXTRA_DEFAULT_IMAGE);
            enterType = (EnterType) getIntent().getSerializableExtra("enter_type");
            session = (ISession) getIntent().getSerializableExtra(EXTRA_CONTACT);
        }
        presenter.getChatBgList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_background;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void showEmpty() {
        // Reports a completed change, posts a ShareEvent for other screens and closes this one.
        ToastUtils.showLong("修改成功");
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
        EventBusHelper.post(new ShareEvent());
        finish();
    }

    @Override
    public void onChatBgSet(int position, String imgSrc) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        bgAdapter.setSelectedPosition(position);
        ToastUtils.showShort("设置成功");
        // A zero-delay timer routed through ioToMain runs finish on a later main-thread pass,
        // after the selection and toast above.
        addDisposable(Observable.timer(0, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMain()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                finish();
            }
        }));
    }

    @Override
    public void onBgUploaded(String bgUrl, String key) {
        // Mirrors the branches of a tile tap, with the uploaded URL used as both image and
        // thumbnail and -1 as the position.
        if (enterType.isFromRecord()) {
            presenter.setChatBg(bgUrl, key, bgUrl, -1);
        } else if (!enterType.isFromTheaterSetting()) {
            if (session instanceof UStar) {
                final UStar knownStar = ((UStar) session).clone();
                knownStar.setBg_img(bgUrl);
                presenter.updateStar(knownStar);
            }
        }

    }

    @Override
    public void showChatBgList(List<ChatBg> data) {
        // A null result leaves the cached list on screen.
        if (data != null) {
            bgList.clear();
            bgList.addAll(data);
            bgAdapter.notifyDataSetChanged();
            selectDefaultBackground(data);
        }
    }

    @Override
    public void showStarBgError(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showLong("未联网状态，无法同步聊天背景，请检查网络环境后再试");
    }

    @Override
    public void showStarResult(UStar knownStar, DataResult dataResult) {
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
        EventBusHelper.post(new UStarStateEvent(knownStar, dataResult, false));

        // If the screen directly below this one is a StarInfoActivity, it is closed too, so both
        // leave together after the update. With fewer than two activities on the stack, nothing
        // extra is closed.
        Stack<Activity> activities = ActivityStack.getActivityStack();
        if (activities.size() > 1) {
            Activity activity = activities.get(activities.size() - 2);
            if (activity instanceof StarInfoActivity) {
                activity.finish();
            }
        }
        finish();
    }

    @Override
    public void showUploadError(String msg) {
        ToastUtils.showError(msg);
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public ChatBgPresenter createPresenter() {
        return new ChatBgPresenter();
    }

    @Override
    public void hideLoading() {
        // Dismissal is posted to the UI thread, so this method can be called from any thread.
        runOnUiThread(() -> dismissLoading());
    }
}
