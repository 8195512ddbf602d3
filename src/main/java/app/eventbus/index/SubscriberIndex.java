/*
 * Gives EventBus a prebuilt table of the handler methods each listed screen, dialog, fragment or
 * view class declares, so that registering one of them does not have to scan the class for
 * annotated methods. The static block builds one SimpleSubscriberInfo per class and stores it in a
 * shared map keyed by that class. Each entry lists a method name, the single event type it takes
 * and, where given, a thread mode, priority and sticky flag. EventBus calls getSubscriberInfo with
 * the class being registered as it works out that object's handlers. A hit returns the prebuilt
 * entry; a miss returns null, and EventBus then finds that class's handlers by its own means. The
 * map is only written while the class initializes and only read afterwards.
 */
package app.eventbus.index;

import com.veltenor.note.event.AccountChangeEvent;
import com.veltenor.note.event.AccountEvent;
import com.veltenor.note.event.AccountPickEvent;
import com.veltenor.note.event.AccountSelectEvent;
import com.veltenor.note.event.AdLoadFailedEvent;
import com.veltenor.note.event.AdPresentEvent;
import com.veltenor.note.event.BackEvent;
import com.veltenor.note.event.BaseEvent;
import com.veltenor.note.event.BookLetterEvent;
import com.veltenor.note.event.BundleEvent;
import com.veltenor.note.event.CancelEvent;
import com.veltenor.note.event.CateEvent;
import com.veltenor.note.event.ChatLogClickEvent;
import com.veltenor.note.event.ChatLogEvent;
import com.veltenor.note.event.ChatLogListEvent;
import com.veltenor.note.event.ChatLogListHolder;
import com.veltenor.note.event.ChatLogPairEvent;
import com.veltenor.note.event.ChatLogSelectEvent;
import com.veltenor.note.event.ChatLogsEvent;
import com.veltenor.note.event.ClearEvent;
import com.veltenor.note.event.ClickEvent;
import com.veltenor.note.event.CloseEvent;
import com.veltenor.note.event.ContactInfo;
import com.veltenor.note.event.ContentEvent;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.DataSyncEvent;
import com.veltenor.note.event.DeleteEvent;
import com.veltenor.note.event.DeleteFriendEvent;
import com.veltenor.note.event.DismissEvent;
import com.veltenor.note.event.DiscardGiftEvent;
import com.veltenor.note.event.ExitEvent;
import com.veltenor.note.event.FinishEvent;
import com.veltenor.note.event.HotCharacterEvent;
import com.veltenor.note.event.IdEvent;
import com.veltenor.note.event.ImportEvent;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.event.IndexTextEvent;
import com.veltenor.note.event.IntEvent;
import com.veltenor.note.event.InteractionEvent;
import com.veltenor.note.event.KeywordEvent;
import com.veltenor.note.event.LoadEvent;
import com.veltenor.note.event.LoginResultEvent;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.event.LongEvent;
import com.veltenor.note.event.MailEvent;
import com.veltenor.note.event.MonthIncomeRefreshEvent;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.event.NameEvent;
import com.veltenor.note.event.OnLineEvent;
import com.veltenor.note.event.OpenEvent;
import com.veltenor.note.event.PageEvent;
import com.veltenor.note.event.PauseEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.event.PostMailEvent;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.event.PushClickEvent;
import com.veltenor.note.event.RecordCompareEvent;
import com.veltenor.note.event.RecordDiffEvent;
import com.veltenor.note.event.RecordEditEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordImageEvent;
import com.veltenor.note.event.RecordImageSelectEvent;
import com.veltenor.note.event.RecordPairEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordTypeChangeEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.event.RefreshEvent;
import com.veltenor.note.event.ReloadEvent;
import com.veltenor.note.event.ReplyEvent;
import com.veltenor.note.event.ResultCodeEvent;
import com.veltenor.note.event.RestartEvent;
import com.veltenor.note.event.ScrollEvent;
import com.veltenor.note.event.SearchEvent;
import com.veltenor.note.event.SecondColumnEvent;
import com.veltenor.note.event.SelectIndexEvent;
import com.veltenor.note.event.ShowDialogEvent;
import com.veltenor.note.event.ShowEvent;
import com.veltenor.note.event.ShowFragmentEvent;
import com.veltenor.note.event.SizeEvent;
import com.veltenor.note.event.StarTransEvent;
import com.veltenor.note.event.StartEvent;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.event.StringBoolEvent;
import com.veltenor.note.event.StringPairEvent;
import com.veltenor.note.event.SyncEvent;
import com.veltenor.note.event.SyncVoteStatusEvent;
import com.veltenor.note.event.TabEvent;
import com.veltenor.note.event.TextEvent;
import com.veltenor.note.event.TitleEvent;
import com.veltenor.note.event.TokenEvent;
import com.veltenor.note.event.ToggleEvent;
import com.veltenor.note.event.StringFlagEvent;
import com.veltenor.note.event.TypeEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.event.UpdateEvent;
import com.veltenor.note.event.VideoEvent;
import com.veltenor.note.event.VoiceEvent;
import com.veltenor.note.ui.flower.activity.SearchResultActivity;
import com.veltenor.note.ui.flower.activity.X5JingDongWebActivity;
import com.veltenor.note.ui.flower.activity.X5TaoBaoWebActivity;
import com.veltenor.note.ui.flower.fragment.FlowerMoneyFragment;
import com.veltenor.note.ui.flower.fragment.SearchResultFragment;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.fragment.AdFragment;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.mine.activity.ClaimEmoticonActivity;
import com.veltenor.note.ui.mine.activity.DataManagerActivity;
import com.veltenor.note.ui.mine.activity.MyInfoActivity;
import com.veltenor.note.ui.mine.activity.MySettingActivity;
import com.veltenor.note.ui.mine.activity.TransferAccountActivity;
import com.veltenor.note.ui.mine.activity.TransferBillDetailActivity;
import com.veltenor.note.ui.mine.fragment.BuyDiamondFragment;
import com.veltenor.note.ui.mine.fragment.BuyStampFragment;
import com.veltenor.note.ui.mine.fragment.DDPostOfficeFragment;
import com.veltenor.note.ui.mine.fragment.MineFragment;
import com.veltenor.note.ui.mine.fragment.MyStampFragment;
import com.veltenor.note.ui.mine.fragment.ReceivedInfoFragment;
import com.veltenor.note.ui.mine.fragment.SubLetterFragment;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.activity.CollectRecordTypeActivity;
import com.veltenor.note.ui.record.activity.GiftListActivity;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.activity.RecordTypeDetailActivity;
import com.veltenor.note.ui.record.activity.RecordTypeEditActivity;
import com.veltenor.note.ui.record.activity.SearchRecordActivity;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.fragment.PhotoViewFragment;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.record.fragment.ReportClassificationFragment;
import com.veltenor.note.ui.record.fragment.ReportTrendFragment;
import com.veltenor.note.ui.record.fragment.WalletFragment;
import com.veltenor.note.ui.record.widget.recordtype.QnRecordTypeView;
import com.veltenor.note.ui.role.activity.AddFriendActivity;
import com.veltenor.note.ui.role.activity.AddFriendNewActivity;
import com.veltenor.note.ui.role.activity.AddMyContactsActivity;
import com.veltenor.note.ui.role.activity.AddMyContactsNewActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.ui.role.activity.SearchStarActivity;
import com.veltenor.note.ui.role.dialog.UStarPickerDialog;
import com.veltenor.note.ui.role.dialog.MultiUStarDialog;
import com.veltenor.note.ui.role.fragment.RecommendFriendFragment;
import com.veltenor.note.ui.role.fragment.RecommendFriendNewFragment;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.dialog.SignaturePreviewDialog;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.fragment.EmoticonRecordFragment;
import com.veltenor.note.ui.train.fragment.OnlineEmoticonFragment;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;
import com.veltenor.note.ui.train.fragment.TrainMainFragment;
import com.veltenor.note.ui.train.fragment.TrainRecordFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Maps each subscriber class to the event handler methods it declares.
 */
