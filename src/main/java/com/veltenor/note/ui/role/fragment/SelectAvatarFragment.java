/*
 * Shows a paged grid of the star's avatar images. When one is tapped, it writes that image's url
 * into the star carried in the arguments and passes those arguments on to StarAddHandler.
 * initListener reads the arguments and asks for page 1; the adapter's load-more hook asks for the
 * page after the last one shown. Each server reply is parsed to a list and handed to showAvatars,
 * which either replaces the list (page 1) or appends to it, then tells the adapter whether more
 * pages may follow.
 */
package com.veltenor.note.ui.role.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.ui.role.adapter.SelectAvatarAdapter;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 选择角色头像: the star's avatar library, three a row, paged. The picked image becomes the star's
 * avatar, then the star goes on to its info screen.
 */
public class SelectAvatarFragment extends BaseFragment {

    /**
     * Items asked for per request; a reply shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 30;

    private UStarTransParams params;
    private SelectAvatarAdapter adapter;
    private final List<EmoticonBean> avatars = new ArrayList<>();
    /**
     * The last page shown; it changes only when a load succeeds.
     */
    private int page = 1;

    public static SelectAvatarFragment newInstance(UStarTransParams params) {
        Bundle bundle = new Bundle();
        // This key must match the one read back in initListener.
        bundle.putSerializable("add_ustar_param", params);
        SelectAvatarFragment fragment = new SelectAvatarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_avatar;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new SelectAvatarAdapter(avatars);
        recyclerView.setAdapter(adapter);
        // The adapter was built on avatars, so a click position indexes straight into it.
        adapter.setOnItemClickListener((a, v, position) -> onAvatarPicked(avatars.get(position)));
        // Asks for the page after the last one shown. With page 1 loaded this requests 2; if that
        // fails, page stays 1 and the next attempt asks for 2 again.
        adapter.setOnLoadMoreListener(() -> loadAvatars(page + 1), recyclerView);
    }

    @Override
    protected void initListener() {
        // params must be set before any load, since loadAvatars reads the star's person key from
        // it.
        params = (UStarTransParams) getArguments().getSerializable("add_ustar_param");
        loadAvatars(1);
    }

    private void loadAvatars(int page) {
        RetrofitClient.getInstance().getApiService()
                .getHeadImgList(params.getStar().getPerson_key(), page, PAGE_SIZE, 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    protected void onSuccess(String json) {
                        List<EmoticonBean> list = JsonUtils.parseList(json, EmoticonBean.class);
                        // A null parse result is shown as an empty page, which ends paging below.
                        showAvatars(page, list == null ? new ArrayList<>() : list);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Only a load-more has a footer to mark as failed; a failed first page
                        // just shows the message.
                        if (page > 1) {
                            adapter.loadMoreFail();
                        }
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void showAvatars(int page, List<EmoticonBean> list) {
        this.page = page;
        // Page 1 replaces everything, so a repeated first load doesn't duplicate items.
        if (page == 1) {
            avatars.clear();
            avatars.addAll(list);
            adapter.setNewData(avatars);
        } else {
            adapter.addData(list);
        }
        // For example, 12 items back out of 30 means this was the last page. Exactly 30 leaves
        // paging open, and an empty next page then ends it.
        if (list.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void onAvatarPicked(EmoticonBean avatar) {
        // The chosen url becomes the star's head image before the params are passed on.
        params.getStar().setHeadimg(avatar.url);
        params.setOpenLib(false);
        new StarAddHandler().startAvatarSelect(activity, params);
    }
}
