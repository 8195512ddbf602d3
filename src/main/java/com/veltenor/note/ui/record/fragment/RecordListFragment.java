/*
 * Shows the bookkeeping feed of records, interactions, chat-log replies, time headers and tip
 * rows, all held in the one items list that RecordAdapter draws in the RecyclerView. Content
 * arrives two ways: through RecordsView callbacks from RecordsPresenter, and through EventBus
 * subscriber methods. Each path edits items and then notifies the adapter at the same positions.
 * Reply logs from a forwarded record are staged in pendingQueue and released one per second by an
 * Rx interval held in disposable, with loading rows between them; several methods check that
 * disposable to know whether a release is still running. initView binds the views and builds the
 * adapter and helpers that the listeners use; initListener then registers on the bus and starts
 * the first load unless a data reset begins instead. Unlock dialogs for a star are queued in
 * unlockQueue and shown one at a time by popupRunnable on a main-thread Handler.
 */
package com.veltenor.note.ui.record.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.RecordMulti;
import com.veltenor.note.bean.ReplyGif;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.bean.SyncAction;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.BackEvent;
import com.veltenor.note.event.BaseEvent;
import com.veltenor.note.event.ChatLogEvent;
import com.veltenor.note.event.ChatLogListEvent;
import com.veltenor.note.event.ChatLogListHolder;
import com.veltenor.note.event.ChatLogPairEvent;
import com.veltenor.note.event.ChatLogSelectEvent;
import com.veltenor.note.event.ChatLogsEvent;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.DataSyncEvent;
import com.veltenor.note.event.DeleteFriendEvent;
import com.veltenor.note.event.ExitEvent;
import com.veltenor.note.event.IdEvent;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.event.InteractionEvent;
import com.veltenor.note.event.KeywordEvent;
import com.veltenor.note.event.LoginResultEvent;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.event.MonthIncomeRefreshEvent;
import com.veltenor.note.event.OpenEvent;
import com.veltenor.note.event.PauseEvent;
import com.veltenor.note.event.PowerEvent;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.event.RecordEditEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordImageEvent;
import com.veltenor.note.event.RecordImageSelectEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.event.ReplyEvent;
import com.veltenor.note.event.ScrollEvent;
import com.veltenor.note.event.ShowEvent;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.event.SyncEvent;
import com.veltenor.note.event.SyncVoteStatusEvent;
import com.veltenor.note.event.TextEvent;
import com.veltenor.note.event.UpdateEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.event.VoiceEvent;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.EmoticonsCache;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoFragment;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.mine.activity.DDPostOfficeActivity;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.record.RecordItemAnimator;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.activity.ReportActivity;
import com.veltenor.note.ui.record.activity.SearchRecordActivity;
import com.veltenor.note.ui.record.adapter.RecordAdapter;
import com.veltenor.note.ui.record.voice.VoiceStateHelper;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.record.bean.ILoadingProgress;
import com.veltenor.note.ui.record.bean.MultiItemWrapper;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.RecordMoneyV2;
import com.veltenor.note.ui.record.bean.RecordTime;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.bean.UStarSKill;
import com.veltenor.note.ui.record.bean.UnlockIntimacyProject;
import com.veltenor.note.ui.record.contract.RecordsContract;
import com.veltenor.note.ui.record.dialog.CategoryLockUnLockDialog;
import com.veltenor.note.ui.record.dialog.EmoticonsLockUnLockDialog;
import com.veltenor.note.ui.record.dialog.SkillLockUnLockDialog;
import com.veltenor.note.ui.record.helper.ChatLogPopupHelper;
import com.veltenor.note.ui.record.helper.PowerLeftDialogs;
import com.veltenor.note.ui.record.helper.RecordClickHandler;
import com.veltenor.note.ui.record.helper.RecordDialogHelper;
import com.veltenor.note.ui.record.helper.RecordItemHelper;
import com.veltenor.note.ui.record.helper.RecordMenuHelper;
import com.veltenor.note.ui.record.presenter.RecordsPresenter;
import com.veltenor.note.ui.record.service.CheckServerOnlineService;
import com.veltenor.note.ui.record.widget.RecordNavigationView;
import com.veltenor.note.ui.record.widget.WrapContentLinearLayoutManager;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.TimeUtils;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the RecordsView of RecordsPresenter; createPresenter builds that presenter, and
 * TakePhotoFragment hands picked photo paths back through onImageReady.
 */
public class RecordListFragment extends TakePhotoFragment<RecordsPresenter> implements RecordsContract.RecordsView {

    /**
     * Title that updateRoleName falls back to when the star count is anything other than one and
     * the group name is null or empty.
     */
    public static final String DEFAULT_GROUP_NAME = "记账群";

