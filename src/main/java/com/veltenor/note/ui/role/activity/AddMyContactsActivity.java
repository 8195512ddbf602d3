/*
 * Lists contacts passed in through the intent and lets the user add one as a friend star. initView
 * sets up the header and the list. initListener reads the "enter_type" extra and the
 * MY_CONTACTS_KEY list, then copies the list into contactList, which the adapter shares. Tapping a
 * contact's add button hands a cloned UStar and EnterType to StarAddHandler. UStarEvent posts
 * replace the matching contact with the event's star so its row redraws.
 */
package com.veltenor.note.ui.role.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.adapter.AddContactAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AddMyContactsActivity extends BaseActivity {

    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<IFriend> contactList = new ArrayList<>();
    private EnterType enterType;

    /**
     * Extra key for the serialized List<IFriend> that fills the screen.
     */
    public static final String MY_CONTACTS_KEY = "my_contacts";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AddContactAdapter adapter;

    /**
     * Reads the current user's stars from the repository on an IO thread and emits one copy as
     * List<IFriend>. onSuccess runs on the main thread and swaps the list contents. The
     * subscription's Disposable is handed to addDisposable. Failures show their message as a
     * toast.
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
     * Acts only on tv_add clicks on UStar entries. It needs enterType to have been set by
     * initListener, since the method clones it. Cloning keeps StarAddHandler's changes off the
     * list entry and off this screen's enterType.
     */
    private void onInviteClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.tv_add) {
            return;
        }
        IFriend iFriend = (IFriend) adapter.getData().get(position);
        if (iFriend instanceof UStar) {
            UStar star = (UStar) iFriend;
            star = star.clone();
            EnterType enterType = this.enterType.clone();
            UStarTransParams transParams = new UStarTransParams(star, enterType);
            new StarAddHandler().addFriendStar(this, transParams);
        }
    }


    @Override
    protected void initView() {
        EventBusHelper.registerIfAbsent(this);
        ButterKnife.bind(this);
        tvTitle.setText("我的联系人");
        ViewUtils.setBold(tvTitle);
        tvSave.setVisibility(View.GONE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration ip = new SpacesItemDecoration(0, DensityUtils.dp2px(0.5f), Color.parseColor
                ("#f0f1f5"));
        recyclerView.addItemDecoration(ip);
        adapter = new AddContactAdapter(contactList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                onInviteClick(adapter, view, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_my_contacts;
    }

    @Override
    protected void initListener() {
        // enterType is read before the list check, so it is set even when the list extra is
        // missing. In that case, though, the adapter never receives it and the list stays empty.
        if (getIntent() == null) {
            return;
        }
        enterType = (EnterType) getIntent().getSerializableExtra("enter_type");
        // Unchecked cast: the extra must be a List whose elements are IFriend, or a later cast
        // fails.
        List<IFriend> filterSessions = (List<IFriend>) getIntent().getSerializableExtra(MY_CONTACTS_KEY);
        if (filterSessions == null) {
            return;
        }
        contactList.clear();
        contactList.addAll(filterSessions);
        adapter.setEnterType(enterType);
        adapter.notifyDataSetChanged();
    }

    /**
     * A contact matches when its key is equal and its id is ==. The entry is replaced by the
     * event's star object and only that row is rebound. The loop stops at the first match, and
     * non-UStar entries are skipped.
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
