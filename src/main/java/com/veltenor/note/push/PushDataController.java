/*
 * Uploads the signed-in user's queued BinLog changes to the server and applies the server's
 * per-record answers to local storage. pushData is the main path. It reads every queued log and
 * sends the logs in batches of 500. It unwraps each HttpResult and gathers all batch answers into
 * one list. It then deletes acknowledged logs, saves returned chat logs and updates star intimacy
 * before calling the PushCallback on the main thread. run is an older path that posts a JSON
 * string the caller built, for example through convertKey, and applies the answers in
 * handlePushResults. Every subscription is kept in one CompositeDisposable that dispose() clears.
 */
package com.veltenor.note.push;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.net.handler.ExceptionHandler;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.bean.SyncIntimacy;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SyncTask, convertKey turns a key into the JSON payload and run sends it; pushData goes
 * through neither of them.
 */
public class PushDataController implements SyncTask<PushCallback> {

    /**
     * Key that makes convertKey select every queued log of the user instead of filtering by key.
     */
    public static final String TYPE_ALL = "all";

    /**
     * Collects the subscriptions from pushData, run and handlePushResults so dispose() can stop
     * pending work and its callbacks; RxJava disposes anything added after the composite itself is
     * disposed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * 取当前用户最多前10条binLog数据，转为JSON
     */
    public String getFirstTenBinLogs() {
        List<BinLog> binLogs = ManagerHolder.getBinLogRepository().queryBinLogs(UserSession.getUserId());
        // Null rather than JSON signals that nothing is queued, so callers must check for it.
        if (binLogs == null || binLogs.size() == 0) {
            return null;
        } else {
            List<BinLog> logList = new ArrayList<>();
            // The loop stops at the list size or at ten, whichever comes first, so 25 logs give
            // the first 10 in repository order and 3 logs give all 3.
            for (int i = 0; i < binLogs.size() && i < 10; i++) {
                logList.add(binLogs.get(i));
            }
            return JsonUtils.toJson(logList);
        }
    }

    /**
     * Serializes every queued log of the current user in one string, returning null instead of
     * JSON when there are none; convertKey passes that null straight on.
     */
    public String getAllBinLogs() {
        List<BinLog> binLogs = ManagerHolder.getBinLogRepository().queryBinLogs(UserSession.getUserId());
        if (binLogs == null || binLogs.size() == 0) {
            return null;
        } else {
            return JsonUtils.toJson(binLogs);
        }
    }

    /**
     * 开始推送
     */
    public void pushData(PushCallback pushCallback) {
        // Not being logged in and having no connection both end here with onPushFail and an empty
        // message, before anything is read or sent.
        if (!UserSession.isLoggedIn()) {
            if (pushCallback != null) {
                pushCallback.onPushFail("");
            }
            return;
        }
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            if (pushCallback != null) {
                pushCallback.onPushFail("");
            }
            return;
        }

