/*
 * Shows the user's training records as a paged, vertically scrolling list and lets them open a
 * record's detail dialog, add corpus to a record, or open one content item in a detail screen.
 * Requests go to TrainRecordPresenter with an endTime cursor and a count, and results return
 * through showRecords. There, page 1 replaces the shared records list and later pages append to
 * it. EventBus subscriptions remove a single content item in place or reload the first page after
 * an import or rule update. The adapter and every click handler read the same records list by
 * position.
 */
package com.veltenor.note.ui.train.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.ImportEvent;
import com.veltenor.note.event.PageEvent;
import com.veltenor.note.event.SizeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.record.widget.WrapContentLinearLayoutManager;
import com.veltenor.note.ui.train.activity.AddCorpusActivity;
import com.veltenor.note.ui.train.activity.TrainRecordDetailActivity;
import com.veltenor.note.ui.train.adapter.TrainRecordAdapter;
import com.veltenor.note.ui.train.bean.AddCorpus;
import com.veltenor.note.ui.train.bean.TrainRecord;
import com.veltenor.note.ui.train.bean.TrainRecordWrapper;
import com.veltenor.note.ui.train.contract.TrainRecordContract;
import com.veltenor.note.ui.train.dialog.TrainRecordDialog;
import com.veltenor.note.ui.train.presenter.TrainRecordPresenter;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.EventTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 调教记录
 */

public class TrainRecordFragment extends MvpBaseFragment<TrainRecordPresenter> implements TrainRecordContract.View2 {

