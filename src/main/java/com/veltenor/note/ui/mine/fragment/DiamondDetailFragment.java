/*
 * Lists the user's diamond income and spending records. initView sets up the title, back button,
 * list and empty view; initListener then calls loadRecords once. A successful response refills
 * recordList in place and notifies the adapter. A failure shows a toast and leaves the list
 * unchanged.
 */
package com.veltenor.note.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.adapter.DiamondDetailAdapter;
import com.veltenor.note.ui.mine.bean.DiamondDetail;
import com.veltenor.note.ui.mine.bean.DiamondRecordWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DiamondDetailFragment extends BaseFragment {

    private DiamondDetailAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled rather than replaced, so
     * the adapter sees each update.
     */
    private List<DiamondDetail> recordList = new ArrayList<>();

    private void loadRecords() {
        RetrofitClient.getInstance()
                .getApiService().getDiamondRecords()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DiamondRecordWrapper>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DiamondRecordWrapper data) {
                        // Responses arriving after detach are ignored, and a null body keeps the
                        // old records.
                        if (isDetached()) return;
                        if (data == null) return;
                        recordList.clear();
                        // A null list in the response leaves recordList empty, which brings up the
                        // empty view.
                        if (data.list != null)
                            recordList.addAll(data.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    private void onBackClick(View view) {
        pop();
    }

    public static DiamondDetailFragment newInstance() {
        Bundle args = new Bundle();
        DiamondDetailFragment fragment = new DiamondDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        setTitleText("钻石收支记录");
        setSaveVisible(false);
        setBackClickListener(this::onBackClick);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DiamondDetailAdapter(recordList);
        View emptyView = View.inflate(activity, R.layout.empty_diamond_record, null);
        // The empty view appears whenever recordList is empty, including before the first response
        // arrives.
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        loadRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diamond_detail;
    }
}
