/*
 * Displays received gifts in a three-column grid, either all gifts or, in single-star mode, only
 * those from the UStar passed in the intent. initView reads the intent, sets the titles, builds
 * the grid and wires listeners, and initListener shows a loading dialog and asks the presenter for
 * the matching list. Every presenter callback (showGiftList, showGiftDeleted, showMessage,
 * showError) dismisses that dialog. A DiscardGiftEvent from EventBus makes the presenter delete
 * the gift, after which the gift with the same id is removed locally and the count text is
 * updated. Scrolling the app bar fades the title bar in and out.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.DiscardGiftEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.record.adapter.GiftListAdapter;
import com.veltenor.note.ui.record.bean.GiftBean;
import com.veltenor.note.ui.record.bean.GiftListWrapper;
import com.veltenor.note.ui.record.contract.GiftListContract;
import com.veltenor.note.ui.record.presenter.GiftListPresenter;
import com.google.android.material.appbar.AppBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物列表页
 */
public class GiftListActivity extends MvpBaseActivity<GiftListContract.IPresenter> implements GiftListContract.GiftListView {

    /**
     * Also used as the fragment tag when showing the loading dialog.
     */
    private static final String TAG = GiftListActivity.class.getSimpleName();

    /**
     * Expected to hold a Serializable UStar. Any other type is ignored and contact stays null.
     */
    public static final String EXTRA_CONTACT = "extra_contact";

    //是否处于单角色礼物模式
    public static final String EXTRA_SINGLE_STAR_MODE = "is_single_star_mode";
    private TextView secondTitleView, countView, titleView;
    private View divider;
    private RelativeLayout rootLayout, titleBar;
    /**
     * Positions from item clicks index into this list, and showGiftDeleted removes entries from it
     * by id.
     */
    private List<GiftBean> gifts;
    private GiftListAdapter adapter;
    private LoadingDialog loadingDialog;

    //该页面是否是查看单个演员礼物的模式，若是，则显示的是送给我的礼物
    private boolean isSingleStarMode = false;
    //礼物筛选维度
    private UStar contact;

