/*
 * Invite screen that lists the current user's stars, loaded from the repository, and lets the user
 * invite one. initListener reads the "enter_type" extra, gives it to the adapter and starts
 * loadFriends, which refills contactList, the list the adapter shares. Tapping add on a star not
 * already in the chat opens a TipDialog, and its positive button passes the star to
 * StarAddHandler. The header button opens StarRecommendActivity and the search field opens
 * SearchTagActivity. UStarEvent posts swap the matching row's star.
 */
package com.veltenor.note.ui.role.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.role.adapter.AddContactNewAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.widget.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AddMyContactsNewActivity extends BaseActivity {

    /**
     * The adapter shares this list instance, so loadFriends clears and refills it instead of
     * replacing it.
     */
    private List<IFriend> contactList = new ArrayList<>();
    private EnterType enterType;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_keys)
    ClearEditText etSearch;

    private AddContactNewAdapter adapter;
    private boolean dataLoaded;

    /**
     * Queries the repository on an IO thread and emits one copied list. The main-thread onSuccess
     * swaps the contents and redraws all rows. The Disposable goes to addDisposable, and failures
     * are shown as a toast.
     */
    private void loadFriends() {
        Observable.create(new ObservableOnSubscribe<List<IFriend>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IFriend>> e) throws Exception {
                List<UStar> myFriends = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
                e.onNext(new ArrayList<>(myFriends));
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(new LocalResultObserver<List<IFriend>>() {
            @Override
            protected void onSuccess(List<IFriend> iFriends) {
                if (iFriends == null) {
                    return;
                }
                contactList.clear();
                contactList.addAll(iFriends);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
        });
    }

    /**
     * Forwards the params to StarAddHandler with this activity as the context; the dialog's
     * operate value is not passed on.
     */
    private void sendInvite(UStarTransParams target, String operate) {
        new StarAddHandler().addFriendStar(this, target);
    }

    /**
     * Acts only on tv_add clicks on UStar entries, and stars already in the chat are skipped. The
     * star is cloned, but this screen's enterType object is passed as is. The invite runs only
     * when the dialog's positive button is pressed.
     */
    private void onInviteClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.tv_add) {
            return;
        }
        IFriend iFriend = (IFriend) adapter.getData().get(position);
        if (iFriend instanceof UStar) {
            UStar star = (UStar) iFriend;
            star = star.clone();
            if (star.isInChat()) {
                return;
            }
            UStarTransParams transParams = new UStarTransParams(star, enterType);

            TipDialog inviteDialog = new TipDialog();
            inviteDialog.setTitle("提示");
            String name = star.getStar_nick();
            // Names longer than 10 characters keep their first 11 characters plus "..."; for
            // example, a 15-character name shows 11 characters followed by "...".
            if (name != null && name.length()>10){
                name = name.substring(0,11)+"...";
            }
            inviteDialog.setMessage(name + "接受了你的进群邀请");
            inviteDialog.setPositiveButton("好的", true);
            inviteDialog.setNegativeButton("", false);
            inviteDialog.setPositiveListener(operate -> sendInvite(transParams, operate));
            inviteDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        }

    }


    @Override
    protected void initView() {
        EventBusHelper.registerIfAbsent(this);
        ButterKnife.bind(this);
        tvTitle.setText("邀请新成员");
        ViewUtils.setBold(tvTitle);
        tvSave.setText("推荐");
        tvSave.setTextSize(15);
        tvSave.setTextColor(Color.parseColor("#262a33"));
        // ClearEditText draws the search icon supplied here.
        etSearch.setSearchDrawable(ContextCompat.getDrawable(this, R.drawable.flower_search));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recommend button always starts with a new EnterType(PAGE_FROM_CHAT), not with the
                // screen's enterType.
                StarRecommendActivity.Companion.start(AddMyContactsNewActivity.this, 0, new EnterType(EnterType.PAGE_FROM_CHAT), "const::friend");
            }
        });
        // Passes the current enterType, which is set only once initListener has run.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTagActivity.Companion.start(AddMyContactsNewActivity.this, enterType, 0, "const::friend");
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddContactNewAdapter(contactList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                onInviteClick(adapter, view, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_my_contacts_new;
    }

    @Override
    protected void initListener() {
        // Without an intent, enterType stays null, yet the adapter still receives it and the
        // friends still load.
        if (getIntent() != null) {
            enterType = (EnterType) getIntent().getSerializableExtra("enter_type");
        }

        adapter.setEnterType(enterType);
        loadFriends();
    }

    /**
     * A contact matches when its key is equal and its id is ==. Its entry is replaced by the
     * event's star and only that row is rebound. Non-UStar entries are skipped, and the loop stops
     * at the first match.
     */
    @Subscribe
    public void addFriendEvent(UStarEvent ustarEvent) {
        for (int i = 0; i < contactList.size(); i++) {
            IFriend contact = contactList.get(i);
            if (contact instanceof UStar) {
                UStar ustar = (UStar) contact;
                if (ustar.getKey().equals(ustarEvent.star.getKey()) && ustar.getId() == ustarEvent.star.getId()) {
                    contactList.set(i, ustarEvent.star);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this subscriber's sticky event after the superclass teardown.
        EventBusHelper.removeStickyEvent(this);
    }
}
