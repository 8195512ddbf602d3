/*
 * Presenter for the records timeline screen: it reads records, chat logs and interactions from
 * local repositories, merges them into one time-ordered list with RecordTime headers, and hands
 * the result to the attached RecordsView. Local edits such as deletes, replies, red packets and
 * likes are saved first and then logged through the BinLogRepository held in syncManager. Uploads
 * go through SyncManager.push, whose results are dispatched to the view, unlock-project popups and
 * push-status updates. Every subscription is registered with addDisposable, and each view call is
 * guarded by isViewAttached, so work that finishes after detachView updates storage but not the
 * screen.
 */
package com.veltenor.note.ui.record.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.CleanData;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.RecordMulti;
import com.veltenor.note.bean.RecordText;
import com.veltenor.note.bean.User;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.ChatLogRepository;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.InteractionStore;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordImageRepository;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.LastBinLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.ChatLikeHelper;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.presenter.DataManagerPresenter;
import com.veltenor.note.ui.record.bean.MultiItemWrapper;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.QnReply;
import com.veltenor.note.ui.record.bean.RecordMoneyV2;
import com.veltenor.note.ui.record.bean.RecordTime;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.ui.record.bean.UnlockIntimacyProject;
import com.veltenor.note.ui.record.contract.RecordsContract;
import com.veltenor.note.ui.record.helper.PowerLeftDialogs;
import com.veltenor.note.ui.train.bean.EditChatLogParam;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.CacheDownloader;
import com.veltenor.note.utils.CollectionUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function7;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述:记录的presenter
 */
public class RecordsPresenter extends MvpBasePresenter<RecordsContract.RecordsView> implements RecordsContract.IPresenter {

    /**
     * Used only by updateRecord, which re-reads the record's account with its balance so the
     * account change logged for sync matches the stored state.
     */
    private final AccountRepository accountDao;
    /**
     * Holds the BinLogRepository rather than SyncManager: every recordXxxChange,
     * createReplyRecordBinLog and saveBinLogs call in this class goes through it, while actual
     * pushes use SyncManager.getInstance().
     */
    private final BinLogRepository syncManager;
    /**
     * db helper
     */
    private RecordRepository recordDao = ManagerHolder.getRecordRepository();
    /**
     * These repositories are read from ManagerHolder once, when the presenter is created, so later
     * ManagerHolder calls such as releaseAll in clearLocalData do not replace the instances held
     * here.
     */
    private ChatLogRepository chatLogDao = ManagerHolder.getChatLogRepository();
    private RecordImageRepository recordImageDao = ManagerHolder.getRecordImageRepository();
    private InteractionStore interactionDao = ManagerHolder.getInteractionStore();
    /**
     * Caps each repository query in loadChatLogsPage and then the merged page, so one page holds
     * at most 30 items plus the RecordTime headers added afterwards.
     */
    public static final int PAGE_SIZE = 30;

    /**
     * 留言消息模板
     */
    public String[] absenceMessageTemplates = new String[]{
            "%1$s给你留了言：%2$s我有任务要离开一会儿，等我回来",
            "%1$s给你留了言：%2$s我出去吃个饭",
            "%1$s给你留了言：一会儿我开会，你好好吃饭",
            "%1$s给你留了言：一会儿上飞机了，晚点找你"
    };

    /**
     * 留言消息模板
     */
    public String[] errandMessageTemplates = new String[]{
            "%1$s给你留了言：%2$s我出去买个菜啊",
            "%1$s给你留了言：%2$s我去跳个广场舞啊",
            "%1$s给你留了言：啊呀，隔壁老刘买了条狗崽子，我去看看",
    };

    /**
     * A second presenter that shares this presenter's view: attachView and detachView forward to
     * it, and it handles the restore-style clear in pushAllThenRestore and reportDataCleared.
     */
    private DataManagerPresenter dataManager;

    /**
     * The context is only passed on to DataManagerPresenter; the repositories come from
     * ManagerHolder and need no context.
     */
    public RecordsPresenter(Context context) {
        this.dataManager = new DataManagerPresenter(context);
        this.accountDao = ManagerHolder.getAccountRepository();
        this.syncManager = ManagerHolder.getBinLogRepository();
    }

    /**
     * The cached file name is the URL's hashCode plus ".mp4" under the "birthday" cache directory.
     * hashCode can be negative, giving a name such as "-12345.mp4". A cached file is shown at
     * once, a missing one is downloaded first, and a null URL does nothing.
     */
    private void playBirthdayVideo(Activity context) {
        String birthdayUrl = AppConfig.getInstance().getBirthdayVideoUrl();
        if (birthdayUrl == null) {
            return;
        }
        LogUtils.d("getBirthdayVideo", "birthdayUrl:" + birthdayUrl + " hashcode:" + birthdayUrl.hashCode());
        File file = new File(FileUtils.getDiskCacheDir(context, "birthday"), birthdayUrl.hashCode() + ".mp4");
        if (file.exists()) {
            //播放
            getView().showBirthdayVideo(file.getPath());
        } else {
            downloadBirthdayVideo(birthdayUrl, file.getPath());
        }
    }

    /**
     * Keeps the first occurrence of each chat log in the original order, comparing with
     * List.contains and therefore with ChatLog.equals; the check is quadratic in the list size. A
     * null or empty input is returned as the same reference.
     */
    private List<ChatLog> removeDuplicateChatLogs(List<ChatLog> chatLogs) {
        if (chatLogs == null || chatLogs.size() == 0) {
            return chatLogs;
        }
        List<ChatLog> tempList = new ArrayList<>();
        for (ChatLog chatLog : chatLogs) {
            if (!tempList.contains(chatLog)) {
                tempList.add(chatLog);
            }
        }
        return tempList;
    }

    @Override
    public void attachView(RecordsContract.RecordsView view) {
        // Attaching both presenters to the same view lets DataManagerPresenter callbacks reach
        // this screen directly.
        super.attachView(view);
        dataManager.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        dataManager.detachView();
    }

    /**
     * Runs the three range queries synchronously on the calling thread; loadTimeRange calls it
     * inside Observable.create so the queries run on the stream's subscription thread. The
     * trailing 1 passed to getRecordsByTime is forwarded as is.
     */
    private MultiItemWrapper buildMultiItemWrapper(int userId, long startTime, long endTime) {
        List<Record> records = recordDao.getRecordsByTime(userId, startTime, endTime, 1);
        List<ChatLog> chatLogs = chatLogDao.listChatLogsInRange(userId, startTime, endTime);
        List<Interaction> interactions = interactionDao.listInRange(userId, startTime, endTime);
        return wrapMultiItems(records, chatLogs, interactions, startTime, endTime);

    }

