/*
 * Shows a status-filtered list of mails in a pull-to-refresh RecyclerView with load-more paging,
 * created by newInstance from a status code and a delay flag. initView builds the list, the
 * adapter and the listeners, and initListener then reads the arguments, sets the empty view and
 * the bottom hint, and makes the first request. Every fetch goes through loadMails, which gets a
 * page by offset and either replaces or appends to mailList, the list the adapter shows. A
 * PostMailEvent from the event bus reloads the counts and the first page, and counts reach the
 * host through CountListener.
 */
package com.veltenor.note.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.veltenor.note.R;
import com.veltenor.note.event.PostMailEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.mailbox.MailActionHandler;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.adapter.SubLetterAdapter;
import com.veltenor.note.ui.mine.bean.DDPostMail;
import com.veltenor.note.ui.mine.bean.DDPostMailWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SubLetterFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private SubLetterAdapter adapter;
    /**
     * Status code sent with every request; 0 is the default when no arguments are set.
     */
    private int postMailStatus;
    private MailActionHandler mailActionHelper;
    /**
     * Gets the counts from each non-empty page and from loadCounts; it may be null, and each call
     * site checks it before use.
     */
    public CountListener countListener;
    /**
     * List handed to the adapter; loadMails edits it in place and then calls only
     * notifyDataSetChanged, which relies on the adapter showing this same list.
     */
    private List<DDPostMail> mailList = new ArrayList<>();
    private boolean delayEnabled = false;

    @Override
    protected void initView(View rootView) {
        // Registering here lets mailSignSuccess receive PostMailEvent.
        EventBusHelper.registerIfAbsent(this);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SubLetterAdapter(mailList);
        recyclerView.setAdapter(adapter);
        mailActionHelper = new MailActionHandler(this, true);
        // A tap on a row opens the mail's express page, while a tap on a child view goes to the
        // action handler along with the clicked view.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onMailItemClick(adapter, view, position);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onMailChildClick(adapter, view, position);
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from offset 0, so loadMails replaces the list
                // instead of appending to it.
                refreshLayout.setRefreshing(true);
                loadMails(0);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset is the number of mails already held: with 20 loaded, the next request
                // starts at offset 20 and its page is appended.
                loadMails(mailList.size());
            }
        }, recyclerView);
        // Footer that maps the loading, failed and end states to views in load_more_view.
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.load_more_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.loading_end;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.loading_err;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.loading_tv;
            }
        });
    }

    @Override
    protected void initListener() {
        // Keys must match those written in newInstance; with no arguments the status is 0 and
        // delay is off.
        postMailStatus = getArguments() == null ? 0 : getArguments().getInt("post_mail_status");
        delayEnabled = getArguments() != null && getArguments().getBoolean("delay");
        // showEmptyView uses the adapter, so this needs initView to have run first.
        showEmptyView();
        updateBottomView();
        loadMails(0);
        // When delay is enabled, a second load from offset 0 runs 2 seconds later. It replaces
        // the list rather than appending to it.
        if (delayEnabled) {
            postDelayed(2000L, new Runnable() {
                @Override
                public void run() {
                    loadMails(0);
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_letter;
    }

    /**
     * Status codes as used here: 0 all, 1 receivable, 2 received, 3 pending, 5 refunded.
     */
    private boolean isAllStatus() {
        return postMailStatus == 0;
    }

    private boolean isRefundedStatus() {
        return postMailStatus == 5;
    }

    private boolean isReceivableStatus() {
        return postMailStatus == 1;
    }

    private boolean isReceivedStatus() {
        return postMailStatus == 2;
    }

    private boolean isPendingStatus() {
        return postMailStatus == 3;
    }

    private void onMailItemClick(BaseQuickAdapter adapter, View view, int position) {
        DDPostMail mail = (DDPostMail) adapter.getData().get(position);
        mailActionHelper.openExpressPage(mail);
    }

    private void onMailChildClick(BaseQuickAdapter adapter, View view, int position) {
        DDPostMail mail = (DDPostMail) adapter.getData().get(position);
        mailActionHelper.onClick(view, mail);
    }

    /**
     * Status and flag go into the arguments Bundle rather than into fields, so initListener reads
     * them back through getArguments().
     */
    public static SubLetterFragment newInstance(int status, boolean delayEnabled) {
        Bundle args = new Bundle();
        args.putInt("post_mail_status", status);
        args.putBoolean("delay", delayEnabled);
        SubLetterFragment fragment = new SubLetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateBottomView() {
        // The bottom hint is shown only for refunded status 5.
        rootView.findViewById(R.id.tv_bottom).setVisibility(isRefundedStatus() ? View.VISIBLE : View.GONE);
    }

    private void showEmptyView() {
        // Inflated on each call and set as the adapter's empty view; status 0 and any code without
        // its own branch get the general message.
        View emptyView = View.inflate(activity, R.layout.empty_my_letter, null);
        TextView descView = emptyView.findViewById(R.id.tv_desc);
        if (isPendingStatus()) {
            descView.setText("你没有待收取的信件呢~");
        } else if (isReceivedStatus()) {
            descView.setText("你没有已收取的信件呢~");
        } else if (isRefundedStatus()) {
            descView.setText("你没有已退件的信件呢~");
        } else if (isReceivableStatus()) {
            descView.setText("你没有可收取的信件呢~");
        } else {
            descView.setText("你还没有信件呢~");
        }
        adapter.setEmptyView(emptyView);
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    @Subscribe
    public void mailSignSuccess(PostMailEvent event) {
        if (isDetached()) {
            return;
        }
        loadCounts();
        loadMails(0);
        LogUtils.debug("SubLetterFragment", "mailSignSuccess");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }


    /**
     * Requests the first page only to read its counts for the listener; the list is left alone and
     * failures are ignored.
     */
    private void loadCounts() {
        RetrofitClient.getInstance()
                .getApiService()
                .getPostMails(postMailStatus, 0)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DDPostMailWrapper>() {
                    @Override
                    protected void onSuccess(DDPostMailWrapper t) {
                        if (isDetached()) {
                            return;
                        }
                        if (t == null) {
                            return;
                        }
                        if (countListener != null) {
                            countListener.onCountsChanged(t.counts);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Fetches the page at offset for the current status. Offset 0 replaces mailList and a larger
     * offset appends, so the first load, refresh and event reloads pass 0 while load-more passes
     * the current size.
     */
    private void loadMails(final int offset) {
        RetrofitClient.getInstance()
                .getApiService()
                .getPostMails(postMailStatus, offset)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DDPostMailWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        // Any failure marks the footer as failed and stops the spinner, whichever
                        // request started it.
                        adapter.loadMoreFail();
                        ToastUtils.show(msg);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onSuccess(DDPostMailWrapper t) {
                        if (isDetached()) {
                            return;
                        }
                        // The spinner stops before the null check, so a null body still ends
                        // refreshing.
                        refreshLayout.setRefreshing(false);
                        if (t == null) {
                            return;
                        }
                        // An empty page leaves the counts untouched and clears the list only at
                        // offset 0. The footer moves to the end state only when the server reports over.
                        if (t.list == null || t.list.size() == 0) {
                            if (offset == 0) {
                                mailList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (t.over) {
                                adapter.loadMoreEnd();
                            }
                            return;
                        }
                        LogUtils.debug("SubLetterFragment", "getPostMailList:" + t.list.size());
                        // Counts are forwarded only for non-empty pages.
                        if (countListener != null) {
                            countListener.onCountsChanged(t.counts);
                        }
                        if (offset == 0) {
                            mailList.clear();
                        }
                        if (t.list != null) {
                            mailList.addAll(t.list);
                        }
                        adapter.notifyDataSetChanged();
                        // over marks the last page: the footer shows the end state and stops
                        // asking for more; otherwise it goes back to idle for the next load-more.
                        if (t.over) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Called with the counts field of a page result.
     */
    public interface CountListener {
        void onCountsChanged(DDPostMailWrapper.Count count);
    }


}
