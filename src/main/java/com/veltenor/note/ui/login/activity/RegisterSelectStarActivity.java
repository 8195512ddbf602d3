/*
 * Sign-up screen that lists recommended stars. initView attaches an empty adapter. initListener
 * wires the back button and the row-child click, then requests the stars for the stored sex. The
 * request fills the adapter on success and toasts the message on failure, and its disposable goes
 * to addDisposable. Every add started here carries the same EnterType marking the sign-up flow.
 */
package com.veltenor.note.ui.login.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.ui.login.adapter.RecommendStarAdapter;
import com.veltenor.note.ui.login.bean.RegisterStarWrapper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.StarSearch;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import io.reactivex.disposables.Disposable;

/**
 * Sign-up step after SelectSexActivity: the stars offered for the chosen sex (SpUtils "sex": 1 male, 2 female,
 * 3 later). "添加" on a row adds that star through StarAddHandler, which leads on to its avatar or name screen.
 */
public class RegisterSelectStarActivity extends BaseActivity {

    /**
     * One instance is given to the adapter and to every add, so later screens see that the flow
     * came from sign-up.
     */
    private final EnterType enterType = new EnterType(EnterType.PAGE_FROM_REGISTER);
    private RecommendStarAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_select_star;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_star);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Null data starts the list empty until the request answers.
        adapter = new RecommendStarAdapter(null, enterType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Any child click in a row lands here; the position indexes the adapter's data, whose
        // items are taken to be StarSearch.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            StarSearch star = (StarSearch) adapter.getData().get(position);
            // Rows whose star already exists do nothing when clicked.
            if (!star.getExists()) {
                new StarAddHandler().addStar(this, new UStarTransParams(star.getDefaultStar(), enterType, star.getOpen_sticker_lib()));
            }
        });
        // Defaults to 3 when no sex was stored, and is sent as text; for example, a stored 2 is
        // sent as "2".
        String gender = String.valueOf(SpUtils.getInstance("sex").getInt("sex", 3));
        RetrofitClient.getInstance().getApiService().getRegisterStars(gender)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RegisterStarWrapper>() {
                    @Override
                    protected void onSuccess(RegisterStarWrapper wrapper) {
                        // A null wrapper passes null, which leaves the list empty.
                        adapter.setNewData(wrapper == null ? null : wrapper.getList());
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is handed to the activity's addDisposable as soon as it
                        // starts.
                        addDisposable(d);
                    }
                });
    }
}
