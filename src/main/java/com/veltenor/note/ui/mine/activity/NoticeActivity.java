package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.DeleteEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.ui.mine.adapter.NoticeAdapter;
import com.veltenor.note.ui.mine.bean.MessageNum;
import com.veltenor.note.ui.mine.bean.NoticeWrapper;
import com.veltenor.note.ui.mine.contract.NoticeContract;
import com.veltenor.note.ui.mine.dialog.PhotoPreviewDialog;
import com.veltenor.note.ui.mine.presenter.NoticePresenter;
import com.veltenor.note.widget.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 */
public class NoticeActivity extends MvpBaseActivity<NoticePresenter> implements NoticeContract.NoticeView {
    /**
     * Screens the unread notices loaded page by page, and marks notices read one at a time or all
     * together.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int page = 1;
    private int pageSize = 10;
    private List<NoticeWrapper.Notice> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    private PhotoPreviewDialog picDialog;
    private MessageNum messageNum;

    @Override
    public void showNotices(List<NoticeWrapper.Notice> noticeWrapper) {
        refreshLayout.setRefreshing(false);
        // A null or empty result leaves the list and load-more state as they were. Only the
        // refresh spinner is stopped.
        if (noticeWrapper == null || noticeWrapper.size() == 0) {
            return;
        }
        // Page 1 comes from the first load or a pull-to-refresh, so it replaces the whole list.
        // Later pages are appended.
        if (this.page == 1) {
            notices.clear();
            notices.addAll(noticeWrapper);
        } else {
            notices.addAll(noticeWrapper);
        }
        adapter.notifyDataSetChanged();
        // A short page means there are no more pages, e.g. 7 items when pageSize is 10 ends
        // load-more.
        if (noticeWrapper.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRecycler();
        setRefreshListener();
    }

    @Override
    protected void initListener() {
        presenter.loadNotices(page, pageSize);
    }

    @Override
    public void showNoticeError(String msg) {
        // Undoes the page++ from onLoadMoreRequested, so the next load-more asks for the same page
        // again.
        page--;
        adapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }


    @Override
    public NoticePresenter createPresenter() {
        return new NoticePresenter();
    }


    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes showNotices replace the list instead of appending to
                // it.
                page = 1;
                refreshLayout.setRefreshing(true);
                presenter.loadNotices(page, pageSize);
            }
        });
    }

    private void initRecycler() {
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        recyclerView = findViewById(R.id.recycler_notice);
        adapter = new NoticeAdapter(notices);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        View header = LayoutInflater.from(this).inflate(R.layout.header_notice, recyclerView, false);
        final TextView headerTextView = header.findViewById(R.id.tv_message_num);
        final View messageView = header.findViewById(R.id.message_view);
        if (getIntent() != null) {
            // The extra may be missing. In that case the badge keeps whatever its layout shows.
            messageNum = (MessageNum) getIntent().getSerializableExtra(AppConstants.NOTICE_UNREAD);
            if (messageNum != null) {
                updateUnreadBadge(headerTextView, messageNum.unread_private);
            }
        }
        messageView.setOnClickListener(v -> onMessageViewClick(headerTextView, v));

        adapter.addHeaderView(header);
        // Load-more is switched off while the visible items do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // i is the data index, not counting the header, so it indexes notices directly.
                NoticeWrapper.Notice notice = notices.get(i);
                if (notice.isLikeReply()) {
                    Intent intent = new Intent(NoticeActivity.this, TrainPreviewActivity.class);
                    intent.putExtra(AppConstants.replyContentId, notice.autokid);
                    startActivity(intent);
                } else {
                    // One dialog is built lazily and reused. The image URL is set on it again for
                    // every click.
                    if (picDialog == null) {
                        picDialog = new PhotoPreviewDialog(NoticeActivity.this, notice.getOriginalPicUrl());
                    }
                    picDialog.setImageUrl(notice.getOriginalPicUrl());
                    picDialog.show();
                }
                if (notice.isUnRead()) {
                    // Stores the read time as whole seconds since the epoch, cast to int.
                    notice.setReaded((int) (System.currentTimeMillis() / 1000L));
                    // The adapter position is one more than the list index because the header
                    // added in initRecycler sits at position 0.
                    adapter.notifyItemChanged(i + 1);
                    presenter.markNoticeRead(String.valueOf(notice.autokid));
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. showNoticeError rolls it back if the
                // request fails.
                page++;
                presenter.loadNotices(page, pageSize);
            }
        }, recyclerView);
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.load_more_view;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.loading_tv;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.loading_err;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.loading_end;
            }
        });
    }

    private void initTitleBar() {
        TextView tvTitle = findViewById(R.id.center_title);
        TextView tvSave = findViewById(R.id.tv_save);
        tvTitle.setText("提醒");
        ViewUtils.applyTitleStyle(tvTitle);
        Drawable drawable = getResources().getDrawable(R.drawable.clean_icon);
        tvSave.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvSave.setText("");
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(65);
                // Every unread notice is marked locally, then the server is told once with
                // markAllNoticesRead.
                for (int i = 0; i < notices.size(); i++) {
                    NoticeWrapper.Notice notice = notices.get(i);
                    if (notice.isUnRead()) {
                        notice.setReaded((int) (System.currentTimeMillis() / 1000L));
                        // The adapter position is i + 1 because of the header row at position 0.
                        adapter.refreshItem(i + 1);
                    }
                }
                presenter.markAllNoticesRead();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onMessageViewClick(final TextView tv, View view) {

        EventTracker.track(66);

        // The badge is hidden after 1 s and DeleteEvent is posted after 2 s. MessageActivity is
        // started at once, without waiting for either.
        postDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        });

        postDelayed(2000L, new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new DeleteEvent());
            }
        });

        Intent toActivity = new Intent(this, MessageActivity.class);
        startActivity(toActivity);
    }

    /**
     * 0 hides the badge. 1–99 shows the number. Above 99 it shows "99+" on a wider 29×17 dp badge
     * with its own background.
     */
    private void updateUnreadBadge(TextView tvUnread, int unread) {
        if (unread == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            // 大于99时，改变宽高和背景
            if (unread > 99) {
                tvUnread.setText(String.format("%d+", 99));
                ViewGroup.LayoutParams params = tvUnread.getLayoutParams();
                params.width = DensityUtils.dp2px(29.0F);
                params.height = DensityUtils.dp2px(17.0F);
                tvUnread.setLayoutParams(params);
                tvUnread.setBackgroundResource(R.drawable.shape_notice_99_more);
            } else {
                tvUnread.setText(String.valueOf(unread));
            }
        }
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }
}