public class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact Class object, so a subclass of a listed class gets no entry of its own
     * and a lookup for it misses. It is written only from the static block below. Class
     * initialization finishes before any thread can call getSubscriberInfo, so every reader sees
     * the complete map even though HashMap itself is unsynchronized.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // Every entry has the shape (class, true, methods), and the true is SimpleSubscriberInfo's
        // shouldCheckSuperclass argument. Each SubscriberMethodInfo names a method that the class
        // must declare with exactly one parameter of the listed event type. EventBus resolves name
        // and type by reflection when an instance registers, and a mismatch there makes
        // registration fail, so renaming a handler or changing its parameter must be mirrored
        // here. MAIN runs both handlers on the Android main thread: directly when posted from it,
        // queued otherwise.
        addSubscriberInfo(new SimpleSubscriberInfo(MyInfoActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerReceiveAddressEvent", RestartEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateUserInfo", PauseEvent.class, ThreadMode.MAIN),
        }));

        // The two-argument SubscriberMethodInfo form leaves thread mode at POSTING, priority at 0
        // and sticky off, so addFriendEvent runs synchronously on whichever thread posts the
        // UStarEvent.
        addSubscriberInfo(new SimpleSubscriberInfo(MultiUStarDialog.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // Same single UStarEvent handler as the dialog above. Many classes in this table list
        // addFriendEvent for UStarEvent, and one post calls it once on every registered instance
        // of each of them.
        addSubscriberInfo(new SimpleSubscriberInfo(UStarPickerDialog.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // handlerCancelSignatureEvent appears twice with different event types. Lookup is by name
        // plus parameter type, so these are two overloads and each receives only its own event
        // type. TrainRecordFragment also subscribes to PageEvent and SizeEvent, so one post
        // reaches both fragments when both are registered.
        addSubscriberInfo(new SimpleSubscriberInfo(TrainMainFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerAddRecordEvent", PageEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerDeleteTrainRecordEvent", SizeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerCancelSignatureEvent", ContentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerCancelSignatureEvent", LoadEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode is given, so all five handlers run on the posting thread. Any view work
        // inside them therefore relies on these events being posted from the main thread.
        // RecordTypeEvent, RecordTypeChangeEvent, TypeEvent and IndexNameEvent are also handled by
        // BillDetailActivity, so one post reaches both screens.
        addSubscriberInfo(new SimpleSubscriberInfo(RecordNoteActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addRecordTypeEvent", RecordTypeChangeEvent.class),
                new SubscriberMethodInfo("updateRecordTypeEvent", RecordTypeEvent.class),
                new SubscriberMethodInfo("deleteRecordTypeEvent", TypeEvent.class),
                new SubscriberMethodInfo("updateRecordTypeSortEvent", SelectIndexEvent.class),
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class),
        }));

        // Record updates and deletions are delivered on the main thread. The sync progress
        // (CountHolder) and sync end (StopEvent) handlers run on the posting thread.
        // ReportTrendFragment lists the identical four pairs.
        addSubscriberInfo(new SimpleSubscriberInfo(ReportClassificationFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("syncContinueEvent", CountHolder.class),
                new SubscriberMethodInfo("syncFinishEvent", StopEvent.class),
        }));

        // PostMailEvent is also handled by SubLetterFragment's mailSignSuccess, so a signed mail
        // reaches both fragments when both are registered.
        addSubscriberInfo(new SimpleSubscriberInfo(DDPostOfficeFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("bookLetterSuccessEvent", BookLetterEvent.class),
                new SubscriberMethodInfo("mailSignSuccess", PostMailEvent.class),
        }));

        // Plain UStarEvent handler on the posting thread, the same as the other friend-adding
        // classes.
        addSubscriberInfo(new SimpleSubscriberInfo(AddFriendActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // Only one event type, delivered on the main thread whatever thread posts it.
        addSubscriberInfo(new SimpleSubscriberInfo(SearchResultFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerSortTypeChangedEvent", StringPairEvent.class, ThreadMode.MAIN),
        }));

        // RefreshEvent is subscribed to only by this activity in this table and is always handed
        // to the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(SearchResultActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerRetrySearchGoodsKeywordEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // MailEvent is also handled by ReceivedInfoFragment under the same method name. Both run
        // on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(MyStampFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("buyStampEvent", MailEvent.class),
        }));

        // Single UStarEvent handler, POSTING mode.
        addSubscriberInfo(new SimpleSubscriberInfo(AddMyContactsActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // Same handler and event type as AddFriendActivity, listed separately because lookups
        // match the exact class only.
        addSubscriberInfo(new SimpleSubscriberInfo(AddFriendNewActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // PayStatusEvent is also handled by BuyDiamondFragment. One payment status post calls both
        // when both fragments are registered, each on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(BuyStampFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("payStatusEvent", PayStatusEvent.class),
        }));

        // All four handlers use MAIN. The RecordEvent, RecordSelectEvent, RecordTypeEvent and
        // RecordEditEvent pairs recur in RecordListFragment, so edits made elsewhere reach this
        // screen and the list together.
        addSubscriberInfo(new SimpleSubscriberInfo(CalendarBillActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRecordTypeEvent", RecordTypeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addRecordEvent", RecordEditEvent.class, ThreadMode.MAIN),
        }));

        // All four ad handlers run on the posting thread. Each names a different event type, so no
        // overloads are involved.
        addSubscriberInfo(new SimpleSubscriberInfo(AdFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("adPresentEvent", AdPresentEvent.class),
                new SubscriberMethodInfo("adClickEvent", ContactInfo.class),
                new SubscriberMethodInfo("adOverEvent", ReloadEvent.class),
                new SubscriberMethodInfo("adLoadFailedEvent", AdLoadFailedEvent.class),
        }));

        // PayStatusEvent is shared with BuyStampFragment. NameEvent is subscribed to only here.
        addSubscriberInfo(new SimpleSubscriberInfo(BuyDiamondFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("payStatusEvent", PayStatusEvent.class),
                new SubscriberMethodInfo("orderStatusEvent", NameEvent.class),
        }));

        // The largest entry, mixing MAIN and POSTING handlers. The five-argument form keeps the
        // default priority 0 and sets sticky to true for firstComeInEvent, logoutEvent and
        // groupChatUpdateEvent. On registration, each of these immediately receives the last event
        // of its type sent with postSticky, as well as later posts. setCurrencyEvent is overloaded
        // for UpdateEvent (main thread) and BaseEvent (posting thread). With EventBus's default
        // event inheritance, the BaseEvent overload also receives any posted event whose class
        // extends BaseEvent.
        addSubscriberInfo(new SimpleSubscriberInfo(RecordListFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshCurrentMonthIncome", MonthIncomeRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("firstComeInEvent", BackEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("uploadImageFinishEvent", RecordImageEvent.class),
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteFriendEvent", DeleteFriendEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("serverOnLineEvent", ReplyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("imageLikeEvent", ChatLogPairEvent.class),
                new SubscriberMethodInfo("netChangedEvent", IdEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addRecordEvent", RecordEditEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordAction", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRecordAction", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRecordTypeEvent", RecordTypeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateChatNameEvent", TextEvent.class),
                new SubscriberMethodInfo("addInteractionEvent", InteractionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("uploadRecordImageAction", RecordImageSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("AddRedPacketAction", ChatLogListHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("logoutEvent", ChatLogListEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("clearDataEvent", ExitEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("exchangeRoleEvent", UStarStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteMembersEvent", ChatLogsEvent.class),
                new SubscriberMethodInfo("groupChatUpdateEvent", VoiceEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("setCurrencyEvent", UpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("setCurrencyEvent", BaseEvent.class),
                new SubscriberMethodInfo("updateRateEvent", ScrollEvent.class),
                new SubscriberMethodInfo("syncVoteStatus", SyncVoteStatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("resetSyncDataEvent", ShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("signGiftEvent", ChatLogEvent.class),
                new SubscriberMethodInfo("unSignGiftEvent", ChatLogSelectEvent.class),
                new SubscriberMethodInfo("onLoginEvent", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("changeChatBgEvent", KeywordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("userInfoChangeEvent", PauseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("syncEvent", DataSyncEvent.class),
                new SubscriberMethodInfo("refreshPowerLeft", PowerRefreshEvent.class),
                new SubscriberMethodInfo("syncContinueEvent", CountHolder.class),
                new SubscriberMethodInfo("syncFinishEvent", StopEvent.class),
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateUStarEvent", LoginResultEvent.class),
                new SubscriberMethodInfo("closeYouthEvent", SyncEvent.class),
                new SubscriberMethodInfo("openedYouthEvent", OpenEvent.class),
        }));

        // Two handlers for two distinct event types, both on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(TrainAudioDialog.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("trainAudioConfirmEvent", StringFlagEvent.class),
                new SubscriberMethodInfo("trainAudioDeleteEvent", StringBoolEvent.class),
        }));

        // getMailSuccessEvent spells out POSTING only because the five-argument form needs a
        // thread mode. Being sticky, a stored TabEvent is handed to it on the registering thread
        // at registration, and later posts arrive on the posting thread. pushClickEvent is sticky
        // on the main thread. ChatLogListEvent is non-sticky here but sticky in
        // RecordListFragment, so each registration keeps its own flag.
        addSubscriberInfo(new SimpleSubscriberInfo(MineFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("ddMailNoticeEvent", ShowDialogEvent.class),
                new SubscriberMethodInfo("msgClickEvent", DeleteEvent.class),
                new SubscriberMethodInfo("getMailSuccessEvent", TabEvent.class, ThreadMode.POSTING, 0, true),
                new SubscriberMethodInfo("ddMailReadEvent", DismissEvent.class),
                new SubscriberMethodInfo("checkRemitAdServiceStatus", PowerRefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoginEvent", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerOnLineParamEvent", OnLineEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerLogoutEvent", ChatLogListEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerClearDataEvent", ExitEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerDotEvent", StartEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("pushClickEvent", PushClickEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("closeYouthEvent", SyncEvent.class),
        }));

        // A view class subscribes just like screens do. Its one handler gets SecondColumnEvent on
        // the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(QnRecordTypeView.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRecordTypeClickEvent", SecondColumnEvent.class, ThreadMode.MAIN),
        }));

        // Only handlerUpdateStarAvatarEvent is forced to the main thread. The other three handlers
        // run on whichever thread posts their event.
        addSubscriberInfo(new SimpleSubscriberInfo(SearchStarActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("characterRecommendSelectEvent", HotCharacterEvent.class),
                new SubscriberMethodInfo("handlerUpdateStarAvatarEvent", IndexTextEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("cancelFriendEvent", LongEvent.class),
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // UStarEvent on the posting thread. RecommendFriendNewFragment has an identical separate
        // entry.
        addSubscriberInfo(new SimpleSubscriberInfo(RecommendFriendFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // Same four subscriptions as ReportClassificationFragment. A record change or sync step
        // reaches both report fragments when both are registered.
        addSubscriberInfo(new SimpleSubscriberInfo(ReportTrendFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("syncContinueEvent", CountHolder.class),
                new SubscriberMethodInfo("syncFinishEvent", StopEvent.class),
        }));

        // ClearEvent is subscribed to only here and is always delivered on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(X5JingDongWebActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("jdToDaoDao", ClearEvent.class, ThreadMode.MAIN),
        }));

        // updateRecordTypeEvent is overloaded. The RecordTypeEvent version runs on the main
        // thread, while the SelectIndexEvent version and the other three handlers run on the
        // posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(BillDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordTypeEvent", RecordTypeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addRecordTypeEvent", RecordTypeChangeEvent.class),
                new SubscriberMethodInfo("deleteRecordTypeEvent", TypeEvent.class),
                new SubscriberMethodInfo("updateRecordTypeEvent", SelectIndexEvent.class),
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class),
        }));

        // All three handlers run on the posting thread. UStarStateEvent also goes to
        // RecordListFragment and GroupChatActivity.
        addSubscriberInfo(new SimpleSubscriberInfo(StarInfoActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateChatMemberNickEvent", NameCountEvent.class),
                new SubscriberMethodInfo("handlerGoodNightEvent", ClickEvent.class),
                new SubscriberMethodInfo("starInfoChanged", UStarStateEvent.class),
        }));

        // Two different methods both take SearchEvent, so every SearchEvent post calls both. Both
        // run on the main thread at the same priority 0.
        addSubscriberInfo(new SimpleSubscriberInfo(X5TaoBaoWebActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("showOrderPageAndUpload", SearchEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("taoBaoAppBackEvent", SearchEvent.class, ThreadMode.MAIN),
        }));

        // All four handlers use MAIN. CateEvent is also handled by TrainDaoDaoNewActivity, so one
        // post reaches both.
        addSubscriberInfo(new SimpleSubscriberInfo(ReviewRecordFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleApplyStar", FinishEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handerCategoryType", CateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handerReveiweDeletePicContent", ResultCodeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handerReviewDeleteAudioContent", IntEvent.class, ThreadMode.MAIN),
        }));

        // A separate entry is needed even though it matches RecommendFriendFragment, because
        // lookups use the exact class.
        addSubscriberInfo(new SimpleSubscriberInfo(RecommendFriendNewFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // mailSignSuccess on the posting thread, shared with DDPostOfficeFragment.
        addSubscriberInfo(new SimpleSubscriberInfo(SubLetterFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("mailSignSuccess", PostMailEvent.class),
        }));

        // Single CateEvent handler on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(TrainDaoDaoNewActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("trainTypeSelected", CateEvent.class, ThreadMode.MAIN),
        }));

        // All seven handlers use MAIN. Transfer records use three event types of their own
        // (compare, pair, diff) for add, update and delete. WalletFragment lists the same three
        // handlers, so both screens stay in step.
        addSubscriberInfo(new SimpleSubscriberInfo(AccountDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateAccountMoneyEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addTransferRecordEvent", RecordCompareEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateTransferRecordEvent", RecordPairEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteTransferRecordEvent", RecordDiffEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateAccountEvent", AccountPickEvent.class, ThreadMode.MAIN),
        }));

        // updateAccountEvent is overloaded for AccountPickEvent and BaseEvent, both on the main
        // thread. Through event inheritance, the BaseEvent one also gets subclasses of BaseEvent.
        // The last two sync handlers are the only ones here left on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(WalletFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateAccountMoneyEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addAccountEvent", AccountChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateAccountEvent", AccountPickEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteAccountEvent", AccountSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateAccountEvent", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("addTransferRecordEvent", RecordCompareEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateTransferRecordEvent", RecordPairEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteTransferRecordEvent", RecordDiffEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("syncContinueEvent", CountHolder.class),
                new SubscriberMethodInfo("syncFinishEvent", StopEvent.class),
        }));

        // DataSyncEvent is also handled by RecordListFragment's syncEvent, both on the posting
        // thread.
        addSubscriberInfo(new SimpleSubscriberInfo(DataManagerActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("syncEvent", DataSyncEvent.class),
        }));

        // deleteRemarkImage for IndexNameEvent appears in several classes, some on MAIN and some,
        // like this one, on POSTING. The mode is set per class.
        addSubscriberInfo(new SimpleSubscriberInfo(TransferAccountActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class),
        }));

        // Only the VideoEvent handler is forced to the main thread. The rest, including the
        // UStarStateEvent and ChatLogsEvent handlers shared with RecordListFragment, run on the
        // posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(GroupChatActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerRecordNoticeEvent", VideoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("vipServiceStatusEvent", PowerRefreshEvent.class),
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
                new SubscriberMethodInfo("exChangeRoleEvent", UStarStateEvent.class),
                new SubscriberMethodInfo("deleteMembersEvent", ChatLogsEvent.class),
        }));

        // ImportEvent is shared with EmoticonRecordFragment. PageEvent and SizeEvent are shared
        // with TrainMainFragment. All three are delivered on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(TrainRecordFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerUpdateTrainRuleEvent", PageEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerRefreshEvent", ImportEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerDeleteTrainRecordEvent", SizeEvent.class, ThreadMode.MAIN),
        }));

        // ChatLogClickEvent is subscribed to only here, on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(PhotoViewFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("imageLikeChangeEvent", ChatLogClickEvent.class),
        }));

        // Three record handlers run on the posting thread. Only uploadRecordTypeEvent, whose name
        // differs from the updateRecordTypeEvent used elsewhere for RecordTypeEvent, is moved to
        // the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(SearchRecordActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class),
                new SubscriberMethodInfo("updateTransferRecordEvent", RecordPairEvent.class),
                new SubscriberMethodInfo("uploadRecordTypeEvent", RecordTypeEvent.class, ThreadMode.MAIN),
        }));

        // Single RecordTypeChangeEvent handler, POSTING mode.
        addSubscriberInfo(new SimpleSubscriberInfo(CollectRecordTypeActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addRecordTypeEvent", RecordTypeChangeEvent.class),
        }));

        // deleteRemarkImage on the main thread for this class.
        addSubscriberInfo(new SimpleSubscriberInfo(ClaimEmoticonActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class, ThreadMode.MAIN),
        }));

        // IndexNameEvent on the posting thread here. CloseEvent is subscribed to only by this
        // dialog.
        addSubscriberInfo(new SimpleSubscriberInfo(PhotoViewDialog.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class),
                new SubscriberMethodInfo("photoViewDismissEvent", CloseEvent.class),
        }));

        // Main-thread deleteRemarkImage, matching ClaimEmoticonActivity rather than
        // TransferAccountActivity.
        addSubscriberInfo(new SimpleSubscriberInfo(TransferBillDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("deleteRemarkImage", IndexNameEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers use MAIN. NameCountEvent also goes to StarInfoActivity and
        // EditStarInfoActivity, where it runs on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(EditStarInfoNewActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addCharacterNewEvent", StarTransEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("updateChatMemberNickEvent", NameCountEvent.class, ThreadMode.MAIN),
        }));

        // Same buyStampEvent/MailEvent pair as MyStampFragment.
        addSubscriberInfo(new SimpleSubscriberInfo(ReceivedInfoFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("buyStampEvent", MailEvent.class),
        }));

        // openWebPageEvent, schemeEvent and backToFrontEvent are sticky main-thread handlers. A
        // TokenEvent, BundleEvent or ToggleEvent sent with postSticky before this activity
        // registers is still delivered once it does. The PowerRefreshEvent handler runs on the
        // posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(HomeActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("showSpecifiedFragment", ShowFragmentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoginEvent", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("openWebPageEvent", TokenEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("schemeEvent", BundleEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("backToFrontEvent", ToggleEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("vIPServiceStatusEvent", PowerRefreshEvent.class),
        }));

        // CancelEvent is shared with EmoticonRecordFragment under the same method name, both on
        // the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(OnlineEmoticonFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handUploadEmoticonEvent", CancelEvent.class, ThreadMode.MAIN),
        }));

        // NameCountEvent on the posting thread, unlike the main-thread handler in
        // EditStarInfoNewActivity.
        addSubscriberInfo(new SimpleSubscriberInfo(EditStarInfoActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateChatMemberNickEvent", NameCountEvent.class),
        }));

        // UStarEvent handler, POSTING mode.
        addSubscriberInfo(new SimpleSubscriberInfo(AddMyContactsNewActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("addFriendEvent", UStarEvent.class),
        }));

        // Both record type events are delivered on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(RecordTypeEditActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordTypeEvent", RecordTypeEvent.class),
                new SubscriberMethodInfo("addRecordTypeEvent", RecordTypeChangeEvent.class),
        }));

        // DiscardGiftEvent is subscribed to only here, on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(GiftListActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("discardGift", DiscardGiftEvent.class, ThreadMode.MAIN),
        }));

        // ContentEvent also reaches TrainMainFragment and EmoticonRecordFragment, all three on the
        // main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(SignaturePreviewDialog.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("cancellationSignal", ContentEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers use MAIN. LogoutEvent and ChatLogListEvent are also handled by
        // MineFragment and RecordListFragment.
        addSubscriberInfo(new SimpleSubscriberInfo(FlowerMoneyFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLoginEvent", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerLogoutEvent", ChatLogListEvent.class, ThreadMode.MAIN),
        }));

        // All four handlers use MAIN. TitleEvent is subscribed to only here.
        addSubscriberInfo(new SimpleSubscriberInfo(EmoticonRecordFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerRefreshEvent", ImportEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handCancelSingnatureEvent", ContentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handSignatureSuccessEvent", TitleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handUploadEmoticonEvent", CancelEvent.class, ThreadMode.MAIN),
        }));

        // OpenEvent also goes to RecordListFragment's openedYouthEvent, which runs on the posting
        // thread instead.
        addSubscriberInfo(new SimpleSubscriberInfo(MySettingActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handTeenModeEvent", OpenEvent.class, ThreadMode.MAIN),
        }));

        // Record update and delete on the main thread. This is the last entry filled in before the
        // static block ends.
        addSubscriberInfo(new SimpleSubscriberInfo(RecordTypeDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("updateRecordEvent", RecordEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("deleteRecordEvent", RecordSelectEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses each entry's own subscriber class as the key. HashMap.put replaces any earlier value,
     * so a second entry for the same class would silently drop the first one's methods.
     */
    private static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for the class being registered, and for superclasses as it walks up the
     * hierarchy. Answers only for classes put into the map above.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup. A subclass or any unlisted class yields null.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        // The branch returns the lookup result unchanged in both cases. A hit returns the prebuilt
        // method list.
        if (info != null) {
            return info;
        } else {
            // null tells EventBus this index knows nothing about the class, which leaves finding
            // that class's handlers to EventBus itself.
            return null;
        }
    }
}
