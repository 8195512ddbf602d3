/*
 * Shows and edits a group chat's settings: its member grid, name, size limit, background, reminder
 * and the exit action. initView binds the views and wires the click handlers, then initListener
 * asks the presenter for online status, members and the reminder notice. The presenter reports
 * back through the show* callbacks, which fill the fields and refresh the views. EventBus events
 * from other screens trigger the same reloads. starList is shared with the grid adapter and
 * rebuilt in place, so every change to it must be followed by an adapter notify call.
 */
package com.veltenor.note.ui.role.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.event.ChatLogsEvent;
import com.veltenor.note.event.LogoutRecordEvent;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.event.VideoEvent;
import com.veltenor.note.event.VoiceEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.router.StarLimitChecker;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.ChatBackgroundActivity;
import com.veltenor.note.ui.mine.activity.DataManagerActivity;
import com.veltenor.note.ui.mine.activity.RecordRemindActivity;
import com.veltenor.note.ui.record.activity.RecordMainActivity;
import com.veltenor.note.ui.role.adapter.ChatMemberAdapter;
import com.veltenor.note.ui.role.bean.AddUStar;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IUStar;
import com.veltenor.note.ui.role.bean.RemoveUStar;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.contract.GroupChatContract;
import com.veltenor.note.ui.role.presenter.GroupChatPresenter;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:设置聊天信息
 */
