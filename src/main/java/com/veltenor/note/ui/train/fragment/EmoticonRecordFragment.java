/*
 * Shows the user's uploaded emoticons as a paged grid with three columns. The presenter loads
 * pages, and showEmoticons fills the shared emoticons list, which is also the adapter's data. The
 * first page adds a placeholder entry (itemType 2) at the front, and tapping it opens the upload
 * screen. Tapping a real emoticon (itemType 1) opens a photo viewer whose delete action goes
 * through the presenter, which then calls back onEmoticonDeleted. EventBus events keep the list
 * current: ContentEvent and TitleEvent switch one item's is_original flag by URL, while
 * CancelEvent and ImportEvent reload the first page.
 */
package com.veltenor.note.ui.train.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.CancelEvent;
import com.veltenor.note.event.ContentEvent;
import com.veltenor.note.event.ImportEvent;
import com.veltenor.note.event.LoadEvent;
import com.veltenor.note.event.TitleEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.ui.train.adapter.EmoticonRecordAdapter;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.contract.EmoticonRecordContract;
import com.veltenor.note.ui.train.presenter.EmoticonRecordPresenter;
import com.veltenor.note.widget.transform.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class EmoticonRecordFragment extends MvpBaseFragment<EmoticonRecordPresenter> implements EmoticonRecordContract.View2 {

    private EmoticonRecordAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Only separates the first page from later pages in showEmoticons, since later requests are
     * keyed by image_id rather than by this number.
     */
    private int page = 1;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by an
     * adapter notify or a data reset.
     */
    private List<EmoticonBean> emoticons;

    private void initViews() {
        emoticons = new ArrayList<>();
        recyclerView = (RecyclerView) findView(R.id.rv_emoticon_record);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new EmoticonRecordAdapter(emoticons);
        recyclerView.setAdapter(adapter);

        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_emoticon_record, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("其他用户使用你上传的表情包进行语料创作上线后,你就能获得用户对你表情包的心动值哦，同时,你的角色也会用你给的表情包回复你啦(๑•̀ㅂ•́)و✧");
        ImageView emptyImageView = emptyView.findViewById(R.id.iv_empty);
        // Loads the rounded upload icon into a SimpleTarget and sets it on the empty view's image
        // by hand.
        ImageLoaderManager.withFragment(this)
                .load(R.drawable.icon_upload_emoticon)
                .transform(new GlideRoundTransform(15))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        emptyImageView.setImageDrawable(resource);
                    }
                });
        adapter.setEmptyView(emptyView);
        // Opens the same upload screen, with intent_type 2, as tapping the placeholder item.
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectSignatureStarActivity.class);
                intent.putExtra("intent_type", 2);
                startActivity(intent);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With an empty list there is no last item to page from, so the load-more request
                // is skipped.
                if (emoticons.size() > 0) {
                    page += 1;
                    // Uses the last item's image_id as the starting point for the next 20 items.
                    // The first load passes 1 instead.
                    presenter.loadPage(emoticons.get(emoticons.size() - 1).image_id, 20);
                }
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position >= emoticons.size()) {
                    return;
                }

                EmoticonBean emoticon = emoticons.get(position);
                // Only itemType 1 entries open the viewer, and every other type opens the upload
                // screen.
                if (emoticon.itemType == 1) {
                    List<PhotoViewDialog.PhotoItem> photos = new ArrayList<>();
                    // The viewer gets only the real emoticons, so its indexes leave out the
                    // placeholder and differ from indexes in emoticons.
                    for (EmoticonBean be : emoticons) {
                        if (be.itemType == 1) {
                            PhotoViewDialog.PhotoItem photoItem = new PhotoViewDialog.PhotoItem();
                            photoItem.url = be.url;
                            photoItem.chatLog = null;
                            photoItem.showDelete = true;
                            photoItem.showBottom = true;
                            photoItem.showLike = false;
                            photos.add(photoItem);
                        }
                    }
                    PhotoViewDialog photoViewDialog = new PhotoViewDialog(getActivity(), photos,
                            photos.indexOf(new PhotoViewDialog.PhotoItem(emoticon.url, true)), true);
                    photoViewDialog.setPhotoViewListener(new PhotoViewDialog.PhotoViewListener() {
                        @Override
                        public void onDelete(int index, String url) {
                            // Turns the viewer's URL back into a position in emoticons, because
                            // the viewer's index skips the placeholder. With the placeholder
                            // followed by a and b, deleting b gives viewer index 1 but list
                            // position 2. If no URL matches, the position stays 0.
                            int pos = 0;
                            for (int i = 0; i < emoticons.size(); i++) {
                                if (emoticons.get(i).url.equals(url)) {
                                    pos = i;
                                    break;
                                }
                            }
                            presenter.deleteEmoticon(pos, url);
                        }
                    });
                    photoViewDialog.showDialog();
                } else {
                    Intent intent = new Intent(activity, SelectSignatureStarActivity.class);
                    intent.putExtra("intent_type", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Removes the deleted item from the list. If the only entry left is not a real emoticon, which
     * is the placeholder, it is removed too so that the adapter can show its empty view. It then
     * posts a LoadEvent.
     */
    @Override
    public void onEmoticonDeleted(int index) {
        ToastUtils.showSuccess("删除成功");
        emoticons.remove(index);
        adapter.notifyItemRangeRemoved(index, 1);

        if (emoticons.size() == 1) {
            if (emoticons.get(0).itemType != 1) {
                emoticons.remove(0);
                adapter.notifyItemRangeRemoved(0, 1);
            }
        }

        EventBusHelper.post(new LoadEvent());
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected EmoticonRecordPresenter createPresenter() {
        return new EmoticonRecordPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emoticon_record;
    }

    @Override
    protected void initView(View view) {
        // Registers with EventBus before the views are built, so the @Subscribe handlers below can
        // receive events.
        EventBusHelper.registerIfAbsent(this);

        initViews();
    }

    @Override
    protected void initListener() {
        // Starts with the first 20 items, using 1 as the first argument while page is still 1.
        presenter.loadPage(1, 20);
    }

    @Override
    public void showEmoticons(List<EmoticonBean> models) {
        // An empty reply on the first page clears the list so that the empty view shows. On later
        // pages it only tells the adapter that there is nothing more to load.
        if (models.size() == 0) {
            if (page == 1) {
                emoticons.clear();
                if (adapter.getData().size() == 0) {
                    adapter.setNewData(emoticons);
                } else {
                    adapter.replaceData(emoticons);
                }
            }
            adapter.loadMoreEnd();
        } else {
            if (page == 1) {
                emoticons.clear();

                // The placeholder carries an empty URL and itemType 2, so the URL match in
                // onDelete and the event handlers never chooses it for a non-empty URL. A first
                // page of 20 items leaves 21 entries.
                EmoticonBean emoticonBean = new EmoticonBean();
                emoticonBean.itemType = 2;
                emoticonBean.url = "";
                emoticons.add(emoticonBean);
            }
            emoticons.addAll(models);

            // setNewData is used while the adapter still holds no data, and replaceData
            // afterwards. Both are given the same shared list.
            if (adapter.getData().size() == 0) {
                adapter.setNewData(emoticons);
            } else {
                adapter.replaceData(emoticons);
            }
            adapter.loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handCancelSingnatureEvent(ContentEvent event) {
        String url = event.content;
        for (int i = 0; i < emoticons.size(); i++) {
            if (TextUtils.equals(url, emoticons.get(i).url)) {
                emoticons.get(i).is_original = 0;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handSignatureSuccessEvent(TitleEvent event) {
        String url = event.title;
        for (int i = 0; i < emoticons.size(); i++) {
            if (TextUtils.equals(url, emoticons.get(i).url)) {
                emoticons.get(i).is_original = 1;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handUploadEmoticonEvent(CancelEvent event) {
        // Resets page before loading, so that showEmoticons treats the reply as a first page and
        // rebuilds the list with the placeholder.
        page = 1;
        presenter.loadPage(1, 20);
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerRefreshEvent(ImportEvent importEvent) {
        // A refresh happens only while this fragment is visible, and the event is dropped
        // otherwise.
        if (isSupportVisible()) {
            page = 1;
            presenter.loadPage(1, 20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, the grid scrolls back to its first cell.
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
