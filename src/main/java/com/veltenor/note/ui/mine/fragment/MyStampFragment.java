/*
 * Lists the user's stamps in a three-column grid with a tappable header and an empty-state view.
 * `initView` registers for events, builds the grid and ties the adapter to the fragment's own
 * `mails` list. `initListener` makes the first request. `loadMails` refills that list in place
 * from the network and refreshes the adapter, and each MailEvent received triggers the same
 * reload. Tapping the header or the empty view's button opens BuyStampFragment.
 */
package com.veltenor.note.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.event.MailEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.adapter.MyStampAdapter;
import com.veltenor.note.ui.mine.bean.Mail;
import com.veltenor.note.ui.mine.bean.MailWrapper;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.decoration.MediaGridInset;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyStampFragment extends BaseFragment {

    /**
     * The adapter holds this same list, so results are copied into it in place and the reference
     * is never replaced.
     */
    private List<Mail> mails = new ArrayList<>();
    private MyStampAdapter adapter;

    private void loadMails() {
        // Delivery goes through the project's scheduler transformer; failures only show the
        // message as a toast and leave the list unchanged.
        RetrofitClient.getInstance().getApiService().getMyStamps()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MailWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void onSuccess(MailWrapper data) {
                        // A null result, or a response that arrives after detaching, is dropped
                        // without touching the list.
                        if (data == null || isDetached()) {
                            return;
                        }
                        // Clearing before adding replaces the old contents, so a null `list`
                        // leaves the grid empty and the adapter shows the empty view.
                        mails.clear();
                        if (data.list != null) {
                            mails.addAll(data.list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the base fragment through
                        // `addDisposable`.
                        addDisposable(d);
                    }
                });
    }

    private void onBackClick(View view) {
        pop();
    }

    public static MyStampFragment newInstance() {
        Bundle args = new Bundle();
        MyStampFragment fragment = new MyStampFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onBuyClick(View view) {
        start(BuyStampFragment.newInstance());
    }

    private void onHeaderClick(View view) {
        start(BuyStampFragment.newInstance());
    }

    /**
     * Any MailEvent reloads the whole list, so a new purchase shows up here.
     */
    @Subscribe
    public void buyStampEvent(MailEvent event) {
        if (isDetached()) {
            return;
        }
        loadMails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events for this subscriber are removed when the fragment is destroyed, matching
        // the registration made in `initView`.
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initView(View view) {
        EventBusHelper.registerIfAbsent(this);
        setTitleText("我的邮票");
        setSaveVisible(false);
        setBackClickListener(this::onBackClick);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new MyStampAdapter(mails);
        recyclerView.setAdapter(adapter);
        // The inset decoration is set for three columns to match the grid, with 25dp spacing.
        recyclerView.addItemDecoration(new MediaGridInset(3, DensityUtils.dp2px(25), false));
        View empty = View.inflate(activity, R.layout.empty_my_stamp, null);
        empty.findViewById(R.id.tv_more).setOnClickListener(this::onBuyClick);
        // The empty view's "more" button opens the same purchase screen as the header.
        adapter.setEmptyView(empty);
        View header = View.inflate(activity, R.layout.header_my_stamp, null);
        header.setOnClickListener(this::onHeaderClick);
        adapter.addHeaderView(header);
        adapter.setHeaderViewAsFlow(true);
    }

    @Override
    protected void initListener() {
        // Makes the first load; later loads come only from `buyStampEvent`.
        loadMails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_stamp;
    }
}