public class GroupChatActivity extends MvpBaseActivity<GroupChatPresenter> implements GroupChatContract.GroupChatView {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_chat_name)
    TextView tvChatName;
    @BindView(R.id.tv_chat_limit)
    TextView tvChatLimit;
    @BindView(R.id.tv_chat_bg)
    TextView tvChatBg;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.cl_data_manager)
    ConstraintLayout clDataManager;

    @BindView(R.id.tv_reminder_time)
    TextView tvReminderTime;
    @BindView(R.id.tv_reminder_repeat)
    TextView tvReminderRepeat;
    @BindView(R.id.tv_account_reminder)
    TextView tvAccountReminder;
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;


    /**
     * Created on first use by either the size-limit row or the grid's type-1 entry, then reused by
     * both.
     */
    private StarLimitChecker limitChecker;
    /**
     * Null until showNotice runs; the reminder click checks this and shows a toast instead of
     * opening the reminder screen.
     */
    private Notice notice;
    /**
     * Built once with fixed texts and reused on later logout clicks.
     */
    private TipDialog tipDialog;

    /**
     * Backing list of memberAdapter, which takes it in initRecyclerView; it is cleared and
     * refilled rather than replaced, so the adapter keeps seeing the same list.
     */
    private List<IUStar> starList = new ArrayList<>();
    /**
     * Matched in onActivityResult to pick out the result from the name editor.
     */
    private static final int REQUEST_CODE_CHAT_NAME = 222;

    private ChatMemberAdapter memberAdapter;

    /**
     * Set by showOnlineStatus, possibly to null; until then it is passed as null to limitChecker.
     */
    private StarOnlineParam starOnlineParam;

    private void bindListeners() {
        // Runs before any members arrive, so the first title counts zero type-0 entries and shows
        // "(1)".
        updateTitle();
        //修改字体为粗体
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        //隐藏保存按钮
        tvSave.setVisibility(View.GONE);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hands the background screen the current user's background source, plus an EnterType
        // marking the chat page as the caller.
        tvChatBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatActivity.this, ChatBackgroundActivity.class);
                intent.putExtra("default_image", UserSession.getCurrentUser().getChat_bg_src());
                intent.putExtra("enter_type", new EnterType(EnterType.PAGE_FROM_CHAT));
                startActivity(intent);
                EventTracker.track(20);
            }
        });
        // Started for a result so that onActivityResult can save the edited name.
        tvChatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatActivity.this, EditChatNameActivity.class);
                intent.putExtra("chat_name", UserSession.getCurrentUser().getChat_group_name());
                intent.putExtra("from_record", true);
                startActivityForResult(intent, REQUEST_CODE_CHAT_NAME);
                EventTracker.track(19);
            }
        });
        // 群规模上限
        tvChatLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitChecker == null) {
                    limitChecker = new StarLimitChecker(GroupChatActivity.this);
                }
                limitChecker.showLimitTip(starOnlineParam, "提升群规模上限");
            }
        });
        clDataManager.setOnClickListener(this::onDataManagerClick);
        // 记账提醒
        tvAccountReminder.setOnClickListener(this::onAccountReminderClick);
        tv_logout.setOnClickListener(this::onLogoutClick);
    }


    /**
     * Lays members out five per row, with spacing from SpacesItemDecoration converted from dp,
     * inside an outer NestedScrollView.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(GroupChatActivity.this, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(22.0f), DensityUtils.dp2px(23.0f), getResources().getColor(R.color.transparent)));

        memberAdapter = new ChatMemberAdapter(starList);
        recyclerView.setAdapter(memberAdapter);
        //去除动画
        recyclerView.setItemAnimator(null);
        // Nested scrolling is off so that the outer NestedScrollView scrolls the whole page, grid
        // included.
        recyclerView.setNestedScrollingEnabled(false);
        nestedScrollView.setFillViewport(true);

        //设置监听
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 0 and type 3 entries do nothing on tap; type 1 runs the limit check; every
                // other type opens DeleteMemberActivity with only the type-0 entries.
                IUStar iUStar = starList.get(position);
                if (iUStar.getType() != 0 && iUStar.getType() != 3) {
                    if (iUStar.getType() == 1) {
                        if (limitChecker == null) {
                            limitChecker = new StarLimitChecker(GroupChatActivity.this);
                        }
                        // The recommendation screen opens only when checkLimitForParam returns
                        // false; the tracking call runs either way.
                        boolean isChecked = limitChecker.checkLimitForParam(starOnlineParam, "提升群规模上限");
                        if (!isChecked) {
                            StarRecommendActivity.Companion.start(GroupChatActivity.this, 0, new EnterType(EnterType.PAGE_FROM_CHAT), "const::friend");
                        }
                        EventTracker.track(15);
                    } else {
                        Intent deleteIntent = new Intent(GroupChatActivity.this, DeleteMemberActivity.class);
                        // Only the type-0 entries are sent, cast to the Serializable that putExtra
                        // needs.
                        deleteIntent.putExtra("ustar_list", (Serializable) filterUStars(starList));
                        startActivity(deleteIntent);
                        EventTracker.track(18);
                    }
                }
            }
        });
    }

    private void onDataManagerClick(View view) {
        EventTracker.track(22);
        DataManagerActivity.start(this);
    }

    private void onAccountReminderClick(View v) {
        EventTracker.track(21);
        // Logged-out users go to login first; logged-in users need a loaded notice before the
        // reminder screen can open.
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(this);
        } else {
            if (notice == null) {
                ToastUtils.show("数据获取失败,请稍后重试");
                return;
            }
            Intent intent = new Intent(GroupChatActivity.this, RecordRemindActivity.class);
            intent.putExtra("notice", notice);
            startActivity(intent);
        }
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void initView() {
        // Registered before the first load so that member, notice and status events are not
        // missed.
        EventBusHelper.registerIfAbsent(this);
        // ButterKnife must bind before bindListeners and initRecyclerView, since both use the
        // bound fields.
        ButterKnife.bind(this);
        bindListeners();
        initRecyclerView();
    }

    //回显提醒
    private void updateReminderView() {
        // With is_close equal to 1 both reminder labels are hidden; any other value shows the time
        // and works out the repeat label.
        if (notice.is_close == 1) {
            tvReminderRepeat.setVisibility(View.INVISIBLE);
            tvReminderTime.setVisibility(View.INVISIBLE);
        } else {
            tvReminderRepeat.setVisibility(View.VISIBLE);
            tvReminderTime.setVisibility(View.VISIBLE);
            tvReminderTime.setText(notice.getNotice_time());

            String repeatDayofweek = notice.getRepeat_dayofweek();
            // A null repeat string keeps whatever repeat text was shown before.
            if (repeatDayofweek == null) {
                return;
            }
            // Each digit 1 to 7 in the string marks a weekday, checked by substring; with none of
            // them the label reads as no repeat.
            if (!repeatDayofweek.contains("1") && !repeatDayofweek.contains("2") && !repeatDayofweek.contains("3")
                    && !repeatDayofweek.contains("4") && !repeatDayofweek.contains("5") && !repeatDayofweek.contains("6")
                    && !repeatDayofweek.contains("7")) {

                tvReminderRepeat.setText("不重复");
            } else if (repeatDayofweek.contains("1") && repeatDayofweek.contains("2") && repeatDayofweek.contains("3")
                    && repeatDayofweek.contains("4") && repeatDayofweek.contains("5") && repeatDayofweek.contains("6")
                    && repeatDayofweek.contains("7")) {

                tvReminderRepeat.setText("每天");
            } else if (repeatDayofweek.contains("1") && repeatDayofweek.contains("2") && repeatDayofweek.contains("3")
                    && repeatDayofweek.contains("4") && repeatDayofweek.contains("5") && !repeatDayofweek.contains("6")
                    && !repeatDayofweek.contains("7")) {

                tvReminderRepeat.setText("工作日");
            } else {
                // Any other mix lists the days Monday first, each followed by a space; for example
                // "135" gives "周一 周三 周五 " with a trailing space.
                StringBuilder stringBuilder = new StringBuilder();
                if (repeatDayofweek.contains("1")) {
                    stringBuilder.append("周一 ");
                }
                if (repeatDayofweek.contains("2")) {
                    stringBuilder.append("周二 ");
                }
                if (repeatDayofweek.contains("3")) {
                    stringBuilder.append("周三 ");
                }
                if (repeatDayofweek.contains("4")) {
                    stringBuilder.append("周四 ");
                }
                if (repeatDayofweek.contains("5")) {
                    stringBuilder.append("周五 ");
                }
                if (repeatDayofweek.contains("6")) {
                    stringBuilder.append("周六 ");
                }
                if (repeatDayofweek.contains("7")) {
                    stringBuilder.append("周日 ");
                }

                tvReminderRepeat.setText(stringBuilder.toString());
            }
        }


    }

    private void updateChatName() {
        // An empty or null saved name falls back to a fixed default label.
        String chat_group_name = UserSession.getCurrentUser().getChat_group_name();
        String chat_name = TextUtils.isEmpty(chat_group_name) ? "记账群" : chat_group_name;
        tvChatName.setText(chat_name);
    }

    @Override
    public void showMembers(List<UStar> result) {
        // A null result leaves the grid as it was.
        if (result == null) {
            return;
        }
        // Rebuilds the list as: current user at index 0, then the loaded members, then an AddUStar
        // and a RemoveUStar at the end. For two loaded members the list holds five entries.
        starList.clear();
        starList.addAll(result);
        starList.add(0, UserSession.getCurrentUser());
        starList.add(new AddUStar());
        starList.add(new RemoveUStar());
        memberAdapter.notifyDataSetChanged();

        // The title count and the removal entry both depend on the rebuilt list, so they run after
        // it is refilled.
        updateTitle();

        //查询保存的群聊名称
        updateChatName();

        removeTypeTwoMember();
        EventBusHelper.post(new VoiceEvent());
    }

    // 没有其他成员时移除最后一个删除入口
    private void removeTypeTwoMember() {
        // The removal entry is dropped only when no type-0 entry remains.
        List<UStar> uStars = filterUStars(starList);
        if (uStars.size() != 0)
            return;
        // Scans from the end, where the removal entry was just appended, and removes only the
        // first type-2 entry it meets.
        for (int i = starList.size() - 1; i >= 0; i--) {
            IUStar iuStar = starList.get(i);
            int type = iuStar.getType();
            if (type == 2) {
                starList.remove(i);
                memberAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    private void updateTitle() {
        // Counts type-0 entries plus one; for example three type-0 entries give the title suffix
        // "(4)".
        String userCount = "(" + (filterUStars(starList).size() + 1) + ")";
        tvTitle.setText(String.format("%s%s", "聊天信息", userCount));
    }

    private void showLogoutDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog();//设置提示框内容
            tipDialog.setTitle("提示");
            tipDialog.setMessage("确定要退出记账群吗？");
            tipDialog.setPositiveButton("确定", true);
            tipDialog.setNegativeButton("取消", true);
        }
        // The listener is set again on every call, even when the dialog is reused.
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                //退出记录群
                presenter.exitGroup();
                EventBusHelper.post(new LogoutRecordEvent());
            }
        });
        tipDialog.show(getSupportFragmentManager(), "logoutRecord");
    }

    @Override
    protected void initListener() {
        //请求界面展示数据
        presenter.loadOnlineStatus();
        presenter.loadMembers();
        presenter.loadNotice();
    }


    @Override
    public void showError(String result) {
        ToastUtils.show(result);
    }

    /**
     * UStarEvent, ChatLogsEvent and UStarStateEvent each reload the member list, and with it the
     * title and chat name.
     */
    @Subscribe
    public void addFriendEvent(UStarEvent event) {
        presenter.loadMembers();
    }

    @Override
    public void showNotice(Notice result) {
        this.notice = result;
        updateReminderView();
    }

    //删除朋友
    @Subscribe
    public void deleteMembersEvent(ChatLogsEvent event) {
        presenter.loadMembers();
    }

    @Subscribe
    public void exChangeRoleEvent(UStarStateEvent event) {
        presenter.loadMembers();
    }

    /**
     * Keeps only entries whose type is 0 and casts them to UStar. A null or empty input returns a
     * new empty list.
     */
    public List<UStar> filterUStars(List<IUStar> members) {
        List<UStar> list = new ArrayList<>();
        if (members == null || members.size() == 0) {
            return list;
        } else {
            for (IUStar uStar : members) {
                if (uStar.getType() == 0) {
                    list.add((UStar) uStar);
                }
            }
            return list;
        }
    }

    /**
     * Delivered on the main thread and reloads the notice, which in turn refreshes the reminder
     * labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerRecordNoticeEvent(VideoEvent event) {
        presenter.loadNotice();
    }

    @Override
    public GroupChatPresenter createPresenter() {
        return new GroupChatPresenter();
    }

    @Override
    public void showExitSuccess() {
        ToastUtils.showSuccess("已退出记账群");
        // Returns to RecordMainActivity through ActivityStack, then closes this screen.
        ActivityStack.getInstance().backTo(RecordMainActivity.class);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHAT_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                // The name is read from the "intent_name" extra only when the result is OK and
                // carries extras.
                if (data.getExtras() != null) {
                    String chatName = data.getStringExtra("intent_name");
                    //修改聊天昵称
                    presenter.saveGroupName(chatName);
                }
            }
        }
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public void showGroupNameSaved() {
        updateChatName();

    }

    /**
     * Reloads the online status, which refreshes the size-limit label.
     */
    @Subscribe
    public void vipServiceStatusEvent(PowerRefreshEvent refreshEvent) {
        presenter.loadOnlineStatus();
    }


    @Override
    public void showOnlineStatus(StarOnlineParam result) {
        this.starOnlineParam = result;
        // A null result is still stored, so later limit checks receive null, but the label keeps
        // its old text.
        if (starOnlineParam == null) {
            return;
        }
        // Shows the allowed maximum followed by a unit suffix; for example 50 gives "50人".
        tvChatLimit.setText(String.format("%d人", result.getAllow_max_online_num()));
    }
}