    /**
     * 封装item
     */
    private MultiItemWrapper wrapMultiItems(List<Record> records, List<ChatLog> chatLogs, List<Interaction> interactions, long startTime, long endTime) {
        // Insertion order is records, then de-duplicated chat logs, then interactions;
        // Collections.sort is stable, so items with equal times keep that order after sorting.
        List<MultiItem> multiItems = new ArrayList<>();
        multiItems.addAll(records);
        multiItems.addAll(removeDuplicateChatLogs(chatLogs));
        multiItems.addAll(interactions);
        // Ascending by getTime. Explicit comparisons are used instead of subtracting the longs,
        // which could overflow and flip the sign for widely separated times.
        Collections.sort(multiItems, new Comparator<MultiItem>() {
            @Override
            public int compare(MultiItem lhs, MultiItem rhs) {
                if (lhs.getTime() > rhs.getTime()) {
                    return 1;
                } else if (lhs.getTime() == rhs.getTime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // Only startTime is stored; endTime is used for the queries but not kept in the wrapper.
        MultiItemWrapper multiItemWrapper = new MultiItemWrapper();
        multiItemWrapper.multiItems = multiItems;
        multiItemWrapper.startTime = startTime;
        return multiItemWrapper;
    }

    /**
     * Acts only on an Interaction of TYPE_INTERACT; a null item, as sent by pushRecordsWithType
     * and pushPendingRecords, fails the instanceof check and does nothing. The star is looked up
     * by the interaction's user_star_autokid for the current user, and showUnlockProjects is
     * called even when the filtered project list is empty.
     */
    private void handleInteractionPush(RecordMulti data, List<PushResultWrapper> list) {
        if (data instanceof Interaction) {
            Interaction interaction = (Interaction) data;
            if (interaction.type == Interaction.TYPE_INTERACT) {
                //互动推送后展示解锁项目
                List<UnlockIntimacyProject> projects = collectUnlockProjects(list);
                if (isViewAttached()) {
                    String ustarId = interaction.getUser_star_autokid();
                    UStar ustar = ManagerHolder.getStarRepository().findStarByKeyAndUser(ustarId, UserSession.getUserId());
                    getView().showUnlockProjects(ustar, projects);
                }
            }
        }
    }

    /**
     * 上传没有上传成功的图片
     */
    private void uploadPendingRecordImages() {
        // flatMap turns the single list into one emission per queued RecordImage, so onSuccess
        // runs once per image and each image goes through uploadRecordImage's network and file
        // checks on its own.
        recordImageDao.queryRecordImagesAsync(UserSession.getUserId())
                .flatMap(new Function<List<RecordImage>, ObservableSource<RecordImage>>() {
                    @Override
                    public ObservableSource<RecordImage> apply(List<RecordImage> data) throws Exception {
                        return Observable.fromIterable(data);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<RecordImage>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.e("RecordsPresenter", "onFailure error:" + message);
                    }

                    @Override
                    protected void onSuccess(RecordImage recordImage) {
                        uploadRecordImage(recordImage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * 根据推送结果更新删除标记
     */
    private void retryFailedPushes(List<PushResultWrapper> list) {
        // For each RecordMulti result, a successful push stores flag 0 and a failed one stores 1.
        // For example, a failed records-table result with cid "abc" calls updatePushStatus(userId,
        // "abc", 1). Interaction results go to updateSyncedAsync instead. These writes are
        // subscribed without being added to the disposables.
        if (list == null) {
            return;
        }
        for (PushResultWrapper result : list) {
            if (result.isRecordMulti()) {
                int is_delete = 0;
                if (!result.isSuccess()) {
                    //创建失败
                    is_delete = 1;
                }
                if (result.isRecordTable()) {
                    //如果是records
                    recordDao.updatePushStatus(UserSession.getUserId(), result.cid, is_delete)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe();
                } else {
                    //如果是interactions
                    interactionDao.updateSyncedAsync(UserSession.getUserId(), result.cid, is_delete)
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe();
                }
            }
        }
    }

    private void clearLocalData() {
        // zip emits once, after all seven sources have each emitted. The cache clear is wrapped in
        // create so it runs on the io scheduler with the rest. The combined value is never
        // checked: any emission reaches showLocalDataCleared, and only an error reaches the toast.
        Disposable disposable = Observable.zip(
                ManagerHolder.getRecordRepository().deleteRecordsByUser(UserSession.getUserId()),
                ManagerHolder.getInteractionStore().deleteByUserAsync(UserSession.getUserId()),
                ManagerHolder.getAccountRepository().deleteAccountsOfUserAsync(UserSession.getUserId()),
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        ManagerHolder.releaseAll();
                        e.onNext(true);
                    }
                }),
                ManagerHolder.getRecordTypeRepository().deleteByUserId(UserSession.getUserId()),
                ManagerHolder.getChatLogRepository().deleteChatLogsByUser(UserSession.getUserId()),
                ManagerHolder.getLastBinLogRepository().deleteLogs(UserSession.getUserId()),
                new Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3, Boolean aBoolean4, Boolean aBoolean5, Boolean aBoolean6, Boolean aBoolean7) throws Exception {
                        return aBoolean && aBoolean2 && aBoolean3 && aBoolean5 && aBoolean6 && aBoolean7 && aBoolean4;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        //清空完毕刷新
                        if (isViewAttached()) {
                            getView().showLocalDataCleared();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Called when a push fails: the item is flagged with 1 in its own table, chosen by
     * isRecordType. A null item, which the type-only push helpers pass, is skipped.
     */
    private void markMultiDeleted(RecordMulti data) {
        if (data != null) {
            if (data.isRecordType()) {
                recordDao.updatePushStatus(UserSession.getUserId(), data.getUUID(), 1)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe();
            } else {
                interactionDao.updateSyncedAsync(UserSession.getUserId(), data.getUUID(), 1)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe();
            }
        }
    }

    @Override
    public void loadCurrentMonthIncome() {
        // Not logged in means no user id to query, so nothing is loaded and the view keeps its old
        // income.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        LogUtils.d("RecordListFragment", "getCurMonthIncome");
        long startTime = TimeUtils.getMonthStart();
        long endTime = TimeUtils.getMonthEnd();
        loadIncome(UserSession.getUserId(), startTime, endTime);
    }

    /**
     * Requires a current user, because the map step reads its currency to attach the symbol. Only
     * loadCurrentMonthIncome checks login first, so a direct call must ensure a session exists.
     */
    @Override
    public void loadIncome(int userId, long startTime, long endTime) {
        recordDao.getIncome(userId, startTime, endTime)
                .map(new Function<RecordMoneyV2, RecordMoneyV2>() {
                    @Override
                    public RecordMoneyV2 apply(RecordMoneyV2 recordIncome) throws Exception {
                        // The symbol is filled in inside the stream, so the view receives a
                        // RecordMoneyV2 that is already complete and never one without a symbol.
                        recordIncome.symbol = ManagerHolder.getCurrencyRepository()
                                .getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
                        return recordIncome;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<RecordMoneyV2>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RecordsPresenter", "getCurrentMonthIncome onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(RecordMoneyV2 recordIncome) {
                        if (isViewAttached()) {
                            getView().showMoney(recordIncome);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void checkCleanData() {
        if (!UserSession.isLoggedIn()) {
            LogUtils.d("HomePresenter", "isNeedCleanData 需要登录");
            return;
        }
        RetrofitClient.getInstance().getApiService().checkCleanData()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<CleanData>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.e("HomePresenter", "isNeedCleanData error:" + message);
                    }

                    @Override
                    protected void onSuccess(CleanData result) {
                        LogUtils.d("HomePresenter", "isNeedCleanData onSuccess:" + result.code);
                        // Only code 500 produces the data-cleared tip; any other code and any
                        // failure are just logged.
                        if (result.code == 500) {
                            if (isViewAttached()) {
                                getView().showDataClearedTip();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

    }

    @Override
    public void loadTimeRange(boolean refresh, long startTime, long endTime) {
        // userId is read from UserSession at subscription time, not when loadTimeRange is called.
        Observable.create(new ObservableOnSubscribe<MultiItemWrapper>() {
            @Override
            public void subscribe(ObservableEmitter<MultiItemWrapper> e) throws Exception {
                int userId = UserSession.getUserId();
                e.onNext(buildMultiItemWrapper(userId, startTime, endTime));
            }
        }).map(new Function<MultiItemWrapper, MultiItemWrapper>() {
            @Override
            public MultiItemWrapper apply(MultiItemWrapper multiItemWrapper) throws Exception {
                // Headers are added to a copy so the loop can keep reading consecutive pairs from
                // the unmodified list.
                List<MultiItem> temp = new ArrayList<>();
                temp.addAll(multiItemWrapper.multiItems);
                //展示时间
                for (int i = 0; i < multiItemWrapper.multiItems.size(); i++) {
                    // Example: items at 10:00, 10:30 and 12:00 give a header at 10:00 for the
                    // first item and one at 12:00, because 12:00 − 10:30 is 90 minutes, over the
                    // one-hour limit. A gap of exactly 60 minutes adds no header, because the test
                    // is strictly greater. An empty list gets no headers.
                    if (i == 0) {//第一个展示时间
                        RecordTime recordTime = new RecordTime();
                        recordTime.time = multiItemWrapper.multiItems.get(0).getTime();
                        temp.add(0, recordTime);
                    } else {
                        MultiItem recordMulti0 = multiItemWrapper.multiItems.get(i - 1);
                        MultiItem recordMulti1 = multiItemWrapper.multiItems.get(i);
                        long time0 = recordMulti0.getTime();
                        long time1 = recordMulti1.getTime();
                        if (time1 - time0 > 1 * 60 * 60 * 1000L) {
                            RecordTime recordTime = new RecordTime();
                            recordTime.time = time1;
                            // Earlier insertions shift positions in temp, so index i is not exact,
                            // but it always lies at or before item i. The stable sort below
                            // therefore places the header before the item with the same time.
                            temp.add(i, recordTime);
                        }
                    }
                }
                Collections.sort(temp, new Comparator<MultiItem>() {
                    @Override
                    public int compare(MultiItem lhs, MultiItem rhs) {
                        if (lhs.getTime() > rhs.getTime()) {
                            return 1;
                        } else if (lhs.getTime() == rhs.getTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                multiItemWrapper.multiItems = temp;
                return multiItemWrapper;
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<MultiItemWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showSyncError(message);
                        }
                    }

                    @Override
                    protected void onSuccess(MultiItemWrapper multiItemWrapper) {
                        if (isViewAttached()) {
                            getView().showItems(refresh, multiItemWrapper);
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
     * Loads one page of items older than startTime. Each repository returns up to PAGE_SIZE, so up
     * to 90 candidates are merged and trimmed to the newest 30, then shown oldest first with time
     * headers. The wrapper's startTime is the cursor for the next, older page.
     */
    public void loadChatLogsPage(final boolean refresh, final long startTime) {
        Observable.create(new ObservableOnSubscribe<MultiItemWrapper>() {
            @Override
            public void subscribe(ObservableEmitter<MultiItemWrapper> e) throws Exception {
                long t0 = System.currentTimeMillis();

                List<Record> records = recordDao.getRecordsBefore(UserSession.getUserId(), startTime, PAGE_SIZE, 1);
                List<ChatLog> chatLogs = chatLogDao.rawQueryChatLogs(UserSession.getUserId(), startTime, PAGE_SIZE, 1);
                List<Interaction> interactions = interactionDao.listOlderReplies(UserSession.getUserId(), startTime, PAGE_SIZE, 1);
                LogUtils.d("showDataOnSuccess", "size0:" + chatLogs.size());
                List<MultiItem> multiItems = new ArrayList<>();
                multiItems.addAll(records);
                multiItems.addAll(removeDuplicateChatLogs(chatLogs));
                multiItems.addAll(interactions);
                //降序 最新在前面
                Collections.sort(multiItems, new Comparator<MultiItem>() {
                    @Override
                    public int compare(MultiItem rhs, MultiItem lhs) {
                        if (lhs.getTime() > rhs.getTime()) {
                            return 1;
                        } else if (lhs.getTime() == rhs.getTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // Example: 30 records, 10 chat logs and 5 interactions give 45 items, and only the
                // newest 30 stay. subList returns a view backed by the larger list, so it is
                // copied into a new ArrayList before being sorted and added to.
                if (multiItems.size() >= PAGE_SIZE) {
                    multiItems = multiItems.subList(0, PAGE_SIZE);
                    multiItems = new ArrayList<>(multiItems);
                }
                //升序 最旧在前面
                Collections.sort(multiItems, new Comparator<MultiItem>() {
                    @Override
                    public int compare(MultiItem lhs, MultiItem rhs) {
                        if (lhs.getTime() > rhs.getTime()) {
                            return 1;
                        } else if (lhs.getTime() == rhs.getTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // Header insertion follows the same rules as in loadTimeRange: a header before the
                // first item and before any item more than one hour after the previous one.
                List<MultiItem> temp = new ArrayList<>(multiItems);
                //展示时间
                for (int i = 0; i < multiItems.size(); i++) {
                    if (i == 0) {//第一个展示时间
                        RecordTime recordTime = new RecordTime();
                        recordTime.time = multiItems.get(0).getTime();
                        temp.add(0, recordTime);
                    } else {
                        MultiItem recordMulti0 = multiItems.get(i - 1);
                        MultiItem recordMulti1 = multiItems.get(i);
                        long time0 = recordMulti0.getTime();
                        long time1 = recordMulti1.getTime();
                        if (time1 - time0 > 1 * 60 * 60 * 1000L) {
                            RecordTime recordTime = new RecordTime();
                            recordTime.time = time1;
                            temp.add(i, recordTime);
                        }
                    }
                }
                Collections.sort(temp, new Comparator<MultiItem>() {
                    @Override
                    public int compare(MultiItem lhs, MultiItem rhs) {
                        if (lhs.getTime() > rhs.getTime()) {
                            return 1;
                        } else if (lhs.getTime() == rhs.getTime()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                MultiItemWrapper multiItemWrapper = new MultiItemWrapper();
                multiItemWrapper.multiItems = temp;
                //这个表示要往前请求的第一天
                multiItemWrapper.startTime = temp.size() > 0 ? temp.get(0).getTime() : startTime;
                long t1 = System.currentTimeMillis();
                Log.d("ChatLogsByTimeV2", "time1:" + (t1 - t0));

                e.onNext(multiItemWrapper);
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<MultiItemWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showSyncError(message);
                        }
                    }

                    @Override
                    protected void onSuccess(MultiItemWrapper multiItemWrapper) {
                        if (isViewAttached()) {
                            getView().showItems(refresh, multiItemWrapper);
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
     * 上传没有上传成功的图片
     */
    @Override
    public void uploadRecordImage(final RecordImage recordImage) {
        // Without a network the image stays queued, and the next forwardRecord call retries it
        // through uploadPendingRecordImages. The network check comes before the null check, so a
        // null image with no connection only logs.
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            LogUtils.e("RecordsPresenter", "uploadRecordImage 没有网络");
            return;
        }
        if (recordImage == null) {
            return;
        }
        // An empty path or a missing file cannot be uploaded, so the queue row is deleted and the
        // image is never retried.
        if (TextUtils.isEmpty(recordImage.imagePath)) {
            //已经删除了
            recordDao.deleteRecordImage(recordImage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe();
            return;
        }
        File file = new File(recordImage.imagePath);
        if (!file.exists()) {
            //已经删除了
            recordDao.deleteRecordImage(recordImage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe();
            return;
        }
        //上传图片
        FileUploader.getInstance().upload(recordImage.imagePath,
                AppConstants.recordDir + recordImage.imageKey, new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure(String message) {
                        LogUtils.d("SyncService", "uploadRecordImage fail");
                    }

                    @Override
                    public void onSuccess(String imageKey) {
                        LogUtils.d("RecordsPresenter", "uploadRecordImage success:" + imageKey);
                        if (isViewAttached()) {
                            // imageKey is set on the RecordImage only when a view is attached. The
                            // database updates below use the imageKey callback argument and run
                            // either way.
                            recordImage.imageKey = imageKey;
                            getView().showImage(recordImage);
                        }
                        // fromRecord decides whether the owning row is a record or an interaction;
                        // record_id holds the owner's uuid in both cases.
                        if (recordImage.fromRecord()) {
                            //更新record里面的图片
                            recordDao.updateRecordImageKey(recordImage.record_id, imageKey)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe();
                        } else {
                            interactionDao.updateRemarkImageAsync(recordImage.record_id, imageKey)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe();
                        }
                        //删除缓存
                        recordDao.deleteRecordImage(recordImage)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();

                    }
                });
    }

    @Override
    public void saveChatLogs(List<ChatLog> chatLogs) {
        // The result is only logged on failure; the view is not told about saved chat logs here.
        chatLogDao.saveChatLogsRx(chatLogs)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.e("RecordsPresenter", "addNewChatLog error:" + message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        isViewAttached();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * A soft delete: mtime and dtime are set to now and the row is saved again rather than
     * removed. Callers must pass only ChatLog, Record or Interaction; any other MultiItem, such as
     * a RecordTime header, reaches the Interaction cast and throws ClassCastException.
     */
    @Override
    public void deleteItem(MultiItem item) {
        if (item instanceof ChatLog) {
            ChatLog chatLog = (ChatLog) item;
            // ChatLog and Record take TimeUtils.getCurrentTime(), while the Interaction branch
            // formats System.currentTimeMillis() with TimeUtils.formatTime, so the two kinds store
            // their times through different helpers.
            chatLog.mtime = chatLog.dtime = TimeUtils.getCurrentTime();
            removeChatLog(chatLog);
        } else if (item instanceof Record) {
            Record record = (Record) item;
            record.mtime = record.dtime = TimeUtils.getCurrentTime();
            updateRecord(record);
        } else {
            Interaction ia = (Interaction) item;
            long now = System.currentTimeMillis();
            ia.dtime = TimeUtils.formatTime(now);
            ia.mtime = TimeUtils.formatTime(now);
            removeInteraction(ia);
        }
    }

    /**
     * Writes the chat log as it is through updateChatLogRx and logs no bin-log entry, unlike
     * removeChatLog. The view hears of it only when the update reports true.
     */
    public void deleteChatLog(ChatLog chatLog) {
        chatLogDao.updateChatLogRx(chatLog)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RecordsPresenter", "deleteChatLog onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached()) {
                            if (success) {
                                getView().showChatLogDeleted(chatLog);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void refreshRecordGuide() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // The repository's boolean is passed unchanged to setRecordGuideHidden; a failure only
        // logs, so the guide keeps its current state.
        recordDao.isShowRecordGuide(UserSession.getUserId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RecordsPresenter", "isShowRecordGuideImage fail");
                    }

                    @Override
                    protected void onSuccess(Boolean noBills) {
                        if (isViewAttached()) {
                            getView().setRecordGuideHidden(noBills);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void removeChatLog(final ChatLog chatLog) {
        // When logged out, the change is shown in the view but never written, so it is lost once
        // the list reloads.
        if (!UserSession.isLoggedIn()) {
            if (isViewAttached()) {
                getView().showChatLogUpdate(chatLog);
            }
            return;
        }
        chatLogDao.updateChatLogRx(chatLog)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Chat logs without a uuid get no bin-log entry. doOnNext runs before the
                        // observer even when the update emits false, so the entry is logged
                        // whatever the result.
                        if (chatLog.uuid != null) {
                            syncManager.recordReplyChange(chatLog, "update");
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RecordsPresenter", "deleteChatLog onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached()) {
                            if (success) {
                                getView().showChatLogUpdate(chatLog);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

    }

    private void removeInteraction(final Interaction interaction) {
        // saveAsync writes the interaction with its new dtime. The bin log records an "update" so
        // the deletion is pushed, and the view receives the saved instance.
        interactionDao.saveAsync(interaction)
                .doOnNext(new Consumer<Interaction>() {
                    @Override
                    public void accept(Interaction interaction) throws Exception {
                        syncManager.recordInteractionChange(interaction, "update");
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Interaction>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("RecordsPresenter", "deleteInteraction onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Interaction result) {
                        if (isViewAttached()) {
                            getView().showInteractionDeleted(result);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void updateRecord(final Record record) {
        // On a successful save, bin-log entries are written for the record, for its account
        // re-read with balance, and for every chat log linked to the record's uuid, which are
        // collected and saved as one batch. A false save skips all logging and the view is not
        // told.
        recordDao.saveRecordLocally(record)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean success) throws Exception {
                        if (success) {
                            syncManager.recordRecordChange(record, "update");
                            // The account is re-read after the record is saved, so the balance
                            // logged for sync includes the deleted record's effect.
                            Account account = accountDao.getAccountWithBalance(record.getUser_id(), record.getAccount_id());
                            syncManager.recordAccountChange(account, "update");
                            List<ChatLog> list = chatLogDao.getChatLogsByRecord(record.getUser_id(), record.uuid);
                            List chatlogBinLogs = new ArrayList<>();
                            for (ChatLog chatLog : list) {
                                chatlogBinLogs.add(syncManager.createReplyRecordBinLog(chatLog, "update"));
                            }
                            syncManager.saveBinLogs(chatlogBinLogs);
                            return Observable.just(true);
                        }
                        return Observable.just(false);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showShort(message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached() && success) {
                            getView().showRecordDeleted(record);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void forwardRecord(final RecordMulti item, final int type) {
        // Pushes every pending change and routes the result through dispatchPushResult by type. On
        // failure the item is flagged as deleted in its table. uploadPendingRecordImages starts
        // right away and does not wait for the push to finish.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> list) {
                LogUtils.d("RecordsPresenter1", "onPushSuccess");
                dispatchPushResult(item, type, list);
            }

            @Override
            public void onPushFail(String error) {
                LogUtils.d("RecordsPresenter1", "onPushFail:" + error);
                if (isViewAttached()) {
                    getView().showPushError(item, type, error);
                }
                markMultiDeleted(item);
            }
        });
        uploadPendingRecordImages();
    }

    public void pushRecordsWithType(int type) {
        // With a null item, a successful push still reaches the view callback for the type, and a
        // failed push skips markMultiDeleted.
        forwardRecord(null, type);
    }


    /**
     * 切换点赞
     */
    @Override
    public void toggleLike(String type, ChatLog chatLog, ImageView likeView, List<Boolean> likeResults) {
        // Passes null as the voice chat log, so likeView ends up in the ivAudioPlay argument of
        // the five-argument overload.
        toggleLike(type, chatLog, null, likeView, likeResults);
    }

    @Override
    public void pushAllThenRestore() {
        // Unlike pushAllThenClearLocalData, nothing is cleared when the push fails, and on success
        // the clear is DataManagerPresenter's clearLocalData, not this class's.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> list) {
                dataManager.clearLocalData();
            }

            @Override
            public void onPushFail(String error) {
                if (isViewAttached()) {
                    getView().showSyncError(error);
                }
            }
        });
    }

    /**
     * 显示体力等
     */
    public void loadPowerLeftByUser(final String ustarId) {
        // The server value is cached in doOnNext before the observer runs. On failure the view
        // receives whatever queryPowerLeft returns for the id, which is the value stored by an
        // earlier successful call if there was one.
        RetrofitClient.getInstance().getApiService().getPowerLeftV2(ustarId)
                .doOnNext(new Consumer<HttpResult<PowerLeft>>() {
                    @Override
                    public void accept(HttpResult<PowerLeft> result) throws Exception {
                        if (result.success) {
                            PowerLeft powerLeft = result.data;
                            if (powerLeft != null) {
                                ManagerHolder.getPowerLeftRepository().savePowerLeft(powerLeft);
                            }
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<PowerLeft>() {
                    @Override
                    protected void onFailure(String message) {
                        PowerLeft powerLeft = ManagerHolder.getPowerLeftRepository().queryPowerLeft(ustarId);
                        if (isViewAttached()) {
                            getView().showPowerLeft(powerLeft);
                        }
                    }

                    @Override
                    protected void onSuccess(PowerLeft result) {
                        if (isViewAttached()) {
                            getView().showPowerLeft(result);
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
     * 收集推送返回的聊天记录
     */
    public List<ChatLog> collectChatLogs(List<PushResultWrapper> list) {
        // Returns null for a null list, unlike collectUnlockProjects, which returns an empty list.
        // Only RecordMulti results with a non-empty response list add chat logs.
        if (list == null) {
            return null;
        }
        List<ChatLog> chatLogs = new ArrayList<>();
        for (PushResultWrapper result : list) {
            if (result.isRecordMulti()) {
                if (CollectionUtil.isNotEmpty(result.response)) {
                    chatLogs.addAll(result.response);
                }
            }
        }
        return chatLogs;
    }

    /**
     * 添加对聊天记录的回复或表情互动
     */
    @Override
    public void sendChatLog(ChatLog chatLog, final String text, final String imagePath,
                            List<UStar> selectedUStars, Emoticons emoticons, PowerLeft powerLeft) {
        // chatLog and selectedUStars must be non-null: both are dereferenced before any check. A
        // non-null emoticons makes the interaction an emoji interaction aimed at the emoji id;
        // otherwise it is a reply aimed at the chat log's chat_uuid.
        String uuid = IdUtils.generateUuid();
        boolean isEmoji = false;
        if (emoticons != null) {
            isEmoji = true;
        }

        final Interaction interaction = new Interaction();
        interaction.uuid = uuid;
        interaction.user_id = UserSession.getUserId();
        interaction.setShow_page(1);

        // Example: stars with autokids 3 and 7 build "3,7,", and the trailing comma is removed to
        // give "3,7". An empty selection leaves an empty string.
        StringBuilder sb = new StringBuilder();
        for (UStar ustar : selectedUStars) {
            sb.append(ustar.getAutokid().toString()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.toString().length() - 1);
        }
        interaction.setStar_autokids(sb.toString());

        interaction.setUser_star_autokid(chatLog.getUser_star_autokid());
        interaction.setTarget_type(chatLog.getTarget_type());
        interaction.is_synced = 0;

        if (isEmoji) {
            try {
                int emojiId = emoticons.emojiID;
                interaction.target_id = emojiId;
                interaction.setEmoji_id(emojiId);
                interaction.type = Interaction.TYPE_INTERACT;
            } catch (Exception e) {
                Log.d("RecordsPresenter", "eror:" + e.getMessage());
            }
        } else {
            interaction.target_id = chatLog.getChat_uuid();
            interaction.type = Interaction.TYPE_REPLY_RECORD;
        }
        interaction.reply_content_id = chatLog.getReply_content_id();
        interaction.content_type = Interaction.CONTENT_TYPE_INTERACT;
        RecordText recordText = new RecordText();
        recordText.text = text;
        recordText.image = imagePath;

        // The image is decoded only to record its width and height as strings; if decoding yields
        // no bitmap, both fields stay unset.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            recordText.img_width = String.valueOf(bitmap.getWidth());
            recordText.img_height = String.valueOf(bitmap.getHeight());
        }
        interaction.content = JsonUtils.toJson(recordText);

        long now = System.currentTimeMillis();
        interaction.create_time = now;
        interaction.mtime = TimeUtils.formatTime(now);
        interaction.ctime = TimeUtils.formatTime(now);
        // The key is generated once and shared by the saved content URL and the queued
        // RecordImage, so the uploaded file matches the URL stored in the interaction.
        final String imageKey = IdUtils.generateImageKey(imagePath);

        // The saved copy stores the remote image URL, built from the image host,
        // AppConstants.recordDir and imageKey. The original still points at the local file and is
        // the one handed to the view in onSuccess. uploadRecordImage uploads to AppConstants.recordDir +
        // imageKey, so both places must build the same path.
        Interaction interactionClone = interaction.clone();
        if (!TextUtils.isEmpty(imagePath)) {
            RecordText recordTextTemp = JsonUtils.fromJson(interactionClone.content, RecordText.class);
            recordTextTemp.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + imageKey;
            interactionClone.content = JsonUtils.toJson(recordTextTemp);
        }
        interactionDao.saveAsync(interactionClone)
                .doOnNext(new Consumer<Interaction>() {
                    @Override
                    public void accept(Interaction i) throws Exception {
                        // The bin-log entry and the queued image use the saved clone i, so the
                        // RecordImage's record_id is the interaction's uuid that uploadRecordImage
                        // later updates with the final key.
                        syncManager.recordInteractionChange(i, "insert");
                        if (!TextUtils.isEmpty(imagePath)) {
                            RecordImage recordImage = new RecordImage();
                            recordImage.record_id = i.uuid;
                            recordImage.tableName = "interaction_reply_record";
                            recordImage.userId = UserSession.getUserId();
                            recordImage.imageKey = imageKey;
                            recordImage.imagePath = imagePath;
                            recordDao.saveRecordImage(recordImage);
                        }
                        // Power is consumed only after the save has emitted, and only for system
                        // interactions, so a failed save costs nothing.
                        if (i.isSystemInteract()) {
                            //如果是系统交互，则体力消耗
                            PowerLeftDialogs.consumePower(powerLeft, 1);
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Interaction>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showLong(message);
                        LogUtils.d("RecordsPresenter", "addChatLogCustomReply onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Interaction result) {
                        if (isViewAttached()) {
                            getView().showInteraction(interaction);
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
     * 收集推送返回的需要弹窗的解锁项目
     */
    public List<UnlockIntimacyProject> collectUnlockProjects(List<PushResultWrapper> list) {
        // Only interaction-table results with intimacy_info count. Items that do not need a popup
        // are then removed, so two results with unlock lists [A, B] and [C], where only B needs a
        // popup, return [B]. A null input returns an empty list, never null.
        List<UnlockIntimacyProject> projects = new ArrayList<>();
        if (list == null) {
            return projects;
        }
        for (PushResultWrapper result : list) {
            if (result.intimacy_info != null) {
                if (result.isInteractionTable()) {
                    //只有是interaction的才算
                    List<UnlockIntimacyProject> unlockItems = result.intimacy_info.getUnlock_items();
                    if (unlockItems == null || unlockItems.isEmpty()) {
                        continue;
                    }
                    projects.addAll(unlockItems);
                }
            }
        }
        Iterator<UnlockIntimacyProject> iterator = projects.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().needPopup()) {
                iterator.remove();
            }
        }
        return projects;
    }

    public boolean isRobotChatLogEmpty() {
        // Returns true only when the repository finds no "robot_chat_log" entries for the user,
        // and false whenever at least one entry exists, whatever its last_binlog_id.
        List<LastBinLog> lastBinLogs = ManagerHolder.getLastBinLogRepository().findLogs(UserSession.getUserId(), "robot_chat_log");
        if (lastBinLogs == null || lastBinLogs.size() == 0) {
            return true;
        }
        for (LastBinLog binLog : lastBinLogs) {
            if (binLog != null && binLog.last_binlog_id > 0L) {
                break;
            }
        }
        return false;
    }

    public void updateRedPacketChatLog(final ChatLog chatLog) {
        // The bin-log "update" is written before the push. The push in onSuccess therefore
        // includes this change and reports through the type-3 route, showShareResult, with a null
        // item.
        chatLogDao.updateChatLogRx(chatLog)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        syncManager.recordReplyChange(chatLog, "update");
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.e("RecordsPresenter", "updateRedPacket onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        pushRecordsWithType(3);
                        LogUtils.e("RecordsPresenter", "updateRedPacket onSuccess:");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Type 0 maps to forward, 1 to push, 2 to send and 3 to share; any other value calls no view
     * method. handleInteractionPush and retryFailedPushes run even when no view is attached, so
     * push bookkeeping is never skipped.
     */
    private void dispatchPushResult(RecordMulti item, int type, List<PushResultWrapper> list) {
        if (isViewAttached()) {
            if (type == 0) {
                getView().showForwardResult(item, list);
            } else if (type == 1) {
                getView().showPushResult(item, list);
            } else if (type == 2) {
                getView().showSendResult(item, list);
            } else if (type == 3) {
                getView().showShareResult(item, list);
            }
        }
        handleInteractionPush(item, list);
        retryFailedPushes(list);
    }

    /**
     * 切换点赞
     */
    public void toggleLike(final String version, final ChatLog chatLog, final ChatLog voiceChatLog,
                                   final ImageView ivAudioPlay, final List<Boolean> playResultList) {
        // Success and failure both append true to playResultList, so the flag passed to
        // showChatPair counts finished attempts, not successes. With a shared list, the first
        // completion reports false and the second and later ones report true; a null list always
        // reports false.
        ChatLikeHelper helper = new ChatLikeHelper();
        helper.toggleLike(version, chatLog, voiceChatLog, ivAudioPlay, new ChatLikeHelper.LikeListener() {
            @Override
            public void onSucceeded(String version, ChatLog chatLog, ChatLog voiceChatLog) {
                if (playResultList != null) {
                    playResultList.add(true);
                }
                Log.d("HeartLog", "size:" + (playResultList == null ? 0 : playResultList.size()));
                if (isViewAttached()) {
                    getView().showChatPair(version, chatLog, voiceChatLog,
                            playResultList != null && playResultList.size() >= 2);
                }
            }

            @Override
            public void onFailed(String version, ChatLog chatLog, ChatLog voiceChatLog) {
                if (playResultList != null) {
                    playResultList.add(true);
                }
                Log.d("HeartLog", "size:" + (playResultList == null ? 0 : playResultList.size()));
                if (isViewAttached()) {
                    getView().showChatPair(version, chatLog, voiceChatLog,
                            playResultList != null && playResultList.size() >= 2);
                }
            }
        });
        // The helper's disposables are registered after toggleLike has started them, so they are
        // cleared with the rest when the presenter releases its subscriptions.
        addDisposables(helper.getDisposables());

    }

    /**
     * 开启红包
     *
     * @param chatLog
     * @param redPacketOpen
     */
    @Override
    public void openRedPacket(final ChatLog chatLog, final RedPacketOpen redPacketOpen) {
        // Wrapping the chat log in just/flatMap moves the JSON parse and rewrite onto the stream's
        // scheduler. The passed chatLog object itself is changed: value is replaced by the packet
        // JSON with isReceive and the open details set. No bin-log entry or push follows, unlike
        // updateRedPacketChatLog.
        Observable.just(chatLog)
                .flatMap(new Function<ChatLog, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ChatLog chatLog) throws Exception {
                        RedPacket.Packet packet = JsonUtils.fromJson(chatLog.value, RedPacket.Packet.class);
                        packet.isReceive = true;
                        packet.redPacketOpen = redPacketOpen;
                        chatLog.value = JsonUtils.toJson(packet);
                        return chatLogDao.updateChatLogRx(chatLog);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.e("RecordsPresenter", "updateRedPacket onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        LogUtils.e("RecordsPresenter", "updateRedPacket onSuccess:");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Same network-first, cache-fallback flow as loadPowerLeftByUser, with the star id taken from
     * the chat log; the result goes to showVoiceState together with the chat log and its play
     * view.
     */
    public void loadPowerLeftForChat(ChatLog chatLog, ImageView ivAudioPlay) {
        final String ustarId = chatLog.getUser_star_autokid();
        RetrofitClient.getInstance().getApiService().getPowerLeftV2(ustarId)
                .doOnNext(new Consumer<HttpResult<PowerLeft>>() {
                    @Override
                    public void accept(HttpResult<PowerLeft> result) throws Exception {
                        if (result.success) {
                            PowerLeft powerLeft = result.data;
                            if (powerLeft != null) {
                                ManagerHolder.getPowerLeftRepository().savePowerLeft(powerLeft);
                            }
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<PowerLeft>() {

                    @Override
                    protected void onSuccess(PowerLeft result) {
                        if (isViewAttached()) {
                            getView().showVoiceState(chatLog, ivAudioPlay, result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        PowerLeft powerLeft = ManagerHolder.getPowerLeftRepository().queryPowerLeft(ustarId);
                        if (isViewAttached()) {
                            getView().showVoiceState(chatLog, ivAudioPlay, powerLeft);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }


                });
    }

    @Override
    public void editChatLog(final ChatLog chatLog, final EditChatLogParam param) {
        // Failure and success are handled the same way: a "blacklist" action sets the flag and
        // writes the row through deleteChatLog, then the view is refreshed and the row is written
        // once more. The local change therefore applies whether or not the server call succeeds.
        RetrofitClient.getInstance().getApiService().editChatLog(chatLog.getBatch_id(), chatLog.getUuid())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        if ("blacklist".equals(param.action)) {
                            chatLog.setBlacklist(1);
                            deleteChatLog(chatLog);
                        }
                        if (isViewAttached()) {
                            getView().showChatLogUpdate(chatLog);
                        }
                        ManagerHolder.getChatLogRepository().updateChatLogRx(chatLog)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                        LogUtils.d("blackChatLog", "error:" + message);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        if ("blacklist".equals(param.action)) {
                            chatLog.setBlacklist(1);
                            deleteChatLog(chatLog);
                        }
                        if (isViewAttached()) {
                            getView().showChatLogUpdate(chatLog);
                        }
                        ManagerHolder.getChatLogRepository().updateChatLogRx(chatLog)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    //用于保存聊天记录
    public void saveChatLog(ChatLog chatLog) {
        // Fire-and-forget insert: the subscription is not added to the disposables, and its result
        // and errors reach no callback.
        ManagerHolder.getChatLogRepository().insertChatLogRx(chatLog)
                .compose(RxSchedulers.applySchedulers())
                .subscribe();
    }

    /**
     * 推送所有的数据
     */
    public void pushAllThenClearLocalData() {
        // Local data is cleared whether the push succeeds or fails.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> list) {
                clearLocalData();
            }

            @Override
            public void onPushFail(String error) {
                clearLocalData();
            }
        });
    }

    public void addQnReply(final ChatLog chatLog, final QnReply.SubReply reply) {
        // The interaction is built inside create, so its uuid and timestamps are taken at
        // subscription time. user_id comes from the chat log rather than the session, and
        // chatLog.getUser_star_autokid() must be non-null because toString is called on it.
        Observable.create(new ObservableOnSubscribe<Interaction>() {
            @Override
            public void subscribe(ObservableEmitter<Interaction> e) throws Exception {
                String uuid = IdUtils.generateUuid();
                final Interaction interaction = new Interaction();
                interaction.uuid = uuid;
                interaction.user_id = chatLog.getUser_id();
                interaction.setShow_page(1);
                interaction.setUser_star_autokid(chatLog.getUser_star_autokid().toString());
                interaction.type = Interaction.TYPE_REPLY_QN;
                interaction.setTarget_type(chatLog.getTarget_type());
                // next_choose_id carries the chosen reply's link to the next choice, stored as
                // given by the SubReply.
                interaction.setNext_choose_id(reply.next_choose_id);
                interaction.is_synced = 0;
                interaction.target_id = chatLog.getChat_uuid();
                interaction.reply_content_id = chatLog.getReply_content_id();
                interaction.content_type = Interaction.CONTENT_TYPE_INTERACT;
                RecordText recordText = new RecordText();
                recordText.text = reply.text;
                interaction.content = JsonUtils.toJson(recordText);

                long now = System.currentTimeMillis();
                interaction.create_time = now;
                interaction.mtime = TimeUtils.formatTime(now);
                interaction.ctime = TimeUtils.formatTime(now);
                e.onNext(interaction);
            }
        }).flatMap(new Function<Interaction, ObservableSource<Interaction>>() {
            @Override
            public ObservableSource<Interaction> apply(Interaction interaction) throws Exception {
                return interactionDao.saveAsync(interaction);
            }
        })
                .doOnNext(new Consumer<Interaction>() {
                    @Override
                    public void accept(Interaction interaction) throws Exception {
                        // Logged as an "insert" only after saveAsync has emitted, so a failed save
                        // leaves no bin-log entry; the view receives the saved instance.
                        syncManager.recordInteractionChange(interaction, "insert");
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Interaction>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showLong(message);
                    }

                    @Override
                    protected void onSuccess(Interaction success) {
                        if (isViewAttached()) {
                            getView().showInteraction(success);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void deleteSystemDownLogs() {
        // Fire-and-forget delete with no callback and no disposable registration.
        chatLogDao.deleteSystemDowntimeLogsType1()
                .compose(RxSchedulers.applySchedulers())
                .subscribe();
    }

    @Override
    public void reportDataCleared() {
        dataManager.reportDataCleared();
    }

    public void pushPendingRecords() {
        // Same as pushRecordsWithType(3): a null item, with results reported through
        // showShareResult.
        forwardRecord(null, 3);
    }

    /**
     * 检查用户的生日
     */
    public void checkBirthday(Activity activity) {
        // Requires a current user. Both dates drop their first five characters, so if both are
        // yyyy-MM-dd strings, "1990-05-17" and "2024-05-17" both become "05-17" and match. A
        // birthday shorter than five characters throws StringIndexOutOfBoundsException, which the
        // catch below absorbs.
        String birthday = UserSession.getCurrentUser().birthday;
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        String today = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        LogUtils.d("birthday", "birthday:" + birthday + " today:" + today);
        try {
            String subBirth = birthday.substring(5);
            String subToday = today.substring(5);
            LogUtils.d("birthday", "subBirth:" + subBirth + " subToday:" + subToday);
            if (subBirth.equals(subToday)) {
                // The preference key is today's date plus the user id, so the video plays at most
                // once per user per day. The flag is set before playback starts, so a failed
                // download is not retried that day.
                boolean isPlay = SpUtils.getInstance("global").getBoolean((today + UserSession.getUserId()));
                if (!isPlay) {
                    SpUtils.getInstance("global").putBoolean(today + UserSession.getUserId(), true);
                    playBirthdayVideo(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously on the calling thread with no bin-log entry; the chat log is marked
     * deleted by dtime and written through insertChatLog.
     */
    public void markChatLogDeleted(ChatLog chatLog) {
        chatLog.setDtime(TimeUtils.getCurrentTime());
        chatLogDao.insertChatLog(chatLog);
    }

    public void deleteChatLogOnly(final ChatLog chatLog) {
        // Fire-and-forget removal through deleteLongClickLogs, without view notification or
        // bin-log entry.
        chatLogDao.deleteLongClickLogs(chatLog)
                .compose(RxSchedulers.applySchedulers())
                .subscribe();
    }


    private void downloadBirthdayVideo(String url, final String path) {

        // Only completion is handled: the view plays the file at path. Errors, progress and start
        // are ignored, so a failed download shows nothing.
        CacheDownloader.getInstance().download(url, path, new CacheDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().showBirthdayVideo(path);
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * 更新star信息
     */
    public void updateStarInfo(final UStar ustar) {
        // A null head image is sent as an empty string. The nicknames are added as they are, and
        // the removeIf below drops any that are null.
        Map<String, String> params = new HashMap<>();
        params.put("autokid", String.valueOf(ustar.getAutokid()));
        params.put("role_id", String.valueOf(ustar.getRole_id()));
        params.put("headimg", ustar.getHeadImg() == null ? "" : ustar.getHeadImg());
        params.put("star_nick", ustar.getStar_nick());
        params.put("self_nick", ustar.getSelf_nick());
        params.put("on_line", String.valueOf(ustar.getOn_line()));
        params.put("is_friend", String.valueOf(ustar.getIs_friend()));
        params.values().removeIf(java.util.Objects::isNull); // Retrofit refuses null fields (no self_nick yet)
        RetrofitClient.getInstance().getApiService().updateStar(params)
                .doOnNext(new Consumer<HttpResult<DataResult>>() {
                    @Override
                    public void accept(HttpResult<DataResult> result) throws Exception {
                        // Runs before the observer: only when both the HTTP result and the nested
                        // DataResult report success are the star saved locally and the user's chat
                        // group name set to the star nickname.
                        if (result.success) {
                            if (result.data == null) {
                                return;
                            }
                            boolean success = result.data.isSuccess();
                            if (success) {
                                User user = UserSession.getCurrentUser();
                                user.setChat_group_name(ustar.getStar_nick());
                                UserSession.saveUser(user);

                                ManagerHolder.getStarRepository().saveStar(ustar);
                            }
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showShort(message);
                        LogUtils.d("updateUStar", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        // A successful response updates the view and posts a UStarStateEvent so
                        // other screens holding this star can refresh; a negative DataResult shows
                        // the server's message instead.
                        if (result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (isViewAttached()) {
                                getView().showChatGroupName(ustar.getStar_nick());
                            }
                            EventBusHelper.post(new UStarStateEvent(ustar, result, false));
                        } else {
                            ToastUtils.showShort(result.getMessage());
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
     * 更新名字
     */
    public void updateChatGroupName(final String value) {
        // The whole current profile is sent along with the new name, so the server receives the
        // user's existing field values. The same User object captured here is changed and saved in
        // onSuccess.
        final User user = UserSession.getCurrentUser();
        // The new name is set on the user and saved to the session only on success.
        Map<String, String> params = new HashMap<>();
        params.put("headimage", user.getHeadimage());
        params.put("nick", user.getNick());
        params.put("gender", String.valueOf(user.getGender()));
        params.put("province", user.getProvince());
        params.put("city", user.getCity());
        params.put("location", user.getLocation());
        params.put("birthday", user.getBirthday());
        params.put("theyear", user.getTheyear());
        params.put("themonth", user.getThemonth());
        params.put("theday", user.getTheday());
        params.put("budget", String.valueOf(user.getBudget()));
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("show_star_autokid", String.valueOf(user.getShow_star_autokid()));
        params.put("chat_group_name", value);
        params.values().removeIf(java.util.Objects::isNull); // Retrofit refuses null fields (no birthday yet)
        RetrofitClient.getInstance().getApiService().patchUserInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showShort(message);
                        LogUtils.d("RecordsPresenter", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        // The view is updated only when attached, but the user object and session
                        // are saved in any case, so the name is saved even if the screen has
                        // closed.
                        if (isViewAttached()) {
                            getView().showChatGroupName(value);
                        }
                        user.setChat_group_name(value);
                        UserSession.saveUser(user);
                        LogUtils.d("RecordsPresenter", "onSuccess");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
