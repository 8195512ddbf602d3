/*
 * Tracks how far down a RecyclerView the user has scrolled and queues the ids of items that come
 * into view past the furthest point reached so far. attach resets the positions, reports what is
 * visible at once, and reports again on every scroll-state change. Each report asks the IdProvider
 * for the ids between the previous and the new bottom-most position. A repeating timer drains the
 * queue and posts the ids with the current type to reportExposure. The position counters, type and
 * queue are shared by every list attached to the single instance.
 */
package com.veltenor.note.ui.common.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance. It collects ids of items scrolled into view and sends them every 5 s to
 * reportExposure. The timer starts in the constructor, and attach() restarts it after stop().
 */
public class ScrollExposureHelper {


    /**
     * The request payload: a list of items, each grouping ids under one type. The timer always
     * sends exactly one item.
     */
    public static class ExposureBatch {
        public List<ExposureItem> items;

        public ExposureBatch(List<ExposureItem> items) {
            this.items = items;
        }
    }

    public static class ExposureItem {
        public String type; //类型
        public List<String> ids; // ID

        public ExposureItem(String type, List<String> ids) {
            this.type = type;
            this.ids = ids;
        }
    }

    /**
     * Called with the previous and the new bottom-most adapter position; whether the bounds are
     * inclusive is up to the implementation. Returning null means there is nothing to queue.
     */
    public interface IdProvider {
        List<String> getIds(int begin, int end);
    }

    /**
     * Holds ids waiting for the next tick. The contains check keeps an id from appearing twice in
     * one batch, but an id already sent can be queued again after a later attach.
     */
    private BlockingQueue<String> pendingIds = new LinkedBlockingQueue<>();

    private Disposable disposable;
    private String type;

    private int curMaxPosition;  // 当前滑到底部的 位置
    private int lastMaxPosition; // 上次滑到底部的位置


    public static ScrollExposureHelper instance;

    public static ScrollExposureHelper getInstance() {
        if (instance == null) {
            instance = new ScrollExposureHelper();
        }
        return instance;
    }

    private int maxOf(int[] data) {
        int result = data[0];
        for (int i : data) {
            result = Math.max(i, result);
        }
        return result;
    }

    private int minOf(int[] data) {
        int result = data[0];
        for (int i : data) {
            result = Math.min(i, result);
        }
        return result;
    }

    private void reportVisibleItems(RecyclerView recyclerView, IdProvider idProvider) {

        if (recyclerView == null || idProvider == null) {
            return;
        }

        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            View itemView;
            int realPosition, firstPosition, lastPosition;

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                firstPosition = manager.findFirstVisibleItemPosition();
                lastPosition = manager.findLastVisibleItemPosition();
                // The child index last minus first picks the last laid-out visible child, and its
                // adapter position becomes realPosition. GridLayoutManager extends
                // LinearLayoutManager, so grids take this branch.
                itemView = manager.getChildAt(lastPosition - firstPosition);
                if (itemView == null) {
                    return;
                }
                realPosition = manager.getPosition(itemView);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                final int[] firstPositions = new int[manager.getSpanCount()];
                final int[] lastPositions = new int[manager.getSpanCount()];
                manager.findFirstVisibleItemPositions(firstPositions);
                manager.findLastVisibleItemPositions(lastPositions);

                // Across spans, the smallest first position and the largest last position bound
                // what is visible.
                firstPosition = minOf(firstPositions);
                lastPosition = maxOf(lastPositions);

                itemView = manager.findViewByPosition(lastPosition);
                if (itemView == null) {
                    return;
                }
                realPosition = manager.getPosition(itemView);
            } else {
                return;
            }

