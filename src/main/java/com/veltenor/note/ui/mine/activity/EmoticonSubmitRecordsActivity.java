/*
 * Shows the user's submitted records as a paged list, with an empty-state view and an image
 * preview when a row with images is tapped. initRecyclerView builds the adapter on the shared
 * emoticons list and wires load-more to loadRecords, and initListener shows a loading dialog and
 * starts the first load. loadRecords uses the autokid of the last item in emoticons as the page
 * cursor, and each successful response is appended to that same list, so the list is both the
 * cursor and the adapter's data. Both request callbacks dismiss the loading dialog created in
 * initListener.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.flower.activity.PreviewActivity;
import com.veltenor.note.ui.mine.adapter.EmoticonSubmitRecordsAdapter;
import com.veltenor.note.ui.mine.bean.EmotIconEntity;
import com.veltenor.note.ui.mine.bean.EmotionIconWrapper;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class EmoticonSubmitRecordsActivity extends BaseActivity {

    /**
     * The adapter is built on this list, and it is also the paging cursor; it is appended to on
     * each page and cleared only when a first-page (lastId 0) result arrives.
     */
    private List<EmotIconEntity> emoticons;
    private EmoticonSubmitRecordsAdapter adapter;
    private LoadingDialog loadingDialog;

    private void loadRecords() {
        // pages by the id of the last loaded record; 0 loads the first page
        int lastId = 0;
        // Example: with 20 records loaded, lastId becomes the autokid of the record at index 19,
        // and the next request asks for up to 20 records after it.
        if (emoticons.size() != 0) {
            lastId = emoticons.get(emoticons.size() - 1).autokid;
        }
        // Copied into an effectively final local so the anonymous observer can tell a first-page
        // load from a load-more.
        int finalLastId = lastId;
        RetrofitClient.getInstance().getApiService().getEmoticonSubmitRecords(lastId, 20).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<EmotionIconWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismiss();
                        // Marks the load-more as failed in the adapter so the list is not left in
                        // a loading state.
                        adapter.loadMoreFail();
                    }

                    @Override
                    protected void onSuccess(EmotionIconWrapper result) {
                        loadingDialog.dismiss();
                        // Only an empty page ends paging; any non-empty page, even one shorter
                        // than 20, lets another load-more request follow.
                        if (result.list.size() == 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                        // A first-page result replaces what is held, so running the first load
                        // again does not duplicate records.
                        if (finalLastId == 0) {
                            emoticons.clear();
                        }
                        emoticons.addAll(result.list);
                        // setNewData is used only while the adapter holds no items; after that,
                        // replaceData refreshes it from the same list.
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(emoticons);
                        } else {
                            adapter.replaceData(emoticons);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with the base activity's disposables, as
                        // every request in these activities does.
                        addDisposable(d);
                    }
                });
    }

    private void initRecyclerView() {
        emoticons = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The parent is passed only so the empty layout's root gets matching layout params;
        // attachToRoot false keeps it detached, because the adapter hosts it as the empty view.
        View view = getLayoutInflater().inflate(R.layout.empty_fan_contribution, (ViewGroup) recyclerView.getParent(), false);
        ImageView mImageView = view.findViewById(R.id.iv_empty);
        TextView mText = view.findViewById(R.id.tv_empty);
        mImageView.setImageResource(R.drawable.empty_train_records);
        mText.setText("你还没有提交过署名申请");
        // The cast holds only while the empty layout places the image inside a ConstraintLayout;
        // the image is stretched to full width and pushed 200dp down.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        int top = DensityUtils.dpToPx(200f);
        layoutParams.setMargins(0, top, 0, 0);
        mImageView.setLayoutParams(layoutParams);
        adapter = new EmoticonSubmitRecordsAdapter(emoticons);
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes emoticons directly, which works because the adapter was
                // built on this list and no header is added here.
                EmotIconEntity entity = emoticons.get(position);

                // Rows without images do nothing on tap; the cast below needs images to be an
                // ArrayList at runtime.
                if (entity.images != null && entity.images.size() > 0) {
                    Intent intent = new Intent(EmoticonSubmitRecordsActivity.this,
                            PreviewActivity.class);
                    intent.putStringArrayListExtra("intent_image", (ArrayList<String>) entity.images);
                    intent.putExtra("intent_index", position);
                    intent.putExtra("intent_scale", 1.0f);
                    intent.putExtra("intent_is_click_close", true);
                    startActivity(intent);
                }
            }
        });
        // Load-more reuses loadRecords, which takes its cursor from the tail of emoticons.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords();
            }
        });
    }


    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this,Color.WHITE);
        TextView backView;
        backView = findViewById(R.id.tv_back6);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmoticonSubmitRecordsActivity.this, BrowserActivity.class);
                // The help button opens the in-app browser, which receives the page address in the
                // url extra.
                intent.putExtra("url", "https://m.ledger.example/article/webshow/2");
                startActivity(intent);
            }
        });
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        // The dialog is created only once and shown before the first request; both request
        // callbacks dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass()
                .getName());

        loadRecords();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoticon_submits_records;
    }

}