        // The repository read sits inside subscribe so it runs on the io scheduler chosen by
        // subscribeOn; a null result becomes an empty list so the filter never sees null.
        Observable.create(new ObservableOnSubscribe<List<BinLog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BinLog>> emitter) throws Exception {
                List<BinLog> binLogs = ManagerHolder.getBinLogRepository().queryBinLogs(UserSession.getUserId());
                LogUtils.log("PushDataController", "create--" + Thread.currentThread().getName());
                if (binLogs == null) {
                    binLogs = new ArrayList<>();
                }
                emitter.onNext(binLogs);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<List<BinLog>>() {
                    @Override
                    public boolean test(List<BinLog> binLogs) throws Exception {
                        LogUtils.log("PushDataController", "filter--" + binLogs.size());
                        return binLogs.size() > 0;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<BinLog>, ObservableSource<BinLog>>() {
                    @Override
                    public ObservableSource<BinLog> apply(List<BinLog> logList) throws Exception {
                        LogUtils.log("PushDataController", "fromIterable--" + Thread.currentThread().getName());
                        return Observable.fromIterable(logList);
                    }
                })
                .buffer(500)
                .flatMap(new Function<List<BinLog>, ObservableSource<HttpResult<List<PushResultWrapper>>>>() {
                    @Override
                    public ObservableSource<HttpResult<List<PushResultWrapper>>> apply(List<BinLog> binLogs) throws Exception {
                        String para = JsonUtils.toJson(binLogs);
                        LogUtils.log("PushDataController", "pushData--" + Thread.currentThread().getName());
                        return RetrofitClient.getInstance().getApiService().pushBinLogs(para);
                    }
                })
                .map(new Function<HttpResult<List<PushResultWrapper>>, List<PushResultWrapper>>() {
                    @Override
                    public List<PushResultWrapper> apply(HttpResult<List<PushResultWrapper>> listHttpResult) throws Exception {
                        LogUtils.log("PushDataController", "CommonException--" + Thread.currentThread().getName());
                        if (listHttpResult == null) {
                            throw new ApiException();
                        } else if (!listHttpResult.success) {
                            throw new ApiException(listHttpResult.getErr_code(), listHttpResult.message);
                        }
                        return listHttpResult.data;
                    }
                })
                .toList()
                .map(new Function<List<List<PushResultWrapper>>, List<PushResultWrapper>>() {
                    @Override
                    public List<PushResultWrapper> apply(List<List<PushResultWrapper>> listsList) throws Exception {
                        LogUtils.log("PushDataController", "insertOrReplaceChatLogs--" + Thread.currentThread().getName());
                        // Flattens the per-batch lists and skips null or empty ones; inner lists
                        // of 2 items, null and 3 items give one list of 5.
                        List<PushResultWrapper> resultList = new ArrayList<>();
                        if (listsList == null || listsList.size() == 0) {
                            return resultList;
                        }
                        for (List<PushResultWrapper> list : listsList) {
                            if (list != null && list.size() != 0) {
                                resultList.addAll(list);
                            }
                        }
                        for (PushResultWrapper resultWrapper : resultList) {
                            // Only answers with code "200" delete the local log by uuid; any other
                            // log stays in the repository, so the next pushData reads and sends it
                            // again.
                            if ("200".equals(resultWrapper.code)) {
                                ManagerHolder.getBinLogRepository().deleteBinLog(resultWrapper.uuid);
                            }
                            // Answers for the "record" table and the "interaction_reply_record"
                            // table both carry chat logs in response, and both are saved when
                            // non-empty.
                            if ("record".equals(resultWrapper.table) && resultWrapper.response != null && resultWrapper.response.size() > 0) {
                                ManagerHolder.getChatLogRepository().saveChatLogList(resultWrapper.response);
                            }
                            if ("interaction_reply_record".equals(resultWrapper.table) && resultWrapper.response != null && resultWrapper.response.size() > 0) {
                                ManagerHolder.getChatLogRepository().saveChatLogList(resultWrapper.response);
                            }
                            SyncIntimacy intimacyInfo = resultWrapper.intimacy_info;
                            // Intimacy is copied only when the value is above zero and autokid is
                            // non-empty. The star is looked up by autokid and the current user,
                            // and a missing star is skipped without error.
                            if (intimacyInfo != null && intimacyInfo.getIntimacy_value() > 0 && !resultWrapper.intimacy_info.getAutokid().isEmpty()) {
                                SyncIntimacy s = resultWrapper.intimacy_info;
                                String autoKid = s.getAutokid();
                                UStar uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(autoKid, UserSession.getUserId());
                                if (uStar != null) {
                                    uStar.setIntimacy(s.getIntimacy_value());
                                    ManagerHolder.getStarRepository().saveStar(uStar);
                                }
                            }
                        }
                        return resultList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<PushResultWrapper>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Single's disposable lets dispose() cancel the chain so
                        // neither onSuccess nor onError runs afterwards.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<PushResultWrapper> resultWrapperList) {
                        LogUtils.log("PushDataController", "onSuccess--" + Thread.currentThread().getName());
                        if (pushCallback != null) {
                            pushCallback.onPushSuccess(resultWrapperList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("PushDataController", "onError--" + Thread.currentThread().getName());
                        // ExceptionHandler turns the Throwable, such as the ApiException raised
                        // above, into the text passed to onPushFail.
                        String errorMessage = ExceptionHandler.getMessage(e);
                        if (pushCallback != null) {
                            pushCallback.onPushFail(errorMessage);
                        }
                        LogUtils.log("PushDataController", "pullData onFailure:" + errorMessage);
                    }
                })
        ;
    }

    /**
     * Applies answers from run to local storage, deleting logs acknowledged with "200" and saving
     * chat logs for the two reply tables. It then reports onPushSuccess with the unchanged list;
     * the emitted Boolean only signals that the loop has finished.
     */
    private void handlePushResults(List<PushResultWrapper> results, PushCallback callback) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                for (PushResultWrapper resultWrapper : results) {
                    if ("200".equals(resultWrapper.code)) {
                        ManagerHolder.getBinLogRepository().deleteBinLog(resultWrapper.uuid);
                    }
                    // 将同步返回来的聊天信息更新到本地
                    if ("record".equals(resultWrapper.table) && resultWrapper.response != null && resultWrapper.response.size() > 0) {
                        ManagerHolder.getChatLogRepository().saveChatLogList(resultWrapper.response);
                    }

                    // 回复的信息转换的聊天记录
                    if ("interaction_reply_record".equals(resultWrapper.table) && resultWrapper.response != null && resultWrapper.response.size() > 0) {
                        ManagerHolder.getChatLogRepository().saveChatLogList(resultWrapper.response);
                    }
                }
                e.onNext(true);
            }
        })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (callback != null) {
                            callback.onPushSuccess(results);
                        }
                    }
                });
        // Tracking this disposable lets dispose() stop the callback from firing after the local
        // writes.
        disposables.add(disposable);
    }

    @Override
    public String convertKey(String key) {
        // For any other key, the key and user id go to queryBinLogsByCidAndTable and the result is
        // serialized directly, without the empty check that getAllBinLogs makes.
        if (TYPE_ALL.equals(key)) {
            return getAllBinLogs();
        } else {
            return JsonUtils.toJson(ManagerHolder.getBinLogRepository().queryBinLogsByCidAndTable(UserSession.getUserId(), key));
        }
    }

    @Deprecated
    @Override
    public void run(String jsonPara, PushCallback pushCallback) {
        // The same two precondition checks as in pushData, each answered with onPushFail and an
        // empty message.
        if (!UserSession.isLoggedIn()) {
            if (pushCallback != null) {
                pushCallback.onPushFail("");
            }
            return;
        }
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            if (pushCallback != null) {
                pushCallback.onPushFail("");
            }
            return;
        }
        // A null or empty payload counts as nothing to push and is reported as success with null
        // data without a request; convertKey returning null for no logs ends up here.
        if (TextUtils.isEmpty(jsonPara)) {
            if (pushCallback != null) {
                pushCallback.onPushSuccess(null);
            }
            return;
        }

        // Unlike pushData, the whole payload goes out in one request with no batching.
        RetrofitClient.getInstance().getApiService().pushBinLogs(jsonPara)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<PushResultWrapper>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    protected void onSuccess(List<PushResultWrapper> data) {
                        // A reply without answers is reported as success with null, matching the
                        // empty-payload case, and handlePushResults is skipped.
                        if (data == null || data.size() == 0) {
                            if (pushCallback != null) {
                                pushCallback.onPushSuccess(null);
                            }
                            return;
                        }
                        handlePushResults(data, pushCallback);
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        // The failure is logged before the callback so it is recorded even when no
                        // callback was given.
                        LogUtils.log("PushDataController", "pullData onFailure:" + errorMessage);
                        if (pushCallback != null) {
                            pushCallback.onPushFail(errorMessage);
                        }
                    }
                });
    }


    /**
     * Disposes every tracked subscription; the composite cannot be reused, so later calls on this
     * instance are disposed as soon as they subscribe.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
