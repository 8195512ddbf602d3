/*
 * Loads a character's stickers from the API in pages of PAGE_SIZE into a list shared with a
 * three-column grid adapter, whose load-more callback asks for the next page. Page 1 replaces the
 * list and later pages are appended; a page shorter than PAGE_SIZE ends loading. Item touches are
 * handled by hand: a press schedules a larger preview after the long-press timeout. On release, an
 * open preview is closed, or otherwise the host activity finishes with the chosen sticker as its
 * result. A CancelEvent on the EventBus reloads from page 1.
 */
package com.veltenor.note.ui.train.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.event.CancelEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.activity.OnlineEmoticonActivity;
import com.veltenor.note.ui.train.adapter.OnlineEmoticonAdapter;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.dialog.EmoticonPreviewPopup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of stickers of a character to reply with: everyone's ("在线表情") or the user's own uploads
 * (argument intent_is_my 1), a page at a time. A tap chooses one (the screen closes with it as
 * "emotion_result"); holding shows it larger. The page reloads after the user uploads stickers
 * (CancelEvent).
 */
public class OnlineEmoticonFragment extends BaseFragment {

    /**
     * Key under which the chosen sticker is put in the result Intent.
     */
    public static final String EXTRA_EMOTION_RESULT = "emotion_result";
    /**
     * Also the end-of-data threshold: a response with fewer than 30 stickers stops load-more.
     */
    private static final int PAGE_SIZE = 30;

    private final List<EmoticonBean> emoticons = new ArrayList<>();
    private OnlineEmoticonAdapter adapter;
    private TextView emptyView;
    private EmoticonPreviewPopup previewPopup;
    private int starId;
    private int isMy;
    /**
     * This is the last page shown, not the last one requested. It changes only when a response
     * arrives, so after a failure the next load-more asks for the same page number again.
     */
    private int page = 1;
    /**
     * The preview runnable from the latest press, kept so that a release or cancel can remove it
     * before it runs.
     */
    private Runnable pendingPreview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_emoticon;
    }

    @Override
    protected void initView(View view) {
        // Both values default to 0 when there are no arguments; an isMy of 1 asks for the user's
        // own uploads.
        starId = getArguments() == null ? 0 : getArguments().getInt(OnlineEmoticonActivity.EXTRA_STAR_ID);
        isMy = getArguments() == null ? 0 : getArguments().getInt(OnlineEmoticonActivity.EXTRA_IS_MY);
        emptyView = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new OnlineEmoticonAdapter(emoticons);
        adapter.bindToRecyclerView(recyclerView);
        // The next page is worked out from the last page shown, so after page 2 arrives the next
        // request is for page 3.
        adapter.setOnLoadMoreListener(() -> load(page + 1), recyclerView);
        adapter.setOnItemTouchListener(this::onItemTouch);
    }

    @Override
    protected void initListener() {
        // Subscribes before the first load, so an upload event that follows is not missed.
        EventBusHelper.registerIfAbsent(this);
        load(1);
    }

    private void load(final int page) {
        RetrofitClient.getInstance().getApiService().getOnlineStickers(starId, page, PAGE_SIZE, isMy)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String json) {
                        List<EmoticonBean> list = JsonUtils.parseList(json, EmoticonBean.class);
                        showPage(page, list == null ? new ArrayList<>() : list);
                    }

                    // Parsed and shown exactly like onSuccess, so either kind of response fills
                    // the same list.
                    @Override
                    protected void onEncryptedData(String json) {
                        List<EmoticonBean> list = JsonUtils.parseList(json, EmoticonBean.class);
                        showPage(page, list == null ? new ArrayList<>() : list);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Marks load-more as failed so the adapter can offer the page again; a
                        // failing first load also lands here, with a toast.
                        adapter.loadMoreFail();
                        ToastUtils.show(msg);
                    }
                });
    }

    private void showPage(int page, List<EmoticonBean> list) {
        this.page = page;
        // Page 1 replaces the list; this covers both the first load and the reloads after an
        // upload.
        if (page == 1) {
            emoticons.clear();
        }
        emoticons.addAll(list);
        adapter.notifyDataSetChanged();
        // For example, 30 stickers call loadMoreComplete and more can follow, while 12, or none,
        // end loading.
        if (list.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        // Checks the whole list, not just this page, so the empty text shows only when nothing at
        // all has loaded.
        emptyView.setVisibility(emoticons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A short tap chooses the sticker; holding past the long-press time shows it larger until released.
     */
    private boolean onItemTouch(View view, MotionEvent event, int position) {
        // Positions outside the list consume the event and do nothing.
        if (position < 0 || position >= emoticons.size()) {
            return true;
        }
        final EmoticonBean emoticon = emoticons.get(position);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press replaces the stored runnable; because the field is shared, only the
                // latest press's preview can be removed.
                pendingPreview = () -> showPreview(view, emoticon);
                view.postDelayed(pendingPreview, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                // Removes a preview that has not run yet, so a quick tap never opens it.
                view.removeCallbacks(pendingPreview);
                // Once the preview has appeared, release only closes it and nothing is chosen.
                if (previewPopup != null && previewPopup.isShowing()) {
                    previewPopup.dismiss();
                } else {
                    choose(emoticon);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending preview and closes an open one without
                // choosing anything.
                view.removeCallbacks(pendingPreview);
                if (previewPopup != null && previewPopup.isShowing()) {
                    previewPopup.dismiss();
                }
                break;
            default:
                break;
        }
        // Returns true for every event, so the item consumes all of its touches.
        return true;
    }

    private void showPreview(View anchor, EmoticonBean emoticon) {
        // The popup is created once and reused for every later preview.
        if (previewPopup == null) {
            previewPopup = new EmoticonPreviewPopup(activity);
        }
        previewPopup.loadImage(emoticon.url);
        previewPopup.showAsDropDown(anchor);
    }

    private void choose(EmoticonBean emoticon) {
        Intent data = new Intent();
        data.putExtra(EXTRA_EMOTION_RESULT, emoticon);
        // Finishes the host activity with RESULT_OK and the sticker under EXTRA_EMOTION_RESULT.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Delivered on the main thread because the reload updates the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handUploadEmoticonEvent(CancelEvent event) {
        load(1);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.removeStickyEvent(this);
        // Closes an open preview so the popup does not stay on screen after the fragment is gone.
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
        super.onDestroy();
    }
}