    /**
     * ButterKnife fills these view fields in initView and the unbinder releases them in onDestroy,
     * so no method that reads them may run before initView.
     */
    @BindView(R.id.tv_close_youth)
    public TextView tvCloseYouth;
    @BindView(R.id.records_recycler)
    public RecyclerView records_recycler;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_role_name)
    public TextView tvRoleName;
    @BindView(R.id.tv_online_num)
    public TextView tv_online_num;
    @BindView(R.id.navigation)
    public RecordNavigationView navigation;
    @BindView(R.id.img_chat_bg)
    public ImageView img_chat_bg;

    @BindView(R.id.tv_current_month)
    public TextView tv_current_month;
    @BindView(R.id.tv_income)
    public TextView tv_income;
    @BindView(R.id.tv_pay)
    public TextView tv_pay;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    /**
     * Bound through a library R class instead of the app's own R, so that id must exist in the
     * inflated fragment_records layout.
     */
    @BindView(com.umeng.message.lib2.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.programLoading)
    public View programLoading;
    @BindView(R.id.img_program)
    public ImageView imgProgram;
    @BindView(R.id.ll_title)
    public View titleView;
    @BindView(R.id.titleParent)
    public View titleParent;
    @BindView(R.id.ll_month_money)
    public View monthMoneyView;
    @BindView(R.id.img_role_online)
    public ImageView imgRoleOnline;
    @BindView(R.id.net_error_view)
    public View net_error_view;
    @BindView(R.id.img_finger)
    public View imgFinger;
    @BindView(R.id.img_record_guide)
    public ImageView img_record_guide;
    @BindView(R.id.rootView)
    public View rootView;

    /**
     * Backing list shared with RecordAdapter, which setupViews builds on this same instance. Every
     * add, set or remove here is paired with a notify call, and the index passed must match the
     * list state at that moment, or the RecyclerView's rows drift from the data.
     */
    protected List<MultiItem> items = new ArrayList<>();
    private RecordAdapter adapter;

    private Unbinder unbinder;
    /**
     * Set by the first ordinary showItems call, so only that first load jumps the list to its last
     * row; later pages keep the current scroll position.
     */
    private boolean firstLoaded;

    private RecordDialogHelper dialogHelper;
    private RecordClickHandler clickHandler;
    private ChatLogPopupHelper popupHelper;
    private RecordMenuHelper menuHelper;
    private RecordItemHelper itemHelper;

    /**
     * True when the arguments name SetRoleInfoActivity as intent_from. It stops
     * startProgramAnimation and makes the next non-empty showItems replay chat logs through the
     * release queue, after which showItems resets it to false.
     */
    private boolean fromSetRole;
    /**
     * Time bound handed to the presenter's page and range queries. updateStartTime sets it 10000
     * ms past now, loadRecordsFromStart sets it to now for an empty list, and each showItems takes
     * the pack's value. Callers read 0 as now.
     */
    private long startTime;
    private EmoticonsCache emoticonsCache;

    /**
     * Gift chat log remembered by loadPowerLeftForLog until signGiftEvent or unSignGiftEvent
     * handles it.
     */
    private ChatLog giftChatLog;
    /**
     * Star whose unlock projects are being shown; the lock dialogs and their selection callbacks
     * read its intimacy, and popupRunnable sets it to null once the queue runs dry.
     */
    private UStar star;

    /**
     * Unlock projects waiting for their dialogs; showUnlockProjects replaces the contents and
     * popupRunnable polls one entry per run.
     */
    private LinkedList<UnlockIntimacyProject> unlockQueue = new LinkedList<>();
    /**
     * Main-looper handler that runs popupRunnable and its 50 ms follow-ups; onDestroy removes
     * those callbacks and sets the field to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Subscription of the interval that releases pendingQueue; null or disposed means no release
     * is running. subscribePending starts a new release only then, addRecordDelayed adds at once
     * only then, and refreshItemsIfIdle recomputes reply positions only then.
     */
    private Disposable disposable = null;
    /**
     * Chat logs and loading rows waiting to be shown; appendChatLogs is the only producer and the
     * interval in subscribePending the consumer.
     */
    private BlockingQueue<MultiItem> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Attaches an empty Bundle, so initListener finds no intent_from and fromSetRole stays false
     * unless a caller adds that key to the arguments.
     */
    public static RecordListFragment newInstance() {
        Bundle args = new Bundle();
        RecordListFragment fragment = new RecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onReportClick(View view) {
        ReportActivity.startReportActivity(activity);
    }

    private void onWalletClick(View view) {
        WalletActivity.start(activity);
    }

    /**
     * Selection callback of the category dialog; the second argument is not read. For a category
     * unlocked at the star's current intimacy it runs the friendship check, which only shows a
     * toast when the star is no longer a friend. Returns null where the Kotlin function type
     * expects Unit.
     */
    private Unit onCategorySelected(EmoticonsCategory category, EmoticonsCategory it) {
        if (!category.isLocked(star.getIntimacy())) {
            checkFriend(star);
        }
        return null;
    }

    /**
     * Closing a category dialog schedules the next popupRunnable run 50 ms later; that is how the
     * unlock dialogs follow one another instead of opening together.
     */
    private Unit onCategoryDismissed() {
        handler.postDelayed(popupRunnable, 50L);
        return null;
    }

    /**
     * Same rule as onCategorySelected for a single emoticon: only an emoticon unlocked at the
     * star's intimacy leads to the friendship check.
     */
    private Unit onEmoticonsSelected(Emoticons it) {
        if (!it.isLocked(star.getIntimacy())) {
            checkFriend(star);
        }
        return null;
    }

    private Unit onEmoticonsDismissed() {
        handler.postDelayed(popupRunnable, 50L);
        return null;
    }

    /**
     * Letter skills open the post office screen and night skills open the star's info screen with
     * EnterType 1; any other skill does nothing.
     */
    private Unit onSkillSelected(UStarSKill skill) {
        if (skill.isLetterSkill()) {
            DDPostOfficeActivity.start(activity);
        } else if (skill.isNightSkill()) {
            StarInfoActivity.start(activity, star, new EnterType(1));
        }
        return null;
    }

    /**
     * Adds the record at once when no release is running. Otherwise dispose runs the doFinally
     * block of subscribePending, which moves the rest of the queued logs into the list right away,
     * and the record is added 500 ms later so it lands after them.
     */
    private void addRecordDelayed(final RecordMulti record) {
        if (disposable == null || disposable.isDisposed()) {
            addRecord(record);
        } else {
            disposable.dispose();
            postDelayed(500, new Runnable() {
                @Override
                public void run() {
                    addRecord(record);
                }
            });
        }
    }

    private void addRecord(final RecordMulti record) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Tip rows are removed first so the new record and its header are appended after the
        // remaining rows; both calls may also drop a trailing time header.
        removeLongClickTips();
        checkFingerTips();
        // The size is taken before the header is added so one range notify covers both rows: with
        // 10 rows and a new header the list grows to 12, and rows 10 and 11 are announced.
        int start = items.size();
        addTimeHeaderIfNeeded(record);
        items.add(record);
        adapter.notifyItemRangeInserted(start, items.size() - start);
        // Scrolls a fixed 350 dp with a linear interpolator rather than jumping to the exact last
        // position.
        records_recycler.smoothScrollBy(0, DensityUtils.dp2px(350f), new LinearInterpolator());

        // Per-user counter in the global preferences; it rises by one per added record only while
        // below 2, so it stops at 2.
        int new_record_num = SpUtils.getInstance("global").optInt("new_record_num" + UserSession.getUserId(), 0);
        if (new_record_num < 2) {
            SpUtils.getInstance("global").putInt("new_record_num" + UserSession.getUserId(), ++new_record_num);
        }

        // Position bookkeeping runs for every record that is not an Interaction and for
        // interactions that need a chat log; other interactions skip straight to the income check.
        if (!(record instanceof Interaction) || ((Interaction) record).needChatLog()) {
            // For this interaction kind, the chat log tied to it is looked up and the rows of its
            // batch are redrawn. When that log is not in the list the method returns here, which
            // also skips the position updates, the income reload and the delayed forward below. An
            // exception is only printed and the method goes on.
            if (record instanceof Interaction && ((Interaction) record).isQnInteract()){
                try {
                    int index = items.indexOf(adapter.findLogByInteraction((Interaction) record));
                    if (index == -1) {
                        return;
                    }
                    adapter.notifyItemRangeChanged(index, adapter.countInBatch((Interaction) record));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            itemHelper.updateHeartPositions(items, adapter);
            itemHelper.updateInteractionPositions(items, adapter);
            itemHelper.updateLastPositions(items, adapter);
            refreshItems();
        }

        // Only record-type items change the monthly totals, so only they reload the income.
        if (record.isRecordType()) {
            presenter.loadCurrentMonthIncome();
        }
        // One second later a loading row is shown when the record needs a chat log and the user
        // has at least one star; then the record is forwarded with mode 0 and the guide is
        // refreshed.
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                if (record.needChatLog() && hasMembers()) {
                    showLoadingItem();
                }
                presenter.forwardRecord(record, 0);
                presenter.refreshRecordGuide();
            }
        });
    }

    private Unit onSkillDismissed() {
        handler.postDelayed(popupRunnable, 50L);
        return null;
    }

    /**
     * Empty input returns before anything is queued or started.
     */
    private void appendChatLogs(List<ChatLog> chatLogs) {
        if (chatLogs.isEmpty()) {
            return;
        }
        itemHelper.markPositions(chatLogs, adapter);
        // Stages replies for the interval to release: a loading row goes in before every log after
        // the first unless that log is a no-head reply. For logs A, B and C with no no-head
        // replies, the queue gets A, loading, B, loading, C. The queue is unbounded, so put does
        // not wait; an interrupt is only printed.
        try {
            for (int i = 0; i < chatLogs.size(); i++) {
                if (i > 0 && !chatLogs.get(i).isNoHeadReply()) {
                    pendingQueue.put(buildLoadingLog());
                }
                pendingQueue.put(chatLogs.get(i));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A first log that is a no-head reply clears any loading rows already shown, because the
        // release loop appends such a log instead of letting it replace a loading row.
        if (chatLogs.get(0).isNoHeadReply()) {
            removeLoadingItems();
        }
        // Starts a release only when none is running; a running one picks up the new entries on
        // its next tick.
        subscribePending();
    }

    /**
     * Collects the chat logs carried by the push results; no logs means nothing is scheduled.
     */
    private void appendPushResults(final List<PushResultWrapper> results) {
        final List<ChatLog> logs = presenter.collectChatLogs(results);
        if (logs == null || logs.size() == 0) {
            return;
        }
        // After one second the logs are appended directly, not through the release queue. A time
        // header is added first when needed, and logs already in the list by equals are skipped,
        // so a repeated result adds nothing. The list scrolls to the end after each insert.
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                int start = items.size();
                addTimeHeaderIfNeeded(logs.get(0));
                if (items.size() > start) {
                    adapter.notifyItemInserted(start);
                }
                for (int i = 0; i < logs.size(); i++) {
                    if (!items.contains(logs.get(i))) {
                        items.add(logs.get(i));
                        adapter.notifyItemInserted(items.size() - 1);
                        records_recycler.scrollToPosition(items.size() - 1);
                    }
                }
                refreshItemsIfIdle();
                refreshItems();
            }
        });
    }

    /**
     * Rebuilds the feed from scratch. The list is emptied, role names are hidden when the user has
     * at most one star, and the background, month label, group name, server check, guide and
     * income are refreshed. updateStartTime then asks for the first page, the birthday check waits
     * one second, and the loading animation starts last.
     */
    private void resetRecords() {
        items.clear();
        int count = (int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        adapter.setHideRoleName(count <= 1);
        setChatBg(UserSession.getCurrentUser().chat_bg_src);
        updateMonthText();
        updateRoleName(UserSession.getCurrentUser().getChat_group_name());
        checkServerOnline();
        presenter.refreshRecordGuide();
        presenter.loadCurrentMonthIncome();
        updateStartTime();
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                presenter.checkBirthday(getActivity());
            }
        });
        startProgramAnimation();
    }

    /**
     * Appends a RecordTime row before an item when the list is empty or the item is more than one
     * hour after the last row. Example: a last row at 10:00 and an item at 11:30 differ by
     * 5,400,000 ms, above 3,600,000, so a header is added; an item at 10:59 gets none. Null adds
     * nothing. Callers notify the adapter, so they take the list size before calling.
     */
    private void addTimeHeaderIfNeeded(MultiItem multiItem) {
        if (multiItem == null) {
            return;
        }
        if (items.size() == 0) {
            RecordTime time = new RecordTime();
            time.time = multiItem.getTime();
            items.add(time);
            return;
        }
        long preTime = items.get(items.size() - 1).getTime();
        long currTime = multiItem.getTime();
        if (currTime - preTime > 60 * 60 * 1000) {
            RecordTime time = new RecordTime();
            time.time = currTime;
            items.add(time);
        }
    }

    /**
     * One system-down log is enough to show the role indicator, store MODE_ONCE as the down status
     * and start the check service in that mode. Without one, the indicator is hidden,
     * lastReplyStatus is stored, the service is stopped and the trailing system-down rows are
     * removed.
     */
    private void updateServerStatus(List<ChatLog> chatLogList) {
        boolean hasSystemDown = false;
        for (ChatLog log : chatLogList) {
            if (log.isSystemDown()) {
                hasSystemDown = true;
                break;
            }
        }
        if (hasSystemDown) {
            showRoleOnline();
            SpUtils.getDefault().putInt(AppConstants.downStatus, CheckServerOnlineService.MODE_ONCE);
            CheckServerOnlineService.start(activity, CheckServerOnlineService.MODE_ONCE);
        } else {
            hideRoleOnline();
            SpUtils.getDefault().putInt(AppConstants.downStatus, CheckServerOnlineService.lastReplyStatus);
            CheckServerOnlineService.stop(activity);
            removeSystemDownLogs();
        }
    }

    /**
     * Returns true only when it started pushAllThenClearLocalData, which tells initListener to
     * skip resetRecords. With logging enabled but no connection it clears db_is_reset, so the next
     * netChangedEvent with a connection sets the flag and starts the push instead.
     */
    private boolean handleDbReset() {
        if (DatabaseManager.loggingEnabled) {
            if (!NetworkUtils.isConnected()) {
                SpUtils.getInstance("global").putBoolean("db_is_reset", false);
                return false;
            } else {
                presenter.pushAllThenClearLocalData();
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the per-user clicked flag that checkFingerTips and setupViews read, then hides the
     * finger.
     */
    private void onFingerClicked() {
        SpUtils.getInstance("global").putBoolean("click_finger" + UserSession.getUserId(), true);
        hideFinger();
    }

    /**
     * Reads the stored SyncAction JSON from the record preferences. A null result, or one that
     * needs no reset, returns false; otherwise the push-and-clear starts, and returning true makes
     * initListener stop before resetRecords.
     */
    private boolean needsSyncReset() {
        SyncAction syncAction = JsonUtils.fromJson(SpUtils.getInstance("record").getString("sync_action"), SyncAction.class);
        if (syncAction != null && syncAction.needResetSyncData()) {
            presenter.pushAllThenClearLocalData();
            return true;
        }
        return false;
    }

    // Drops the leading time header when the prepended page ends within an hour of it
    private void removeLeadingTimeHeader(List<MultiItem> itemList) {
        // Example: a header at index 0 stamped 12:00 and an older page ending at 11:20 differ by
        // 40 minutes, under one hour, so the header is removed and index 0 is announced removed
        // before showItems inserts the page at 0. It must run before the prepend because it reads
        // index 0 of the current list.
        if (itemList.size() != 0 && items.size() != 0 && items.get(0) instanceof RecordTime) {
            MultiItem firstItem = items.get(0);
            MultiItem lastLoaded = itemList.get(itemList.size() - 1);
            if (lastLoaded != null && firstItem != null && firstItem.getTime() - lastLoaded.getTime() < 60 * 60 * 1000) {
                items.remove(firstItem);
                adapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * When the per-user clicked flag is set, the finger and any add-in-chat tips are removed and
     * nothing else is checked.
     */
    private void checkFingerTips() {
        if (SpUtils.getInstance("global").getBoolean("click_finger" + UserSession.getUserId())) {
            hideFinger();
            removeAddInChatTips();
            return;
        }
        // The finger and tips are removed in two cases: a deleteTime of -1 (the value written back
        // below) with more than one record in total, or a set time whose record count since that
        // time is neither 1 nor 10. Past 10 the time goes back to -1: 11 records remove the tips
        // and reset the time, while 10 records keep both.
        long deleteTime = SpUtils.getDefault().getLong("empty_chat_time");
        long recordCountSinceDelete = ManagerHolder.getRecordRepository().countSinceDelete(deleteTime, 1);
        long recordTotalSize = ManagerHolder.getRecordRepository().countTotal(1);

        if (deleteTime == -1 && recordTotalSize > 1 ||
                deleteTime != -1 && recordCountSinceDelete != 1 && recordCountSinceDelete != 10) {
            hideFinger();
            removeAddInChatTips();
            if (deleteTime != -1 && recordCountSinceDelete > 10) {
                SpUtils.getDefault().putLong("empty_chat_time", -1);
            }
        }
    }

    /**
     * Counterpart of checkFingerTips that runs after new replies and can also add the tip. The tip
     * is built from taskCallbackLog when there is no set delete time and exactly one record, or a
     * set time with 1 or 10 records since it.
     */
    private void checkFingerTipsAfterAdd(ChatLog taskCallbackLog){
        if (SpUtils.getInstance("global").getBoolean("click_finger" + UserSession.getUserId())) {
            hideFinger();
            removeAddInChatTips();
            return;
        }
        long deleteTime = SpUtils.getDefault().getLong("empty_chat_time");

        long recordCountSinceDelete = ManagerHolder.getRecordRepository().countSinceDelete(deleteTime, 1);
        long recordTotalSize = ManagerHolder.getRecordRepository().countTotal(1);
        boolean showFinger = SpUtils.getInstance("global").getBoolean("show_finger" + UserSession.getUserId());
        LogUtils.debug("deleteAddInChatChatLogTips2", "deleteTime:" + deleteTime + "--recordCountSinceDelete:" + recordCountSinceDelete + "--recordTotalSize:" + recordTotalSize + "--isShow:" + showFinger);
        // The two adding branches differ only in which count they test; both return on an empty
        // list or when the show flag is already set.
        if (deleteTime == -1 && recordTotalSize == 1) {//未删除所有聊天，仅有一条记录
            if (items.size() == 0) {
                return;
            }
            if (showFinger){
                return;
            }
            addInChatTip(taskCallbackLog);
        } else if (deleteTime != -1 && (recordCountSinceDelete == 1 || recordCountSinceDelete == 10)) {//一次性删除全部聊天记录后
            if (items.size() == 0) {
                return;
            }
            if (showFinger){
                return;
            }
            addInChatTip(taskCallbackLog);
        } else {
            // Any other count removes the finger and tips, but only when the list has rows, and
            // resets the stored time past 10 records just as checkFingerTips does.
            if (items.size() == 0) {
                return;
            }
            hideFinger();
            removeAddInChatTips();
            if (deleteTime != -1 && recordCountSinceDelete > 10) {
                SpUtils.getDefault().putLong("empty_chat_time", -1);
            }
        }
    }

    /**
     * Releases pendingQueue into the list: the first tick comes after 500 ms, then one entry every
     * 1000 ms. An empty poll disposes the subscription, and disposing, whether here or from
     * addRecordDelayed, showItems or onDestroy, runs doFinally.
     */
    private void subscribePending() {
        if (disposable == null || disposable.isDisposed()) {
            disposable = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .doFinally(new Action() {
                        // Final flush: everything still queued is added at once except loading
                        // rows, and reply-capable logs are registered as last positions. Then all
                        // loading rows are removed, the list scrolls to the end, and when the last
                        // row is a chat log the finger tip check runs with it.
                        @Override
                        public void run() throws Exception {
                            // The size is read once so the loop polls a fixed count; poll returns
                            // null instead of waiting when the queue is empty.
                            int size = pendingQueue.size();
                            for (int i = 0; i < size; i++) {
                                MultiItem log = pendingQueue.poll();
                                if (log != null && log.isChatLogType() && !log.isLoading()) {
                                    items.add(log);
                                    if (((ChatLog) log).canReply()) {
                                        adapter.addLastPosition(items.size() - 1);
                                    }
                                    adapter.notifyItemInserted(items.size() - 1);
                                }
                            }
                            removeLoadingItems();
                            records_recycler.scrollToPosition(items.size() - 1);
                            MultiItem multiItem = items.get(items.size() - 1);
                            if (multiItem.isChatLogType()) {
                                checkFingerTipsAfterAdd((ChatLog) multiItem);
                            }
                            pendingQueue.clear();
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Ticks delivered after dispose return without touching the list.
                            if (disposable.isDisposed()) {
                                return;
                            }
                            // Null means the queue is drained, so the interval stops itself here
                            // and doFinally does the final cleanup.
                            MultiItem multiItem = pendingQueue.poll();
                            if (multiItem == null){
                                disposable.dispose();
                                return;
                            }
                            // Only appendChatLogs fills the queue, and only with ChatLog objects,
                            // so this cast holds.
                            ChatLog log = (ChatLog) multiItem;

                            MultiItem last = null;
                            if (items != null && items.size() != 0) {
                                last = items.get(items.size() - 1);
                            }
                            // Loading rows and no-head replies are appended, but a loading row
                            // right after another loading row is dropped, so the release loop does
                            // not stack two placeholders.
                            if (log.isLoading() || log.isNoHeadReply()) {
                                if (last != null && last.isLoading() && log.isLoading()) {
                                    return;
                                }
                                items.add(log);
                                // Reply-capable logs register their index on the adapter as a last
                                // position.
                                if (log.canReply()) {
                                    adapter.addLastPosition(items.size() - 1);
                                }
                                adapter.notifyItemInserted(items.size() - 1);
                            } else {
                                // Any other log takes the place of a trailing loading row with a
                                // change notify, or is appended when the last row is not loading.
                                // Trace for a queue of A, loading, B: tick one appends A, tick two
                                // appends the loading row, and tick three turns that row into B.
                                if (last != null && last.isLoading() && !log.isLoading()) {
                                    items.set(items.size() - 1, log);
                                    if (log.canReply()) {
                                        adapter.addLastPosition(items.size() - 1);
                                    }
                                    adapter.notifyItemChanged(items.size() - 1);
                                } else {
                                    items.add(log);
                                    if (log.canReply()) {
                                        adapter.addLastPosition(items.size() - 1);
                                    }
                                    adapter.notifyItemInserted(items.size() - 1);
                                }
                            }
                            // Scrolls by an estimated height of the new last row rather than
                            // jumping to it.
                            scrollToLast();
                        }
                    });
        }
    }

    private void removeAddInChatTips() {
        // Iterating from the end keeps indexes valid while rows are removed. Removed add-in-chat
        // tips are saved with a delete time, while long-click tips are deleted.
        for (int i = items.size() - 1; i >= 0; i--) {
            MultiItem multiItem = items.get(i);
            if (multiItem.isChatLogType()) {
                ChatLog chatLog = (ChatLog) multiItem;
                if (chatLog.isAddInChatTips()) {
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                    presenter.markChatLogDeleted(chatLog);
                }
            }
        }
        // Removing tips can leave a time header with nothing under it at the end; that header is
        // dropped too.
        removeTrailingTimeHeader();
    }

    /**
     * Skipped when the fragment is detached or has no activity. A non-empty URL loads into the
     * background view with full disk caching and turns dark mode off; a null or empty URL clears
     * the background and turns dark mode on.
     */
    private void setChatBg(String bg) {
        if (isDetached() || getActivity() == null) return;
        LogUtils.debug("ChatBgPresenter", "setChatRoomBg:" + bg);
        if (!TextUtils.isEmpty(bg)) {
            ImageLoaderManager
                    .withFragment(this)
                    .load(bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_chat_bg);
            adapter.setDarkMode(false);
        } else {
            clearChatBg();
        }
    }

    /**
     * Walks from the end down to index and removes chat logs whose record id equals recordId.
     * removeRecord calls it before removing the record itself, and because removals run from the
     * end at or past index, index still points at the record afterwards.
     */
    private void removeChatLogsFrom(int index, String recordId) {
        for (int i = items.size() - 1; i >= index; i--) {
            MultiItem multiItem = items.get(i);
            if (multiItem.isChatLogType()) {
                ChatLog chatLog = (ChatLog) multiItem;
                if (Objects.equals(recordId, chatLog.getRecord_id())) {
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }
    }

    /**
     * Drops the image and switches the adapter to dark mode; setChatBg and both clear-data
     * handlers use it.
     */
    private void clearChatBg() {
        img_chat_bg.setImageDrawable(null);
        adapter.setDarkMode(true);
    }

    private void updateMonthText() {
        tv_current_month.setText(String.valueOf(TimeUtils.getCurrentMonth()));
    }

    /**
     * Unlike removeAddInChatTips, whose rows go through markChatLogDeleted, these rows are passed
     * to deleteChatLogOnly. It runs from the end so removals do not shift unvisited indexes, then
     * drops a trailing header.
     */
    private void removeLongClickTips() {
        Log.d("LongClickChatLogTips", "deleteLongClickChatLogTips");
        for (int i = items.size() - 1; i >= 0; i--) {
            MultiItem multiItem = items.get(i);
            if (multiItem.isChatLogType()) {
                ChatLog chatLog = (ChatLog) multiItem;
                if (chatLog.isLongClickChatTips()) {
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                    presenter.deleteChatLogOnly(chatLog);
                }
            }
        }
        removeTrailingTimeHeader();
    }

    /**
     * For each result about a record, every RecordMulti row is checked. The row whose UUID equals
     * a successful result's cid gets sync 0, and any other row still syncing gets sync 1, each
     * followed by a row refresh. Example: a success for X with rows X and Y both syncing leaves X
     * at 0 and Y at 1. Results that are not records are skipped, and null or empty input does
     * nothing.
     */
    private void applyPushResults(List<PushResultWrapper> results) {
        if (results == null || results.size() == 0) {
            return;
        }
        for (PushResultWrapper wrapper : results) {
            if (!wrapper.isRecordMulti()) {
                continue;
            }
            int size = items.size();
            for (int i = 0; i < size; i++) {
                MultiItem item = items.get(i);
                if (item instanceof RecordMulti) {
                    RecordMulti record = ((RecordMulti) item);
                    if (wrapper.isSuccess() && wrapper.cid.equals(record.getUUID())) {
                        record.setSync(0);
                        adapter.refreshPosition(i);
                    } else if (record.isSyncing()) {
                        record.setSync(1);
                        adapter.refreshPosition(i);
                    }
                }
            }
        }
    }

    /**
     * One second after a push error, every record row still syncing is set to 1 and refreshed.
     */
    private void resetSyncingStatus() {
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    MultiItem item = items.get(i);
                    if (item instanceof RecordMulti) {
                        if (((RecordMulti) item).isSyncing()) {
                            ((RecordMulti) item).setSync(1);
                            adapter.refreshPosition(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds the row by equals; a null or absent record changes nothing.
     */
    private void markRecordFailed(RecordMulti result) {
        if (result == null) {
            return;
        }
        int index = items.indexOf(result);
        if (index == -1) {
            return;
        }
        ((RecordMulti) items.get(index)).setSync(1);
        adapter.refreshPosition(index);
    }

    /**
     * Names longer than 12 characters are cut to 12 plus an ellipsis, so a 15-character name shows
     * its first 12 characters and then three dots. With exactly one star only the name shows and
     * the count is cleared. Otherwise an empty name becomes DEFAULT_GROUP_NAME and the count shows
     * the star count plus one, so 3 stars show (4) and 0 stars show (1).
     */
    private void updateRoleName(String chat_group_name) {
        int chatRoomMemberCount = (int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        if (chat_group_name != null && chat_group_name.length() > 12) {
            chat_group_name = chat_group_name.substring(0, 12) + "...";
        }
        if (chatRoomMemberCount == 1) {
            tvRoleName.setText(String.format("%s", chat_group_name));
            tv_online_num.setText("");
        } else {
            if (TextUtils.isEmpty(chat_group_name)) {
                chat_group_name = DEFAULT_GROUP_NAME;
            }
            tvRoleName.setText(chat_group_name);
            tv_online_num.setText("(" + (chatRoomMemberCount + 1) + ")");
        }
    }

    /**
     * Walks back only through the run of ChatLog rows at the end and stops at the first row of
     * another type, so system-down logs above a record stay in the list; the presenter deletes the
     * stored ones in any case.
     */
    private void removeSystemDownLogs() {
        int lastPosition = items.size() - 1;
        for (int i = lastPosition; i >= 0; i--) {
            MultiItem item = items.get(i);
            if (!(item instanceof ChatLog)) {
                break;
            }
            if (((ChatLog) item).isSystemDown()) {
                items.remove(item);
                adapter.notifyItemRemoved(i);
            }
        }
        presenter.deleteSystemDownLogs();
    }

    private void showRoleOnline() {
        if (imgRoleOnline != null) {
            imgRoleOnline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the category up in the cache by the project's uid. When it is missing, popupRunnable
     * is posted at once to move to the next project, since no dialog will be dismissed to do it.
     */
    private void handleCategoryUnlock(UnlockIntimacyProject project) {
        EmoticonsCategory category = emoticonsCache.getCategory(project.getUid());
        if (category == null) {
            handler.post(popupRunnable);
            return;
        }
        showCategoryDialog(category);
    }

    private void hideRoleOnline() {
        if (imgRoleOnline != null) {
            imgRoleOnline.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as handleCategoryUnlock, for a single emoticon.
     */
    private void handleEmoticonUnlock(UnlockIntimacyProject project) {
        Emoticons emoticons = emoticonsCache.getEmoticon(project.getUid());
        if (emoticons == null) {
            handler.post(popupRunnable);
            return;
        }
        showEmoticonsDialog(emoticons);
    }

    /**
     * Teen mode hides the title and monthly totals with INVISIBLE, which keeps their space, shows
     * the close button and turns off replies in the click handler; leaving teen mode reverses all
     * four. clickHandler must exist, so this needs initView to have run.
     */
    private void updateTeenMode() {
        if (UserSession.getCurrentUser().is_teen_mode()) {
            //关闭按钮
            tvCloseYouth.setVisibility(View.VISIBLE);
            //关闭标题栏
            titleView.setVisibility(View.INVISIBLE);
            monthMoneyView.setVisibility(View.INVISIBLE);
            clickHandler.setReplyDisabled(true);
        } else {
            tvCloseYouth.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            monthMoneyView.setVisibility(View.VISIBLE);
            clickHandler.setReplyDisabled(false);
        }
    }

    /**
     * Same flow as handleCategoryUnlock, for a skill.
     */
    private void handleSkillUnlock(UnlockIntimacyProject project) {
        UStarSKill skill = emoticonsCache.getSkill(project.getUid());
        if (skill == null) {
            handler.post(popupRunnable);
            return;
        }
        showSkillDialog(skill);
    }

    /**
     * The dialog reads the star field when it is created, and its dismissal schedules the next
     * unlock through onCategoryDismissed.
     */
    private void showCategoryDialog(EmoticonsCategory category) {
        final CategoryLockUnLockDialog dialog = new CategoryLockUnLockDialog(category, star,
                selected -> onCategorySelected(category, selected));
        dialog.setDismissListener(this::onCategoryDismissed);
        dialog.show(getChildFragmentManager(), "categoryLockUnlockDialog");
    }

    /**
     * Pads the title below the status bar and sets 400 ms add, remove and change animations. It
     * binds a RecordAdapter over items with a vertical layout manager, and shows the finger only
     * when the per-user show flag is set and the clicked flag is not.
     */
    private void setupViews() {
        navigation.hideClose();
        int statusHeight = DensityUtils.getStatusBarHeight(activity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleParent.getLayoutParams();
        lp.topMargin = statusHeight;
        titleParent.setLayoutParams(lp);

        RecyclerView.ItemAnimator animator = new RecordItemAnimator();
        animator.setAddDuration(400);
        animator.setRemoveDuration(400);
        animator.setChangeDuration(400);
        records_recycler.setItemAnimator(animator);
        adapter = new RecordAdapter(items);
        adapter.bindToRecyclerView(records_recycler);
        records_recycler.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        records_recycler.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.normal_yellow);

        boolean clicked = SpUtils.getInstance("global").getBoolean("click_finger" + UserSession.getUserId());
        boolean show = SpUtils.getInstance("global").optBoolean("show_finger" + UserSession.getUserId(), false);
        imgFinger.setVisibility(clicked || !show ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing before the views exist or on a set-role entry. The background must be an
     * AnimationDrawable for the cast. The loading view shows only while the presenter reports no
     * robot chat logs, and hideProgramLoading stops the animation later.
     */
    private void startProgramAnimation() {
        if (imgProgram == null) {
            return;
        }
        if (isFromSetRole()) {
            return;
        }
        imgProgram.setBackgroundResource(R.drawable.program);
        programAnimation = (AnimationDrawable) imgProgram.getBackground();
        programAnimation.start();
        programLoading.setVisibility(presenter.isRobotChatLogEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the add-in-chat tip from the log that triggered it, copying its user, role, record,
     * batch and target type. Its chat uuid is the user id; ctime and mtime are in seconds and
     * create_time is in milliseconds.
     */
    private ChatLog buildAddInChatTip(ChatLog taskCallbackLog){
        ChatLog chatLogTips = new ChatLog();
        chatLogTips.setChat_uuid((long) UserSession.getUserId());
        chatLogTips.setUser_id(taskCallbackLog.getUser_id());
        chatLogTips.setRole_id(taskCallbackLog.getRole_id());
        chatLogTips.setRecord_id(taskCallbackLog.getRecord_id());
        chatLogTips.setBatch_id(taskCallbackLog.getBatch_id());
        chatLogTips.setShow_page(1);
        chatLogTips.setTarget_type(taskCallbackLog.getTarget_type());
        chatLogTips.setType("add_int_chat");
        ReplyText replyText = new ReplyText();
        replyText.text = "系统提示：点击手指的地方拉几个好友陪你记账聊天";
        chatLogTips.setValue(JsonUtils.toJson(replyText));
        chatLogTips.setCtime(System.currentTimeMillis() / 1000);
        chatLogTips.setCreate_time(System.currentTimeMillis());
        chatLogTips.setMtime(System.currentTimeMillis() / 1000);
        return chatLogTips;
    }

    private void showEmoticonsDialog(Emoticons emoticons) {
        final EmoticonsLockUnLockDialog dialog = new EmoticonsLockUnLockDialog(emoticons, star,
                selected -> onEmoticonsSelected(selected));
        dialog.setDismissListener(() -> onEmoticonsDismissed());
        dialog.show(getChildFragmentManager(), "emoticonsLockUnlockDialog");
    }

    /**
     * Unsaved LOADING placeholder with the current time as its uuid and ctime; the release loop
     * replaces it with the next real log or drops it in doFinally.
     */
    private ChatLog buildLoadingLog(){
        ChatLog item = new ChatLog();
        item.setChat_uuid(TimeUtils.getCurrentTime());
        item.user_id = UserSession.getUserId();
        item.ctime = TimeUtils.getCurrentTime();
        item.type = ChatLog.LOADING;
        return item;
    }

    /**
     * Writes the per-user show flag that checkFingerTipsAfterAdd and setupViews read, then makes
     * the finger visible.
     */
    private void showFinger(){
        SpUtils.getInstance("global").putBoolean("show_finger" + UserSession.getUserId(), true);
        imgFinger.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the header data and reloads the records, then asks the presenter to check for data
     * to clean 500 ms later; syncEvent and onClearReported call it.
     */
    private void refreshChatRoom(){
        updateRoleName(UserSession.getCurrentUser().getChat_group_name());
        checkServerOnline();
        presenter.refreshRecordGuide();
        presenter.loadCurrentMonthIncome();
        LogUtils.debug("record_startTime", "startTime0:" + startTime);
        loadRecordsFromStart();
        postDelayed(500, new Runnable() {
            @Override
            public void run() {
                presenter.checkCleanData();
            }
        });
    }

    /**
     * Clears earlier add-in-chat tips before appending the new one at the end, scrolls there and
     * saves it through the presenter.
     */
    private void addInChatTip(ChatLog taskCallbackLog){
        showFinger();
        removeAddInChatTips();

        ChatLog chatLogTips = buildAddInChatTip(taskCallbackLog);
        items.add(chatLogTips);
        adapter.notifyItemInserted(items.size() - 1);
        records_recycler.scrollToPosition(items.size() - 1);
        presenter.saveChatLog(chatLogTips);
    }

    /**
     * Log with the user id, role 0 and an empty record id; showForwardResult passes it when a
     * forward returns no logs, so any tip built from it carries those ids.
     */
    private ChatLog buildEmptyLog(){
        ChatLog chatLog = new ChatLog();
        chatLog.setChat_uuid(System.currentTimeMillis());
        chatLog.setUser_id(UserSession.getUserId());
        chatLog.setRole_id(0);
        chatLog.setRecord_id("");
        return chatLog;
    }

    /**
     * Reply positions are recomputed only when no release is running, since the release loop
     * changes the list on every tick.
     */
    private void refreshItemsIfIdle() {
        if (disposable == null || disposable.isDisposed()) {
            itemHelper.updateReplyPositions(items, adapter);
        }
    }

    /**
     * Same shape as buildAddInChatTip but with the type chatlog_long_click and the current time as
     * uuid; create_time is one millisecond before now.
     */
    private ChatLog buildLongClickTip(ChatLog chatLog){
        ChatLog chatLogTips = new ChatLog();
        chatLogTips.setChat_uuid(System.currentTimeMillis());
        chatLogTips.setUser_id(chatLog.getUser_id());
        chatLogTips.setRole_id(chatLog.getRole_id());
        chatLogTips.setRecord_id(chatLog.getRecord_id());
        chatLogTips.setBatch_id(chatLog.getBatch_id());
        chatLogTips.setTarget_type(chatLog.getTarget_type());
        chatLogTips.setShow_page(1);
        chatLogTips.setType("chatlog_long_click");
        ReplyText replyText = new ReplyText();
        replyText.text = "不满意这条回复？长按可调教、删除哦";
        chatLogTips.setValue(JsonUtils.toJson(replyText));
        chatLogTips.setCtime(System.currentTimeMillis() / 1000);
        chatLogTips.setCreate_time(System.currentTimeMillis() - 1);
        chatLogTips.setMtime(System.currentTimeMillis() / 1000);
        return chatLogTips;
    }

    /**
     * Recomputes hidden positions on the adapter; unlike refreshItemsIfIdle, it runs even while a
     * release is running.
     */
    private void refreshItems() {
        itemHelper.updateHiddenPositions(items, adapter);
    }

    private void showSkillDialog(UStarSKill skill) {
        final SkillLockUnLockDialog dialog = new SkillLockUnLockDialog(skill, star,
                selected -> onSkillSelected(selected));
        dialog.setDismissListener(() -> onSkillDismissed());
        dialog.show(getChildFragmentManager(), "skillLockUnlockDialog");
    }

    /**
     * Sets the bound 10000 ms past now and loads the first page from it as a fresh load, not a
     * load-more.
     */
    private void updateStartTime() {
        startTime = System.currentTimeMillis() + 10000;
        LogUtils.debug("record_startTime", "startTime4:" + startTime);
        presenter.loadChatLogsPage(false, startTime);
    }

    /**
     * Scroll distance is 210 dp by default. For chat logs drawn as view type 2 or 8, the value
     * JSON is read and the height is scaled to the image's aspect ratio. Example: a non-link image
     * 300 wide and 600 tall, with 150 dp at 450 px, gives 600 × 450 / 300 = 900 px.
     */
    private void scrollToLast() {
        int viewType = adapter.getItemViewType(items.size() - 1);
        MultiItem multiItem = items.get(items.size() - 1);
        int scrollHeight = DensityUtils.dp2px(210f);
        if (multiItem instanceof ChatLog) {
            switch (viewType) {
                case 2:
                    ReplyImage image = JsonUtils.fromJson(((ChatLog) multiItem).value, ReplyImage.class);
                    scrollHeight = scaleHeight(image.isLink() ? DensityUtils.dp2px(185f) : DensityUtils.dp2px(150f), image.width, image.height);
                    break;

                case 8:
                    ReplyGif gif = JsonUtils.fromJson(((ChatLog) multiItem).value, ReplyGif.class);
                    scrollHeight = scaleHeight(DensityUtils.dp2px(150f), gif.width, gif.height);
                    break;
            }
        }
        records_recycler.smoothScrollBy(0, scrollHeight, new LinearInterpolator());
    }

    /**
     * Keeps the aspect ratio: imageHeight times height divided by width, truncated to an int.
     */
    private int scaleHeight(int height, int width, int imageHeight) {
        return (int) (imageHeight * (height * 1.0f / width));
    }

    /**
     * An empty list loads the newest page from now; a filled list reloads the range from
     * startTime, or from now when it is 0, up to 10000 ms past now.
     */
    private void loadRecordsFromStart() {
        if (items.size() == 0) {
            startTime = System.currentTimeMillis();
            presenter.loadChatLogsPage(false, startTime);
        } else {
            presenter.loadTimeRange(false, startTime == 0 ? System.currentTimeMillis() : startTime, System.currentTimeMillis() + 10000);
        }
    }

    /**
     * Logged-out users get no check; otherwise the service starts in the status stored by
     * updateServerStatus.
     */
    private void checkServerOnline() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        int status = SpUtils.getDefault().getInt(AppConstants.downStatus);
        CheckServerOnlineService.start(activity, status);
    }

    private boolean hasMembers(){
        int totalSize = (int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        return totalSize > 0;
    }

    /**
     * Acts only while the loading view is visible, stopping the animation started by
     * startProgramAnimation.
     */
    private void hideProgramLoading(){
        if (programLoading != null && programLoading.getVisibility() == View.VISIBLE) {
            if (programAnimation != null) {
                programAnimation.stop();
            }
            programLoading.setVisibility(View.GONE);
        }
    }

    private void hideFinger(){
        SpUtils.getInstance("global").putBoolean("show_finger" + UserSession.getUserId(), false);
        imgFinger.setVisibility(View.GONE);
    }

    /**
     * Removes every loading row, walking from the end so the remaining indexes stay valid.
     */
    private void removeLoadingItems() {
        for (int i=items.size() -1;i>=0;i--){
            MultiItem multiItem = items.get(i);
            if (multiItem.isLoading()) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * The helpers keep a reference to this fragment; initListeners and the teen-mode check need
     * them, so this runs before both.
     */
    private void initHelpers() {
        dialogHelper = new RecordDialogHelper(this);
        itemHelper = new RecordItemHelper();
        menuHelper = new RecordMenuHelper(this);
        popupHelper = new ChatLogPopupHelper(this);
        clickHandler = new RecordClickHandler(this);
        emoticonsCache = ManagerHolder.getEmoticonsCache();
    }

    private void initListeners() {
        findView(R.id.img_report).setOnClickListener(this::onReportClick);
        findView(R.id.img_wallet).setOnClickListener(this::onWalletClick);
        // Opening the group chat requires login and also counts as clicking the finger.
        navigation.setOnNavigationClickListener(new RecordNavigationView.NavigationClickListener() {
            @Override
            public void onNavigationClick() {
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(getActivity());
                    return;
                }
                onFingerClicked();
                startActivity(new Intent(activity, GroupChatActivity.class));
            }

            @Override
            public void onClose() {
                activity.finish();
            }
        });
        imgFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getCurrentUser().is_teen_mode()) {
                    return;
                }
                dialogHelper.showChatDialog(UserSession.getCurrentUser().getChat_group_name());
            }
        });
        // A pull loads the page before startTime as a load-more, which showItems prepends; a pull
        // while logged out stops the spinner right away.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!UserSession.isLoggedIn()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                LogUtils.debug("record_startTime", "startTime:" + startTime);
                swipeRefreshLayout.setRefreshing(true);
                presenter.loadChatLogsPage(true, startTime == 0 ? System.currentTimeMillis() : startTime);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Exceptions from the click handler are printed and not rethrown.
                try {
                    clickHandler.handleClick(items, records_recycler, RecordListFragment.this.adapter, view, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Any long press first calls onDestroy on the click handler. Chat logs open the
                // popup and consume the press; other rows show the menu and return false.
                clickHandler.onDestroy();
                MultiItem multiItem = (MultiItem) adapter.getData().get(position);
                if (multiItem.isChatLogType()) {
                    popupHelper.handleItemLongPress(view, multiItem, records_recycler, items);
                    return true;
                } else {
                    menuHelper.showMenu(view, multiItem);
                }
                return false;
            }
        });

        findView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(activity, SearchRecordActivity.class));
                } else {
                    LoginNavigator.getInstance().openLogin(getActivity());
                }
            }
        });

        findView(R.id.img_calender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    CalendarBillActivity.start(getActivity());
                } else {
                    LoginNavigator.getInstance().openLogin(getActivity());
                }
            }
        });

        // Posting waits for layout, so the content area's measured height is recorded once it is
        // known.
        FrameLayout contentView = (FrameLayout) findView(R.id.view_content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.setHeight(contentView.getMeasuredHeight());
            }
        });

        tvCloseYouth.setOnClickListener(view -> {
        });
    }

    private boolean isFromSetRole() {
        return fromSetRole;
    }

    /**
     * Set by startProgramAnimation and stopped by hideProgramLoading; it stays null until the
     * animation has started once.
     */
    private AnimationDrawable programAnimation;

    /**
     * Searches from the newest row for the record whose UUID equals the image's record id, sets
     * its remark image path and refreshes only that first match.
     */
    @Override
    public void showImage(RecordImage image) {
        for (int i = items.size() - 1; i >= 0; i--) {
            MultiItem multiItem = items.get(i);
            if (multiItem instanceof RecordMulti) {
                RecordMulti recordMulti = (RecordMulti) multiItem;
                if (Objects.equals(recordMulti.getUUID(), image.record_id)) {
                    recordMulti.setRemarkImagePath(image.imageKey);
                    adapter.refreshPosition(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showDataClearedTip() {
        dialogHelper.showDataClearedTip();
    }

    /**
     * Recomputes positions and reloads the range from startTime, or from now when it is 0, to
     * 10000 ms past now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddRedPacketAction(ChatLogListHolder event) {
        LogUtils.debug("RecordListFragment", "AddRedPacketAction");
        refreshItemsIfIdle();
        refreshItems();
        LogUtils.debug("record_startTime", "startTime6:" + startTime);
        presenter.loadTimeRange(false, startTime == 0 ? System.currentTimeMillis() : startTime, System.currentTimeMillis() + 10000);
    }

    /**
     * Leaving view calls onDestroy on the click handler and closes any birthday dialog.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        clickHandler.onDestroy();
        dialogHelper.dismissBirthDayDialog();
        LogUtils.debug("RecordList", "onSupportInvisible");
    }

    /**
     * Sync states are updated before the result's chat logs are appended one second later;
     * showSendResult and showShareResult do the same.
     */
    @Override
    public void showPushResult(RecordMulti record, List<PushResultWrapper> results) {
        applyPushResults(results);
        appendPushResults(results);
    }

    /**
     * Shows any message, marks the record failed, then after one second resets rows still syncing
     * and removes loading rows.
     */
    @Override
    public void showPushError(RecordMulti record, int type, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg, false);
        }
        markRecordFailed(record);
        resetSyncingStatus();
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                removeLoadingItems();
            }
        });
    }

    @Override
    public void setRecordGuideHidden(boolean hidden) {
        if (hidden) {
            img_record_guide.setVisibility(View.GONE);
        } else {
            img_record_guide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stops the refresh spinner; the list stays as it was.
     */
    @Override
    public void showSyncError(String msg) {
        LogUtils.debug("RecordListFragment", "showDataOnFail");
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Stopping the release first runs its doFinally flush, then the clear drops whatever is left,
     * so no queued log lands in the list after this page.
     */
    @Override
    public void showItems(boolean isLoadMore, MultiItemWrapper pack) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        pendingQueue.clear();

        final List<MultiItem> itemList = pack.multiItems;
        // startTime follows the pack even when the page is empty, so the next pull starts from the
        // new bound.
        startTime = pack.startTime;
        LogUtils.debug("showDataOnSuccess", "size1:" + pack.multiItems.size());
        swipeRefreshLayout.setRefreshing(false);
        if (itemList.size() == 0) {
            return;
        }

        // Set-role entry: only the page's chat logs are kept and a header stamped with the first
        // log's time is added. The logs are then replayed through appendChatLogs so they appear
        // one per second, and the flag is cleared so this happens once.
        if (isFromSetRole()) {
            fromSetRole = false;

            List<ChatLog> logs = new ArrayList<>();
            for (MultiItem multiItem : itemList) {
                if (multiItem.isChatLogType()) {
                    logs.add((ChatLog) multiItem);
                }
            }

            if (logs.size() > 0) {
                RecordTime time = new RecordTime();
                time.time = logs.get(0).getTime();
                items.add(time);
                adapter.notifyDataSetChanged();
            }

            // The long-click tip is appended after the last log only while the per-user flag is 0;
            // it is saved and the flag is set to 1.
            int showLongClickTips = SpUtils.getInstance("global").optInt("first_long_click_chatlog" + UserSession.getUserId(), 0);
            if (logs.size() > 0 && showLongClickTips == 0) {
                ChatLog longClickTip = buildLongClickTip(logs.get(logs.size() - 1));
                logs.add(longClickTip);
                presenter.saveChatLog(longClickTip);
                SpUtils.getInstance("global").putInt("first_long_click_chatlog" + UserSession.getUserId(), 1);
            }
            appendChatLogs(logs);
        } else {
            // Load-more drops the old leading header when the page ends within an hour of it, then
            // prepends; a fresh load replaces the whole list.
            if (isLoadMore) {
                removeLeadingTimeHeader(itemList);
                items.addAll(0, itemList);
                adapter.notifyItemRangeInserted(0, itemList.size());
            } else {
                items.clear();
                items.addAll(itemList);
                adapter.notifyDataSetChanged();
            }
            if (!firstLoaded) {
                firstLoaded = true;
                if (items.size() > 0) {
                    records_recycler.scrollToPosition(items.size() - 1);
                }
            }
            // The page's last item may add the first-login long-click tip.
            if (pack.multiItems.size() > 0) {
                addFirstLoginTip(pack.multiItems.get(pack.multiItems.size() - 1));
            }
            refreshItemsIfIdle();
            refreshItems();
            LogUtils.debug("showDataOnSuccess", "size2:" + items.size());
        }
    }

    @Override
    public void showChatGroupName(String chatGroupName) {
        updateRoleName(chatGroupName);
    }

    @Override
    public void showSendResult(RecordMulti record, List<PushResultWrapper> results) {
        applyPushResults(results);
        appendPushResults(results);
    }

    /**
     * Adds the long-click tip after a first-login chat log that is not itself a tip, only while
     * the per-user flag is 0, then saves it and sets the flag to 1. The set-role branch of
     * showItems uses the same flag.
     */
    public void addFirstLoginTip(MultiItem multiItem) {
        if (multiItem == null || !multiItem.isChatLogType()) {
            return;
        }
        ChatLog multiItemChatLog = (ChatLog) multiItem;
        if (multiItemChatLog.isFirstLogin() && !multiItemChatLog.isLongClickTips()) {
            int showLongClickTips = SpUtils.getInstance("global").optInt("first_long_click_chatlog" + UserSession.getUserId(), 0);
            if (showLongClickTips > 0) {
                return;
            }
            ChatLog item = buildLongClickTip(multiItemChatLog);
            items.add(item);
            adapter.notifyItemInserted(items.size() - 1);
            records_recycler.scrollToPosition(items.size() - 1);
            presenter.saveChatLog(item);
            SpUtils.getInstance("global").putInt("first_long_click_chatlog" + UserSession.getUserId(), 1);

        }
    }

    @Override
    public void showInteraction(Interaction interaction) {
        addRecordDelayed(interaction);
    }

    @Override
    public void showPowerLeft(PowerLeft powerLeft) {
        EventBusHelper.post(new PowerEvent(powerLeft));
    }

    /**
     * Null stars are ignored; a star that is no longer a friend only gets a toast.
     */
    public void checkFriend(UStar star) {
        if (star == null) {
            return;
        }
        if (!star.isFriend()) {
            ToastUtils.showToast("对方已不是你的好友", false);
        }
    }

    /**
     * Removes the row found by equals; unlike showChatLogUpdate, no time header cleanup follows.
     */
    @Override
    public void showChatLogDeleted(ChatLog chatLog) {
        int index = items.indexOf(chatLog);
        if (index != -1) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /**
     * Closes the loading dialog and reports the clear; the ExitEvent posted here also reaches
     * clearDataEvent in this fragment, which empties the list.
     */
    @Override
    public void onDataCleared() {
        dialogHelper.dismissLoadingDialog();
        presenter.reportDataCleared();
        EventBusHelper.post(new ExitEvent());
    }

    @Override
    public void showVoiceState(ChatLog chatLog, ImageView img, PowerLeft powerLeft) {
        new VoiceStateHelper().show(activity, chatLog, img, powerLeft);
    }

    @Override
    public void showMoney(RecordMoneyV2 money) {
        LogUtils.debug("RecordListFragment", "showCurrentMonthIncome:" + money.toString());
        tv_income.setText(String.format("%s%s", money.symbol, NumberUtils.formatMoney(money.income)));
        tv_pay.setText(String.format("%s%s", money.symbol, NumberUtils.formatMoney(money.expense)));
    }

    /**
     * signGiftEvent later checks the remembered log for power consumption.
     */
    public void loadPowerLeftForLog(ChatLog chatLog, ImageView img){
        this.giftChatLog = chatLog;
        presenter.loadPowerLeftForChat(chatLog, img);
    }

    @Override
    public void showClearError(String msg) {
        dialogHelper.dismissLoadingDialog();
        ToastUtils.show(msg);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtils.updateStatusBar(activity);
        LogUtils.debug("RecordList", "onSupportVisible");
    }

    /**
     * Removes the interaction found by equals and any time header left at the end; an absent
     * interaction changes nothing.
     */
    public void removeInteraction(Interaction interaction) {
        int position = items.indexOf(interaction);
        if (position <= -1) {
            return;
        }
        items.remove(position);
        adapter.notifyItemRemoved(position);
        removeTrailingTimeHeader();
    }

    /**
     * Null params return before anything, including the name refresh. Otherwise the result's
     * group-chat logs are appended after a header when needed, and an empty selection notifies a
     * zero-length range. The final call runs the sticky handler directly to refresh the role
     * names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriendEvent(UStarEvent starEvent) {
        if (starEvent.params == null) {
            return;
        }
        if (starEvent.result != null && starEvent.result.getLists() != null) {
            List<ChatLog> listBeans = new ArrayList<>();
            for (ChatLog log : starEvent.result.getLists()) {
                if (log.isGroupChat()) {
                    listBeans.add(log);
                }
            }
            int start = items.size();
            if (listBeans.size() > 0) {
                addTimeHeaderIfNeeded(listBeans.get(0));
            }
            items.addAll(listBeans);
            adapter.notifyItemRangeInserted(start, items.size() - start);
            records_recycler.scrollToPosition(items.size() - 1);
        }
        groupChatUpdateEvent(new VoiceEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addInteractionEvent(InteractionEvent event) {
        addRecordDelayed(event.interaction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRecordEvent(RecordEditEvent event) {
        addRecordDelayed(event.record);
    }

    /**
     * Removal and position refresh come first, then the forward with mode 2, the same mode
     * deleteRecordAction uses.
     */
    @Override
    public void showInteractionDeleted(Interaction interaction) {
        removeInteraction(interaction);
        refreshItemsIfIdle();
        refreshItems();
        presenter.forwardRecord(interaction, 2);
    }

    /**
     * With no logs, 500 ms later the loading rows and long-click tips are removed, the finger
     * check runs with buildEmptyLog, the queue is dropped, and interaction positions refresh for
     * records that need a chat log. With logs, the server status and sync states are updated
     * before the logs are queued for release.
     */
    @Override
    public void showForwardResult(RecordMulti record, List<PushResultWrapper> results) {
        List<ChatLog> list = presenter.collectChatLogs(results);
        if (list == null || list.size() == 0) {
            postDelayed(500, new Runnable() {
                @Override
                public void run() {
                    removeLoadingItems();
                    Log.d("LongClickChatLogTips", "notifyPushByAdd");
                    removeLongClickTips();
                    checkFingerTipsAfterAdd(buildEmptyLog());
                    pendingQueue.clear();
                    if (!(record instanceof Interaction) || ((Interaction) record).needChatLog()) {
                        itemHelper.updateInteractionPositions(items, adapter);
                    }
                }
            });
        } else {
            updateServerStatus(list);
            applyPushResults(results);
            appendChatLogs(list);
        }
    }

    /**
     * Chat logs tied to the record are removed first, from the end down to its row, so its index
     * is still right when the record itself goes. Monthly income reloads even when the record was
     * not in the list.
     */
    public void removeRecord(Record record) {
        int index = items.indexOf(record);
        if (index != -1) {
            removeChatLogsFrom(index, record.uuid);
            items.remove(index);
            adapter.notifyItemRemoved(index);
            removeTrailingTimeHeader();
        }
        presenter.loadCurrentMonthIncome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeChatBgEvent(KeywordEvent event) {
        LogUtils.debug("ChatBgPresenter", "bgUrl:" + event.value);
        setChatBg(event.value);
    }

    /**
     * Empties the feed and totals, clears the background, refreshes the guide and asks for a new
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearDataEvent(ExitEvent event) {
        items.clear();
        adapter.notifyDataSetChanged();
        tv_income.setText("0.00");
        tv_pay.setText("0.00");
        clearChatBg();
        presenter.refreshRecordGuide();
        updateStartTime();
    }

    /**
     * Declared without a thread mode, so EventBus calls it on the posting thread while it changes
     * views.
     */
    @Subscribe
    public void closeYouthEvent(SyncEvent event) {
        updateTeenMode();
    }

    @Override
    public void onImageReady(String path) {
        clickHandler.setPicturePath(path);
    }

    /**
     * Removes one RecordTime row from the end if one is there; an empty list is left alone.
     */
    public void removeTrailingTimeHeader(){
        if (items.size() == 0) {
            return;
        }
        MultiItem lastItem = items.get(items.size() - 1);
        if (lastItem instanceof RecordTime) {
            int lastPosition = items.size() - 1;
            items.remove(lastPosition);
            adapter.notifyItemRemoved(lastPosition);
        }
    }

    /**
     * Like addFriendEvent without the params check: the result's group-chat logs are appended,
     * then the role names refresh through the sticky handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFriendEvent(DeleteFriendEvent event) {
        if (event.getResult() != null && event.getResult().getLists() != null) {
            List<ChatLog> chatLogs = new ArrayList<>();
            for (ChatLog log : event.getResult().getLists()) {
                if (log.isGroupChat()) {
                    chatLogs.add(log);
                }
            }
            int start = items.size();
            if (chatLogs.size() > 0) {
                addTimeHeaderIfNeeded(chatLogs.get(0));
            }
            items.addAll(chatLogs);
            adapter.notifyItemRangeInserted(start, items.size() - start);
            records_recycler.scrollToPosition(items.size() - 1);
        }
        groupChatUpdateEvent(new VoiceEvent());
    }

    /**
     * Appends the event's chat logs after a header when needed, then sets the group title; a null
     * or empty list only updates the title.
     */
    @Subscribe
    public void deleteMembersEvent(ChatLogsEvent event) {
        if (event.chatLogs != null && event.chatLogs.size() > 0) {
            int start = items.size();
            addTimeHeaderIfNeeded(event.chatLogs.get(0));
            items.addAll(event.chatLogs);
            adapter.notifyItemRangeInserted(start, items.size() - start);
        }
        updateRoleName(event.title);
    }

    /**
     * Shared by the event and showRecordDeleted: remove the record and its logs, refresh
     * positions, then forward with mode 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordAction(RecordSelectEvent event) {
        removeRecord(event.record);
        refreshItemsIfIdle();
        refreshItems();
        presenter.forwardRecord(event.record, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRemarkImage(IndexNameEvent event) {
        clickHandler.setPicturePath(null);
    }

    /**
     * Drops the header just before position only when that header is the last row, which holds
     * when position equals the list size. Example: in a list of header and record, the record is
     * removed so the size is 1; called with 1, index 0 is a header and the last row, so it goes.
     * Position 0 does nothing.
     */
    public void removeLeadingTimeHeaderAt(int position){
        if (position == 0) {
            return;
        }
        MultiItem preItem = items.get(position - 1);
        if (preItem instanceof RecordTime && position - 1 == items.size() - 1) {
            items.remove(position - 1);
            adapter.notifyItemRemoved(position - 1);
        }
    }

    /**
     * Redraws every chat-log row, then appends the result's group-chat logs after a header when
     * needed and updates the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exchangeRoleEvent(UStarStateEvent event) {
        for(int i=items.size()-1;i>=0;i--){
            MultiItem multiItem = items.get(i);
            if (multiItem.isChatLogType()) {
                adapter.notifyItemChanged(i);
            }
        }
        if (event.result != null) {
            List<ChatLog> chatLogs = new ArrayList<>();
            for (ChatLog log : event.result.getLists()) {
                if (log.isGroupChat()) {
                    chatLogs.add(log);
                }
            }
            int start = items.size();
            if (chatLogs.size() > 0) {
                addTimeHeaderIfNeeded(chatLogs.get(0));
            }
            items.addAll(chatLogs);
            adapter.notifyItemRangeInserted(start, items.size() - start);
            records_recycler.scrollToPosition(items.size() - 1);
            updateRoleName(event.result.getChat_group_name());
        }
        groupChatUpdateEvent(new VoiceEvent());
    }

    /**
     * The sticky BackEvent is cleared through EventBusHelper as soon as it is delivered, so it is
     * consumed once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void firstComeInEvent(BackEvent event) {
        EventBusHelper.clearStickyEvent(event);
    }

    /**
     * The second log replaces the equal row at once, and the row is redrawn 1.5 seconds later at
     * the index found now.
     */
    @Override
    public void showChatPair(String title,ChatLog first, ChatLog second, boolean success) {
        int index = items.indexOf(second);
        if (index < 0 || index > items.size() - 1) {
            return;
        }

        items.set(index, second);
        postDelayed(1500, new Runnable() {
            @Override
            public void run() {
                adapter.refreshPosition(index);
                refreshItemsIfIdle();
            }
        });
    }

    /**
     * Sticky, so an update posted before registration still reaches the feed; the sticky event is
     * removed once handled. Other handlers also call it directly to refresh role-name visibility
     * and the title.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void groupChatUpdateEvent(VoiceEvent groupChatUpdateEvent) {
        int count = (int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        adapter.setHideRoleName(count <= 1);
        updateRoleName(UserSession.getCurrentUser().getChat_group_name());
        EventBusHelper.removeStickyEventOfType(VoiceEvent.class);
    }

    @Override
    public void showLocalDataCleared() {
        resetRecords();
    }

    @Override
    public void showShareResult(RecordMulti record, List<PushResultWrapper> results) {
        applyPushResults(results);
        appendPushResults(results);
    }

    /**
     * Only group-chat pairs are liked; a one-element list holding true is passed as hasFriend.
     */
    @Subscribe
    public void imageLikeEvent(ChatLogPairEvent chatLogPairEvent) {
        if (chatLogPairEvent.first == null || !chatLogPairEvent.first.isGroupChat()) {
            return;
        }
        List<Boolean> hasFriend = new ArrayList<>();
        hasFriend.add(true);
        presenter.toggleLike(chatLogPairEvent.title, chatLogPairEvent.first, chatLogPairEvent.second, chatLogPairEvent.view, hasFriend);
    }

    @Override
    public void showBirthdayVideo(String videoPath) {
        dialogHelper.showBirthDayDialog(videoPath);
    }

    /**
     * Removes the row and any header left at the end, refreshes positions, then pushes records
     * with type 4.
     */
    @Override
    public void showChatLogUpdate(ChatLog chatLog) {
        int index = items.indexOf(chatLog);
        if (index != -1) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
            removeTrailingTimeHeader();
        }
        refreshItemsIfIdle();
        refreshItems();
        presenter.pushRecordsWithType(4);
    }

    /**
     * Replaces the feed with the event's chat logs behind one header and zeroes the totals; the
     * sticky event is removed so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void logoutEvent(ChatLogListEvent chatLogListEvent) {
        LogUtils.debug("RecordListFragment", "logoutEvent");
        items.clear();
        adapter.notifyDataSetChanged();
        tv_income.setText("0.00");
        tv_pay.setText("0.00");
        clearChatBg();
        if (chatLogListEvent.chatLogs != null && chatLogListEvent.chatLogs.size() > 0) {
            addTimeHeaderIfNeeded(chatLogListEvent.chatLogs.get(0));
            items.addAll(chatLogListEvent.chatLogs);
            adapter.notifyDataSetChanged();
            refreshItemsIfIdle();
            refreshItems();
        }
        EventBusHelper.removeStickyEventOfType(ChatLogListEvent.class);
    }

    /**
     * Cancels any pending run and replaces the queue, so a new list supersedes one still being
     * shown; an empty list or a null star is ignored.
     */
    @Override
    public void showUnlockProjects(UStar star, List<UnlockIntimacyProject> unlockProjects) {
        if (unlockProjects.isEmpty() || star == null) {
            return;
        }
        this.star = star;
        handler.removeCallbacks(popupRunnable);
        unlockQueue.clear();
        unlockQueue.addAll(unlockProjects);
        handler.postDelayed(popupRunnable, 50L);
    }

    /**
     * Shows or hides the network error view. Then, with logging enabled, it starts the
     * push-and-clear on the first connected change while db_is_reset is false; setting the flag
     * first keeps later changes from starting it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netChangedEvent(IdEvent idEvent) {
        if (NetworkUtils.isAvailable(idEvent.id)) {
            net_error_view.setVisibility(View.GONE);
        } else {
            net_error_view.setVisibility(View.VISIBLE);
        }

        if (!DatabaseManager.loggingEnabled) {
            return;
        }
        if (SpUtils.getInstance("global").getBoolean("db_is_reset")) {
            return;
        }
        if (NetworkUtils.isConnected()) {
            SpUtils.getInstance("global").putBoolean("db_is_reset", true);
            presenter.pushAllThenClearLocalData();
        }
    }

    /**
     * Placeholder added directly, outside the queue; the release loop replaces it with the next
     * real log, and removeLoadingItems clears it.
     */
    public void showLoadingItem(){
        ChatLog item = new ChatLog();
        item.setChat_uuid(TimeUtils.getCurrentTime());
        item.user_id = UserSession.getUserId();
        item.ctime = TimeUtils.getCurrentTime();
        item.type = ChatLog.LOADING;
        items.add(item);
        adapter.notifyItemInserted(items.size() - 1);
        records_recycler.scrollToPosition(items.size() - 1);
        LogUtils.debug("RecordListFragment", "showLoadingImage");
    }

    /**
     * Stops the release first, so its doFinally runs while the views are still bound, then unbinds
     * and cancels queued unlock dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
        if (handler != null) {
            handler.removeCallbacks(popupRunnable);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogoutEvent logoutEvent) {
        resetRecords();
    }

    @Subscribe
    public void openedYouthEvent(OpenEvent event) {
        updateTeenMode();
    }

    /**
     * Order matters: setupViews needs the bound views and creates the adapter, and initListeners
     * attaches listeners to that adapter and uses the helpers from initHelpers.
     */
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        initHelpers();
        initListeners();
    }

    @Override
    public void showChatError(String msg, ChatLog chatLog) {
        popupHelper.dismissPopup();
    }

    /**
     * Returns the existing presenter if one is set, so repeated calls share one instance.
     */
    @Override
    public RecordsPresenter createPresenter() {
        if (presenter == null) {
            presenter = new RecordsPresenter(activity);
        }
        return presenter;
    }

    // Shows the unlock dialogs of the queued projects one after another
    private Runnable popupRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty queue or no star ends the chain and clears star. Entries that are null,
            // need no popup or have no known type are skipped by posting this runnable again. A
            // shown dialog continues the chain from its dismissal listener 50 ms after it closes.
            if (unlockQueue.size() == 0 || star == null) {
                handler.removeCallbacks(this);
                star = null;
                return;
            }
            UnlockIntimacyProject project = unlockQueue.poll();
            if (project == null || !project.needPopup()) {
                handler.post(this);
                return;
            }
            if (project.isCategoryType()) {
                handleCategoryUnlock(project);
            } else if (project.isEmoticonsType()) {
                handleEmoticonUnlock(project);
            } else if (project.isSkillType()) {
                handleSkillUnlock(project);
            } else {
                handler.post(this);
            }
        }
    };

    /**
     * Registers on the bus if not yet registered, reads the entry source and applies teen mode. A
     * started sync reset or database reset ends setup here; otherwise resetRecords builds the feed
     * now.
     */
    @Override
    protected void initListener() {
        EventBusHelper.registerIfAbsent(this);
        if (getArguments() != null) {
            String intentFrom = getArguments().getString("intent_from");
            fromSetRole = intentFrom != null && intentFrom.equals(SetRoleInfoActivity.class.getSimpleName());
        }
        updateTeenMode();

        if (needsSyncReset()) {
            return;
        }
        if (handleDbReset()) {
            return;
        }
        resetRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCurrentMonthIncome(MonthIncomeRefreshEvent event) {
        presenter.loadCurrentMonthIncome();
    }

    /**
     * After a successful refresh, reloads power for the star of the click handler's last emoticon
     * log; without such a log nothing happens.
     */
    @Subscribe
    public void refreshPowerLeft(PowerRefreshEvent powerRefreshEvent) {
        if (powerRefreshEvent.isSuccess() && clickHandler.getEmoticonLog() != null) {
            presenter.loadPowerLeftByUser(clickHandler.getEmoticonLog().getUser_star_autokid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetSyncDataEvent(ShowEvent showEvent) {
        presenter.pushAllThenClearLocalData();
    }

    /**
     * Server back: the indicator is hidden, the service stopped and the system-down rows removed.
     * The reply logs are then saved and appended after a header when needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void serverOnLineEvent(ReplyEvent replyEvent) {
        hideRoleOnline();
        CheckServerOnlineService.stop(activity);
        removeSystemDownLogs();
        if (replyEvent.reply != null) {
            presenter.saveChatLogs(replyEvent.reply.reply);
        }
        if (replyEvent.reply != null && replyEvent.reply.reply != null && replyEvent.reply.reply.size() > 0) {
            int start = items.size();
            addTimeHeaderIfNeeded(replyEvent.reply.reply.get(0));
            items.addAll(replyEvent.reply.reply);
            adapter.notifyItemRangeInserted(start, items.size() - start);
            records_recycler.scrollToPosition(items.size() - 1);
        }
    }

    /**
     * Reloads the range from startTime, or from now when it is 0, to 10000 ms past now, plus the
     * monthly totals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrencyEvent(UpdateEvent event) {
        LogUtils.debug("setCurrencyEvent", "setCurrencyEvent");
        presenter.loadTimeRange(false, startTime == 0 ? System.currentTimeMillis() : startTime, System.currentTimeMillis() + 10000);
        presenter.loadCurrentMonthIncome();
    }

    /**
     * Updates and redraws the red packet log. When a gift log is remembered and its value says it
     * consumes power, the stored power for its star is charged 5 through PowerLeftDialogs. If no
     * power record exists, the method returns and the gift log stays remembered.
     */
    @Subscribe
    public void signGiftEvent(ChatLogEvent chatLogEvent) {
        presenter.updateRedPacketChatLog(chatLogEvent.chatLog);
        int position = items.indexOf(chatLogEvent.chatLog);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
        if (giftChatLog == null) {
            return;
        }

        String powerId = giftChatLog.getUser_star_autokid();
        ReplyGift replyGift = JsonUtils.fromJson(giftChatLog.value, ReplyGift.class);
        if (replyGift.isConsumePower()) {
            PowerLeft powerLeft = ManagerHolder.getPowerLeftRepository().queryPowerLeft(powerId);
            if (powerLeft == null) {
                return;
            }
            PowerLeftDialogs.consumePower(powerLeft, 5);
        }
        giftChatLog = null;
    }

    /**
     * Reloads on every count divisible by 3: counts 3, 6 and 9 reload, while 4 and 5 do not.
     */
    @Subscribe
    public void syncContinueEvent(CountHolder event) {
        if (event.getCount() % 3 == 0){
            loadRecordsFromStart();
        }
    }

    /**
     * Reset syncs report success or failure and other syncs refresh the chat room; either way the
     * loading view is hidden.
     */
    @Subscribe
    public void syncEvent(DataSyncEvent syncEvent) {
        if (syncEvent.isReset){
            if (syncEvent.success){
                onDataCleared();
            }else{
                showClearError(syncEvent.message);
            }
        }else {
            refreshChatRoom();
        }
        hideProgramLoading();
    }

    @Subscribe
    public void syncFinishEvent(StopEvent stopEvent) {
        loadRecordsFromStart();
        hideProgramLoading();
    }

    /**
     * Matches the first ChatLog row by uuid, copies the like state onto it and redraws that row;
     * no match changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncVoteStatus(SyncVoteStatusEvent event) {
        ChatLog chatlog = event.getChatLog();
        int diffIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            MultiItem item = items.get(i);
            if (item instanceof ChatLog && ((ChatLog) item).uuid.equals(chatlog.uuid)) {
                diffIndex = i;
                ((ChatLog) item).setLike(chatlog.getLike());
                break;
            }
        }
        if (diffIndex != -1) {
            adapter.refreshPosition(diffIndex);
            refreshItemsIfIdle();
        }
    }

    @Override
    public void showRecordDeleted(Record record) {
        deleteRecordAction(new RecordSelectEvent(record));
    }

    @Subscribe
    public void unSignGiftEvent(ChatLogSelectEvent event) {
        int position = items.indexOf(event.chatLog);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
        giftChatLog = null;
    }

    @Subscribe
    public void updateChatNameEvent(TextEvent textEvent) {
        updateRoleName(textEvent.text);
    }

    @Subscribe
    public void updateRateEvent(ScrollEvent rateEvent) {
        presenter.loadCurrentMonthIncome();
    }

    /**
     * Swaps the row at the same index for the event's record and reloads income; the forward with
     * mode 1 runs even when the record is not in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordAction(RecordEvent event) {
        int index = items.indexOf(event.record);
        if (index != -1) {
            items.remove(index);
            items.add(index, event.record);
            adapter.notifyItemChanged(index);
            presenter.loadCurrentMonthIncome();
        }
        presenter.forwardRecord(event.record, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordTypeEvent(RecordTypeEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the result's logs after a header when needed and refreshes positions; the title is
     * updated whenever the result is non-null.
     */
    @Subscribe
    public void updateUStarEvent(LoginResultEvent event) {
        if (event.result == null) {
            return;
        }
        if (event.result.getLists() != null && event.result.getLists().size() > 0) {
            int start = items.size();
            addTimeHeaderIfNeeded(event.result.getLists().get(0));
            items.addAll(event.result.getLists());
            adapter.notifyItemRangeInserted(start, items.size() - start);
            records_recycler.scrollToPosition(items.size() - 1);
            refreshItemsIfIdle();
            refreshItems();
        }
        updateRoleName(event.result.getChat_group_name());
    }

    @Subscribe
    public void uploadImageFinishEvent(RecordImageEvent imageEvent) {
        showImage(imageEvent.image);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadRecordImageAction(RecordImageSelectEvent event) {
        LogUtils.debug("RecordListFragment", "uploadRecordImageAction");
        presenter.uploadRecordImage(event.image);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChangeEvent(PauseEvent pauseEvent) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Does the same work as the UpdateEvent handler, for BaseEvent deliveries.
     */
    @Subscribe
    public void setCurrencyEvent(BaseEvent event) {
        LogUtils.debug("setCurrencyEvent", "setCurrencyEvent");
        presenter.loadTimeRange(false, startTime == 0 ? System.currentTimeMillis() : startTime, System.currentTimeMillis() + 10000);
        presenter.loadCurrentMonthIncome();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_records;
    }

    @Override
    public void showProgress(ILoadingProgress progress) {

    }

    @Override
    public void showDownloadProgress(String msg, ILoadingProgress progress) {

    }

    /**
     * The local data came back from the backup: the feed reloads.
     */
    @Override
    public void onClearReported() {
        // refreshChatRoom reloads the header data and records, then schedules the clean-data
        // check.
        refreshChatRoom();
    }

    /**
     * The feed offers no export.
     */
    @Override
    public void onClearSuccess() {

    }

    /**
     * The quick reply box opened: the feed keeps its last message in sight.
     */
    public void onQuickInputClick() {
        // scrollToLast scrolls by an estimate of the last row's height.
        scrollToLast();
    }

    @Override
    public void showLoading() {

    }
}
