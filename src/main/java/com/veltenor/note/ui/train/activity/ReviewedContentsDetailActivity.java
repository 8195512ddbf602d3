/*
 * Shows the first-check and final-check versions of one reviewed item, plus a footer with the
 * final reviewer's message. It reads a CheckDiffRecordDetail passed by the list screen as a
 * Serializable extra and turns its one_check and check parts into two ReviewRecord rows. The rows
 * go to a ReviewRecordAdapter. The footer's message is then fetched over the network using the
 * content id and target type copied from the final check. initListener runs these steps in a fixed
 * order, because each step reads fields the one before it fills in.
 */
package com.veltenor.note.ui.train.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.train.adapter.ReviewRecordAdapter;
import com.veltenor.note.ui.train.bean.CheckDiffRecordDetail;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.widget.ReviewResponseView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviewedContentsDetailActivity extends BaseActivity {

    public static final String EXTRA_CHECK_DIFF_DATA = "check_diff_data";

    @BindView(R.id.rcv)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_back)
    TextView tvBack;
    private TipDialog tipDialog;

    private String reason;
    private int targetType;
    private int contentId;

    private String reviewQqGroupPath;

    private String reviewQqGroupNumber;

    private CheckDiffRecordDetail checkDiffDetail;

    private List<ReviewRecord> records = new ArrayList<>();

    ReviewRecordAdapter adapter;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        // Order matters here. buildReviewRecords needs checkDiffDetail from the intent. initList
        // hands the filled records list to the adapter and calls loadReason, which sends the
        // contentId and targetType set by buildReviewRecords. If the detail is missing, the list
        // stays empty and both ids go out as 0.
        readIntentExtras();
        buildReviewRecords();
        initList();
        bindBackButton();
    }

    /**
     * 解析传入的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A failed read, such as an extra of another type failing the cast, is only printed.
            // The fields then stay null, and buildReviewRecords skips row building.
            try {
                reviewQqGroupPath = intent.getStringExtra("review_qq_group_path");
                reviewQqGroupNumber = intent.getStringExtra("review_qq_group_number");
                checkDiffDetail = (CheckDiffRecordDetail) intent.getSerializableExtra(EXTRA_CHECK_DIFF_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the message for contentId and targetType and writes it into the footer's response
     * view. A failed request, or a reply map without a "reason" key, shows an empty string rather
     * than leaving old text.
     */
    private void loadReason(ReviewResponseView responseView) {
        RetrofitClient.getInstance().getApiService()
                .getCheckDiffReason(contentId, targetType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Map<String, String>>() {

                    @Override
                    protected void onFailure(String err) {
                        responseView.setMessage("");
                    }

                    @Override
                    protected void onSuccess(Map<String, String> data) {
                        String reason = data.get("reason");
                        responseView.setMessage(reason == null ? "" : reason);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription's Disposable is passed to the inherited addDisposable
                        // after the parent observer has handled it.
                        addDisposable(d);
                    }
                });
    }

    /**
     * 构建初审和终审的语料
     */
    private void buildReviewRecords() {
        // Precondition: one_check, check and each content_after_check and rule must be non-null,
        // and each cate list needs at least one entry. The chains below dereference them and read
        // index 0 directly.
        if (checkDiffDetail != null) {
            ReviewRecord record = new ReviewRecord();
            CheckDiffRecordDetail.ContentAfterCheck contentAfterCheck = checkDiffDetail.one_check.content_after_check;
            record.content = contentAfterCheck.content;
            record.contentPlus = contentAfterCheck.plus;
            record.star = contentAfterCheck.star;
            record.category = contentAfterCheck.cate.get(0);
            record.role = checkDiffDetail.one_check.content_after_check.role;
            record.keywords = checkDiffDetail.one_check.content_after_check.keywords;
            record.audit_choose = checkDiffDetail.one_check.choose;
            // Both rows get type -3. They differ only in which check they copy from, and the
            // first-check row is always added before the final-check row.
            record.type = -3;
            record.missionType = checkDiffDetail.one_check.mission_type;
            record.ruleType = checkDiffDetail.one_check.content_after_check.rule.rule_type;
            record.emoji = checkDiffDetail.one_check.content_after_check.emoji;
            records.add(record);

            ReviewRecord finalRecord = new ReviewRecord();
            CheckDiffRecordDetail.ContentAfterCheck finalContentAfterCheck = checkDiffDetail.check.content_after_check;
            finalRecord.content = finalContentAfterCheck.content;
            finalRecord.contentPlus = finalContentAfterCheck.plus;
            finalRecord.star = finalContentAfterCheck.star;
            finalRecord.category = finalContentAfterCheck.cate.get(0);
            finalRecord.role = checkDiffDetail.check.content_after_check.role;
            finalRecord.keywords = checkDiffDetail.check.content_after_check.keywords;
            finalRecord.audit_choose = checkDiffDetail.check.choose;
            finalRecord.type = -3;
            finalRecord.missionType = checkDiffDetail.check.mission_type;
            finalRecord.ruleType = checkDiffDetail.check.content_after_check.rule.rule_type;
            finalRecord.emoji = checkDiffDetail.check.content_after_check.emoji;
            records.add(finalRecord);

            // These three values come from the final check only. contentId and targetType are what
            // loadReason later sends.
            reason = checkDiffDetail.check.reason;
            targetType = checkDiffDetail.check.target_type;
            contentId = checkDiffDetail.check.content_id;
        }
    }

    private void bindBackButton() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    @SuppressLint("InflateParams")
    private void initList() {
        // The adapter is built over records, which buildReviewRecords has already filled.
        adapter = new ReviewRecordAdapter(records);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        // Inflated with a null parent, hence the lint suppression. The view is attached through
        // addFooterView at the end of this method, not by the inflater.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_check_diff_message, null, false);
        TextView tvTip = footView.findViewById(R.id.tv_tip);
        ReviewResponseView responseView = footView.findViewById(R.id.review_response_view);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, "https://m.app.example/article/webshow/10");
                WebRouter.openPage(ReviewedContentsDetailActivity.this, "openWebPage", bundle);
            }
        });
        // The footer's response view is captured here, so the message lands in this footer once
        // the request finishes.
        loadReason(responseView);
        responseView.setTitle("终审留言");
        adapter.addFooterView(footView);
    }

    /**
     * 展示复制成功的提示框
     */
    private void showCopyDialog() {
        // The dialog is built once and reused. Later calls only show it again, under its class
        // name as the fragment tag.
        if(tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("复制成功");
            tipDialog.setMessage("打开QQ,搜索粘贴,加入我们吧");
            tipDialog.setNegativeButton("", false);
            tipDialog.setPositiveButton("好的", true);
        }
        tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reviewed_contents_detail;
    }
}