    private void initListeners() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is in pixels. Past 260 the bar is fully opaque. Below that, alpha
                // scales linearly: an offset of -130 gives 0.5, so the background alpha is 127 and
                // the title alpha is 0.5.
                if (Math.abs(verticalOffset) > 260) {
                    // mutate keeps the alpha change on this drawable instead of on any drawable
                    // state it shares.
                    titleBar.getBackground().mutate().setAlpha(255);
                    titleView.setAlpha(1f);
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    divider.setVisibility(View.VISIBLE);
                } else {
                    float precent = Math.abs(verticalOffset) / 260.f;
                    titleBar.getBackground().mutate().setAlpha((int) (255 * precent));
                    titleView.setAlpha(precent);
                    divider.setVisibility(View.GONE);
                }
                // The white_bg background is restored only at offset exactly 0. Between 0 and 260
                // the root keeps whichever color was last set.
                if (verticalOffset == 0) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.white_bg));
                }
            }
        });


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The lambda parameter named adapter shadows the field and is forwarded unchanged.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            openGiftDetail(adapter, view, position);
        });
    }

    private void initRecyclerView() {
        gifts = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GiftListAdapter(gifts);
        recyclerView.setAdapter(adapter);
        //空数据视图
        View emptyView = getLayoutInflater().inflate(R.layout.empty_fan_contribution, (ViewGroup) recyclerView.getParent(), false);
        ImageView iv = emptyView.findViewById(R.id.iv_empty);
        TextView tvContent = emptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.empty_train_records);
        tvContent.setText("还没有收到过礼物哦~\n快去和角色互动吧");
        // The cast needs iv's parent in empty_fan_contribution to be a ConstraintLayout, otherwise
        // it throws ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        lp.topMargin = DensityUtils.dpToPx(134f);
        iv.setLayoutParams(lp);
        adapter.setEmptyView(emptyView);
    }

    private void openGiftDetail(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the current list are ignored, so a click that does not match a gift
        // opens nothing.
        if (position >= 0 && position < gifts.size()) {
            GiftBean giftBean = gifts.get(position);
            Intent intent = new Intent(this, GiftDetailActivity.class);
            // This putExtra overload needs GiftBean to be Serializable or Parcelable.
            intent.putExtra("gift_bean", giftBean);
            startActivity(intent);
        }

    }


    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to false when the extra is missing.
        isSingleStarMode = intent.getBooleanExtra(EXTRA_SINGLE_STAR_MODE, false);
        Serializable serializable = intent.getSerializableExtra(EXTRA_CONTACT);
        if (serializable instanceof UStar) {
            contact = (UStar) serializable;
        }
    }

    private void initTitle() {
        String title;
        titleView.setText("我收到的礼物");
        // The main title starts invisible, and onOffsetChanged raises its alpha as the bar
        // collapses.
        titleView.setAlpha(0);

        String secondTitle = "我收到的礼物";
        // In single-star mode without a usable contact, the default second title is kept.
        if (isSingleStarMode && contact != null) {
            String nickname = contact.getStar_nick();
            // Length counts UTF-16 units. A 20-character nickname becomes its first 15 characters
            // followed by "...送我的礼物".
            if (nickname.length() > 15) {
                nickname = nickname.substring(0, 15);
                title = String.format(Locale.CHINA, "%s...送我的礼物", nickname);
            } else {
                title = String.format(Locale.CHINA, "%s送我的礼物", nickname);
            }
            secondTitle = title;
        }
        secondTitleView.setText(secondTitle);
        ViewUtils.setMarquee(secondTitleView);
    }

    @Override
    protected void initView() {
        // Registered before any load starts, so a DiscardGiftEvent posted while this screen is
        // open reaches discardGift.
        EventBusHelper.registerIfAbsent(this);
        rootLayout = findViewById(R.id.root);
        divider = findViewById(R.id.divider);
        titleView = findViewById(R.id.tv_title);
        secondTitleView = findViewById(R.id.tv_second_title);
        countView = findViewById(R.id.tv_count);
        titleBar = findViewById(R.id.cl_title);
        // Alpha 1 out of 255 leaves the bar almost transparent until the user scrolls.
        titleBar.getBackground().mutate().setAlpha(1);
        // parseIntent must run before initTitle, which reads isSingleStarMode and contact.
        // initRecyclerView must run before initListeners, which uses adapter.
        parseIntent();
        initTitle();
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void initListener() {
        // Shows the dialog before the request. Each view callback dismisses it.
        onLoadData();
        if (isSingleStarMode) {
            //显示当前角色的专属礼物
            presenter.loadStarGifts(contact.getKey(), String.valueOf(contact.getValue()));
            return;
        }

        //显示总的礼物列表
        presenter.loadGifts();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void onLoadData() {
        // Created on first use and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        // Prevents showing the same dialog twice when loads overlap.
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void showGiftDeleted(GiftBean giftBean) {
        // The dialog is dismissed even when no gift with this id is in the list.
        onUnloadData();
        //从列表中移除该礼物
        for (int i = 0; i < gifts.size(); i++) {
            // Only the first matching id is removed, then the loop stops. The count is recomputed
            // from the local list size, not from the server's sum.
            if (gifts.get(i).id == giftBean.id) {
                gifts.remove(i);
                adapter.notifyItemRemoved(i);
                ToastUtils.showToast("礼物已移除");
                countView.setText("累计收到 " + gifts.size() + "个礼物");
                break;
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        onUnloadData();
        ToastUtils.showToast(msg);
    }

    /**
     * 处理用户放弃领取礼物的事件
     *
     * @param event 包含礼物信息的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void discardGift(DiscardGiftEvent event) {
        GiftBean giftBean = event.getGiftBean();
        // The dialog stays up until the presenter reports back through showGiftDeleted,
        // showMessage or showError.
        onLoadData();
        presenter.deleteGift(giftBean);
    }

    @Override
    public void onUnloadData() {
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_list;
    }

    @Override
    public GiftListContract.IPresenter createPresenter() {
        return new GiftListPresenter();
    }

    @Override
    public void showGiftList(GiftListWrapper result) {
        onUnloadData();
        // A null result leaves the current list and count unchanged, but the dialog is still
        // dismissed.
        if (result == null) {
            return;
        }
        gifts.clear();
        gifts.addAll(result.item);
        adapter.notifyDataSetChanged();
        // The count shows result.sum from the response, which can differ from the number of items
        // in the list.
        countView.setText("累计收到 " + result.sum + "个礼物");
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        onUnloadData();
        ToastUtils.showToast(msg);
    }
}
