/*
 * Shows the user's private messages as a vertical list inside a pull-to-refresh layout. initView
 * builds the title bar, the list and a detached empty-state view, and initListener then shows a
 * loading dialog and asks the presenter for page 1. The presenter answers through showMessages or
 * showMessageError, which both stop the refresh spinner and dismiss that dialog. The page counter
 * and the messages list are shared by the refresh listener and these callbacks: each pull raises
 * page, and each successful page is appended and the whole list re-sorted by send_time, so all
 * loaded pages form one oldest-first list.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.ui.mine.adapter.MessageAdapter;
import com.veltenor.note.ui.mine.bean.MessageWrapper;
import com.veltenor.note.ui.mine.contract.MessageContract;
import com.veltenor.note.ui.mine.dialog.LoadingDialog2;
import com.veltenor.note.ui.mine.presenter.MessagePresenter;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私信
 */
public class MessageActivity extends MvpBaseActivity<MessagePresenter> implements MessageContract.MessageView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MessageAdapter adapter;
    private View emptyView;
    /**
     * Passed to MessageAdapter when it is created; showMessages appends to and sorts this list,
     * then calls notifyDataSetChanged to redraw.
     */
    private List<MessageWrapper.ListEntity> messages = new ArrayList<>();
    /**
     * Becomes true after the first page-1 load with data has scrolled to the last row, so later
     * loads leave the scroll position alone.
     */
    private boolean scrolledToBottom;
    /**
     * Page number of the last request, starting at 1; each pull raises it and showMessageError
     * lowers it again, so a failed page is asked for again on the next pull.
     */
    private int page = 1;
    private int pageSize = 10;
    private TextView emptyTextView;
    private LoadingDialog2 loadingDialog;

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载下一页
                page = page + 1;
                swipeRefreshLayout.setRefreshing(true);
                presenter.loadMessages(page, pageSize);
            }
        });
    }


    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.normal_yellow);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_notice);
        // The adapter is built over the list before any data arrives, so it starts empty until
        // showMessages fills it.
        adapter = new MessageAdapter(messages);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adds transparent spacing to the rows, given as 25dp and converted to pixels for the
        // screen's density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, DensityUtils.dp2px(25.0F), getResources().getColor(R.color.transparent)));

        //emptyView
        emptyView = View.inflate(this, R.layout.empty_comment, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_desc);
        TextView clickView = (TextView) emptyView.findViewById(R.id.tv_click);
        // The empty layout's click action is hidden, so the empty state shows only the description
        // text.
        clickView.setVisibility(View.GONE);
    }


    private void initTitleBar(){
        TextView titleView = findViewById(R.id.tv_title);
        TextView saveView = findViewById(R.id.tv_save);
        titleView.setText("私信");
        ViewUtils.applyTitleStyle(titleView);
        saveView.setVisibility(View.GONE);
        findViewById(R.id.cl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //当消息为空时展示空View(通知为空时展示)
    private void showEmptyNotice() {
        emptyTextView.setText("还没有收到过通知呢");
        adapter.setEmptyView(emptyView);
    }

    //加载失败时展示
    private void showLoadError() {
        emptyTextView.setText("数据加载出错了");
        adapter.setEmptyView(emptyView);
    }


    @Override
    protected void initView() {
        initTitleBar();
        initViews();
        setupRefresh();
    }

    @Override
    protected void initListener() {
        // The dialog is created here and dismissed in both presenter callbacks, which dereference
        // it, so this method must run before any result arrives.
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
        presenter.loadMessages(page, pageSize);
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter();
    }


    @Override
    public void showMessages(MessageWrapper wrapper) {
        swipeRefreshLayout.setRefreshing(false);
        // Runs on every success, including a null wrapper, so it replaces any error text left by
        // an earlier failure with the no-notice text.
        showEmptyNotice();
        loadingDialog.dismiss();

        if (wrapper == null) {
            return;
        }

        // A null or empty list changes nothing: messages, page and the scroll position keep their
        // values.
        List<MessageWrapper.ListEntity> list = wrapper.list;
        if (list != null && list.size() != 0) {
            messages.addAll(list);
            //根据发送时间排序、升序从小到大
            Collections.sort(messages, new Comparator<MessageWrapper.ListEntity>() {
                @Override
                public int compare(MessageWrapper.ListEntity notification1, MessageWrapper.ListEntity notification2) {
                    long send_time1 = notification1.send_time;
                    long send_time2 = notification2.send_time;
                    if (send_time1 > send_time2) {
                        return 1;
                    } else if (send_time1 == send_time2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            adapter.notifyDataSetChanged();
            // Only a successful page-1 load jumps to the last row, which holds the largest
            // send_time after the sort; from then on scrolledToBottom stays true.
            if (!scrolledToBottom && page == 1) {
                if (messages.size() > 0) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
                scrolledToBottom = true;
            }
        }
    }

    @Override
    public void showMessageError(String message) {
        // Undoes the increment made by the pull. If the first load fails, page drops from 1 to 0,
        // so the next pull asks for page 1 again.
        page--;
        adapter.loadMoreFail();
        swipeRefreshLayout.setRefreshing(false);
        showLoadError();
        loadingDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

}