    /**
     * Request code passed to startActivityForResult when the add-corpus screen is opened from a
     * record's child button.
     */
    public static final int REQUEST_ADD_CORPUS = 888;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter; the handlers mutate it in place and then notify the
     * adapter, so adapter positions index directly into it.
     */
    private List<TrainRecord> records;
    private TrainRecordAdapter adapter;
    /**
     * Not sent to the presenter; it only decides whether a response replaces the list (1) or is
     * appended. Load-more increments it, and refreshes reset it to 1.
     */
    private int page = 1;
    private LoadingDialog loadingDialog;
    private TrainRecordDialog recordDialog;
    /**
     * Paging cursor sent with each load; reset to 0 to start over, and replaced by the endTime of
     * every non-empty response.
     */
    private long endTime = 0;

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_record;
    }

    @Override
    protected void initView(View view) {
        // Guarded so that recreating the view does not register the same subscriber twice.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.registerIfAbsent(this);
        }
        initRecyclerView(view);
    }

    /**
     * 初始化控件
     *
     * @param view view 根结点
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        records = new ArrayList<>();
        adapter = new TrainRecordAdapter(records);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);

        // Connectivity is checked only once, here, so the empty view keeps its online or offline
        // look until the view is rebuilt.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_fan_contribution, (ViewGroup) recyclerView.getParent(), false);
        ImageView emptyImageView = emptyView.findViewById(R.id.iv_empty);
        TextView emptyTextView = emptyView.findViewById(R.id.tv_empty);
        if (NetworkUtils.isConnected()) {
            emptyImageView.setImageResource(R.drawable.empty_train_records);
            emptyTextView.setText("想让角色回复更符合你的心意？\n一起参与调教吧");
        } else {
            emptyImageView.setImageResource(R.drawable.train_empty_star);
            emptyTextView.setText("暂无网络");
        }
        // The cast requires the empty image's parent in the inflated layout to be a
        // ConstraintLayout; the top margin pushes the image 100dp down.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) emptyImageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, DensityUtils.dpToPx(100.0F), 0, 0);
        emptyImageView.setLayoutParams(params);
        adapter.setEmptyView(emptyView);
        //item点击事件监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // One dialog instance is created lazily and reused; each tap sets the tapped
                // record before showing it.
                if (recordDialog == null) {
                    recordDialog = new TrainRecordDialog();
                }
                recordDialog.setRecord(records.get(position));
                recordDialog.show(getChildFragmentManager(), recordDialog.getClass().getName());
            }
        });
        //调教添加语料的点击事件监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.onEvent(71);
                TrainRecord record = records.get(position);
                AddCorpus addCorpus = new AddCorpus();
                addCorpus.ruleId = record.getRule_id();
                addCorpus.starId = record.getStarId();
                addCorpus.roleId = record.getRoleId();
                addCorpus.star_name = record.getStarName();
                addCorpus.emoji_name = record.getEmojiName();
                addCorpus.star_img = record.getStarImg();
                addCorpus.cate_name = record.getCate1_name();
                addCorpus.targetType = record.getTarget_type();
                addCorpus.recordKeywords = record.getRecordKeywords();
                addCorpus.interactionKeywords = record.getKeywords_string();
                addCorpus.who = record.getStarName();
                addCorpus.english_words = record.getEnglish_words();
                // The autokid comes from a local star lookup: by the first star object's id when
                // the record has any, otherwise by the record's role id. If nothing is found,
                // autokid stays unset.
                List<TrainRecord.StarModel> star_object = record.getStar_object();
                UStar uStar = null;
                if (star_object == null || star_object.isEmpty()) {
                    //找到对应的角色信息
                    uStar = ManagerHolder.getStarRepository().findRoleStar(record.getRoleId(), UserSession.getUserId());
                } else {
                    uStar = ManagerHolder.getStarRepository().findStarByIdAndUser(star_object.get(0).star_id, UserSession.getUserId());
                }

                if (uStar != null) {
                    addCorpus.autokid = uStar.getAutokid();
                }
                Intent intent = new Intent(getActivity(), AddCorpusActivity.class);
                intent.putExtra("AddCorpus", addCorpus);
                // The list position is passed along so the result can be matched to the record it
                // came from.
                intent.putExtra("chatlog_position", position);
                startActivityForResult(intent, REQUEST_ADD_CORPUS);
            }
        });
        //调教记录里面的点击事件监听
        adapter.setChildClickListener(new TrainRecordAdapter.ChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int childPosition) {
                EventTracker.onEvent(69);
                LogUtils.log("TAG", "单击详情 = " + records.get(position));
                // Returns before building the intent when the slot holds null; the log line above
                // runs first and prints the null.
                if (records.get(position) == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TrainRecordDetailActivity.class);
                String keywords = "";
                // The header text depends on the record type: category plus keyword, topic emoji
                // plus keywords, or the English words joined by commas. For example, words
                // ["a","b","c"] give "a,b,c". Any other type, or an exception while joining (such
                // as a null word list), falls back to the rule type title.
                if (records.get(position).isRecord()) {
                    keywords = records.get(position).getCate1_name() + "：" + records.get(position).getKeywords().getKeyword_fl();
                } else if (records.get(position).isInteraction()) {
                    keywords = "话题:" + records.get(position).getEmoji() + "，" + records.get(position).getKeywords_string();
                } else if (records.get(position).isWordRule()) {
                    try {
                        List<String> englishWords = records.get(position).getEnglish_words();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < englishWords.size(); i++) {
                            stringBuilder.append(englishWords.get(i));
                            if (i < englishWords.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        keywords = stringBuilder.toString();
                    } catch (Exception e) {
                        keywords = records.get(position).getRule_type_title();
                    }
                } else {
                    keywords = records.get(position).getRule_type_title();
                }
                // childPosition indexes into this record's content list, and the chosen item must
                // be Serializable to go into the intent.
                intent.putExtra("intent_record", (Serializable) records.get(position).getContent().get(childPosition));
                intent.putExtra("intent_keyword", keywords);
                intent.putExtra("intent_target_type", records.get(position).getTarget_type());
                intent.putExtra("intent_parent_position", position);
                intent.putExtra("intent_child_position", childPosition);
                // Tells the detail screen whether this is the record's only content item, so
                // deleting it would leave the record empty.
                intent.putExtra("intent_is_last_content", records.get(position).getContent().size() == 1);
                // An empty avatar string is sent when the record has no star objects; otherwise
                // the first star's image is used.
                if (records.get(position).getStar_object() == null || records.get(position).getStar_object().size() == 0) {
                    intent.putExtra("intent_avatar", "");
                } else {
                    intent.putExtra("intent_avatar", records.get(position).getStar_object().get(0).star_img);
                }
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request so that showRecords appends rather than
                // replaces; the request continues from the endTime of the last response.
                page++;
                presenter.loadRecords(endTime, 20);
            }
        }, recyclerView);

        adapter.setScrollListener(new TrainRecordAdapter.ScrollListener() {
            @Override
            public void onScrolled() {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    @Override
    protected void initListener() {
        // First load: starts from cursor 0 and asks for 20 records behind a loading dialog.
        showLoading();
        presenter.loadRecords(endTime, 20);
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        // Marks the adapter's load-more footer as failed so a pending load-more does not stay
        // stuck loading.
        adapter.loadMoreFail();
    }

    @Override
    public TrainRecordPresenter createPresenter() {
        return new TrainRecordPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerDeleteTrainRecordEvent(SizeEvent event) {
        dismissLoading();
        // The event's width and height fields carry the parent and child positions. The child item
        // is removed, then the list is rebuilt without records whose content is now null or empty.
        // For example, with [A(2 items), B(1 item)] and event (1,0), B loses its only item and is
        // dropped, leaving [A].
        int parentPosition = event.width;
        int childPosition = event.height;
        List<TrainRecord> temp = new ArrayList<>();
        records.get(parentPosition).getContent().remove(childPosition);

        temp.addAll(records);
        records.clear();
        for (TrainRecord record : temp) {
            if (record.getContent() == null || record.getContent().size() <= 0) {

            } else {
                records.add(record);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerRefreshEvent(ImportEvent event) {
        // Reloads from the first page only while this fragment is visible to the user.
        if (isSupportVisible()) {
            page = 1;
            endTime = 0;
            presenter.loadRecords(endTime, 20);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUpdateTrainRuleEvent(PageEvent event) {
        // Reloads after a 400 ms delay. If more than 20 records are loaded, it asks for that many
        // at once so the refreshed list keeps its depth: 45 loaded gives loadRecords(0, 45). The
        // error path falls back to 20.
        Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                page = 1;
                endTime = 0;
                if (records.size() <= 20) {
                    presenter.loadRecords(endTime, 20);
                } else {
                    presenter.loadRecords(endTime, records.size());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                page = 1;
                endTime = 0;
                presenter.loadRecords(endTime, 20);
            }
        });
    }

    @Override
    public void showRecords(TrainRecordWrapper list) {
        dismissLoading();
        // An empty response clears the list only when it answers a first-page load, letting the
        // empty view show; in every empty case the footer is told there is no more data.
        if (list.list == null || list.list.size() == 0) {
            if (page == 1) {
                records.clear();
                if (adapter.getData().size() == 0) {
                    adapter.setNewData(records);
                } else {
                    adapter.replaceData(records);
                }
            }
            adapter.loadMoreEnd();
            return;
        }
        // Page 1 clears the old records before the new ones are added; otherwise they are appended
        // after the existing ones.
        if (page == 1) {
            records.clear();
        }
        endTime = list.endTime;
        records.addAll(list.list);
        // setNewData is used while the adapter holds nothing, and replaceData once it already has
        // items.
        if (adapter.getData().size() == 0) {
            adapter.setNewData(records);
        } else {
            adapter.replaceData(records);
        }
        adapter.loadMoreComplete();
    }

    /**
     * 显示加载dialog
     */
    private void showLoading() {
        // A single loading dialog is created lazily and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getChildFragmentManager(), loadingDialog.getClass().getName());
    }

    /**
     * 结束loading
     */
    private void dismissLoading() {
        // Safe to call before any dialog was shown; it does nothing until showLoading has created
        // one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the list scrolls back to the top.
        if (!hidden) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