            LogUtils.debug("ScrollExposureHelper", "mFirstVisiblePosition:" + firstPosition + " mLastVisiblePosition:" + lastPosition + "realPosition:" + realPosition + " lastMaxPosition:" + lastMaxPosition + " curMaxPosition:" + curMaxPosition);
            // Only forward progress counts. Example: a bottom item of 5 after attach gives
            // getIds(0, 5); scrolling to 12 gives getIds(5, 12); scrolling back to 8 queues
            // nothing. A list whose bottom item is 0 never reports, since 0 is not greater than 0.
            if (realPosition > curMaxPosition) {
                curMaxPosition = realPosition;
                LogUtils.debug("ScrollExposureHelper", "lastMaxPosition:" + lastMaxPosition + " curMaxPosition:" + curMaxPosition);

                final List<String> ids = idProvider.getIds(lastMaxPosition, curMaxPosition);
                if (ids != null) {
                    for (String id : ids) {
                        if (!pendingIds.contains(id)) {
                            pendingIds.put(id);
                        }
                    }
                }

                LogUtils.debug("ScrollExposureHelper", "ids:" + (ids == null ? "null" : ids.size()));

                // 更新
                lastMaxPosition = curMaxPosition;
            }
        } catch (Exception e) {
            // If getIds throws, curMaxPosition has already advanced but lastMaxPosition has not,
            // so the next advance asks again from the old lower bound.
            LogUtils.debug("ScrollExposureHelper", "error:" + e.getMessage());
        }
    }

    private void start() {

        // Stops a second timer from starting when attach is called while one is already running.
        if (disposable == null || disposable.isDisposed()) {
            LogUtils.debug("ScrollExposureHelper", "start");

            disposable = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // 发送所有的ids
                            // 清理所有的ids
                            final List<String> ids = new ArrayList<>();
                            // The size is read once, so ids queued while draining wait for the
                            // next tick.
                            final int size = pendingIds.size();
                            for (int i = 0; i < size; i++) {
                                String id = pendingIds.poll();
                                ids.add(id);
                            }

                            if (ids.size() == 0) {
                                return;
                            }

                            // type is read when the batch is sent, so ids queued before a setType
                            // call go out under the new type.
                            final ExposureBatch batch = new ExposureBatch(Collections.singletonList(new ExposureItem(type, ids)));
                            String result = JsonUtils.toJson(batch);
                            LogUtils.debug("ScrollExposureHelper", "json:" + result + " type:" + type);

                            // The response is only logged; ids from a failed request are not put
                            // back in the queue.
                            RetrofitClient.getInstance().getApiService().reportExposure(result)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe(new HttpResultObserver<Void>() {
                                        @Override
                                        protected void onSuccess(Void unused) {
                                            LogUtils.debug("ScrollExposureHelper", "onSuccess");

                                        }

                                        @Override
                                        protected void onFailure(String msg) {
                                            LogUtils.debug("ScrollExposureHelper", "error:" + msg);
                                        }
                                    });
                        }
                    }).subscribe(new Consumer<Long>() {
                        // The work happens in doOnNext; this empty consumer exists only to
                        // subscribe and so start the interval.
                        @Override
                        public void accept(Long aLong) throws Exception {

                        }
                    });
        }
    }

    /**
     * Stops only the timer. Queued ids and positions stay, and the next attach sends the ids on
     * the restarted timer's first tick.
     */
    public void stop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    public void attach(final RecyclerView recyclerView,
                       final IdProvider idProvider) {
        if (recyclerView == null) {
            return;
        }

        // Positions are reset after the timer starts, so a newly attached list counts from 0 even
        // if another list was attached before.
        start();
        curMaxPosition = 0;
        lastMaxPosition = 0;
        // Reports the items already visible before any scroll happens.
        reportVisibleItems(recyclerView, idProvider);

        // Each call adds another listener and none is removed here, so attaching the same
        // RecyclerView twice makes it report from both listeners.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    reportVisibleItems(recyclerView, idProvider);
                }
            }
        });
    }

    /**
     * Returns the shared instance so calls can chain, as in getInstance().setType(t).attach(list,
     * provider).
     */
    public ScrollExposureHelper setType(String type) {
        this.type = type;
        return instance;
    }

    private ScrollExposureHelper() {
        start();
    }

    /**
     * Unlike the no-argument constructor, this one does not start the timer.
     */
    private ScrollExposureHelper(String type) {
        this.type = type;
    }
}
