/*
 * Lets the user view, reorder, delete and add the record types of one category, and mark types as
 * common. The category arrives in the "category" extra. loadRecordTypes fills recordTypes, which
 * backs the adapter, and copies it into originalRecordTypes. The text of editView doubles as the
 * mode flag: while it reads 编辑, taps open the type editor or toggle common; while it reads 保存,
 * drags are enabled and tracked in draggedSorts and the drag span. Saving writes that span and
 * logs each change to the bin log, and cancelling restores the old sorts and the snapshot order.
 */
package com.veltenor.note.ui.record.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.veltenor.note.R;
import com.veltenor.note.event.RecordTypeChangeEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.event.SelectIndexEvent;
import com.veltenor.note.event.TypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.adapter.RecordTypeEditAdapter;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class RecordTypeEditActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecordTypeEditAdapter adapter;
    private RecordTypeRepository recordTypeManager;
    private TextView editView, backView9, titleView12;
    private Button addButton;
    /**
     * Snapshot of the last loaded list, used by onLeftClick to undo a reorder. It holds the same
     * instances as recordTypes, which is why old sorts must be written back onto the objects
     * themselves.
     */
    private List<RecordType> originalRecordTypes = new ArrayList<>();
    /**
     * Working list given to the adapter. Drags, deletions and reloads all change it in place, and
     * the drag listener indexes it by the positions the drag reports.
     */
    private List<RecordType> recordTypes = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    /**
     * Span of positions whose sort values were rewritten by drags. saveSortOrder persists only
     * this span. Both fields start at 0, are widened with Math.min and Math.max, and return to 0
     * when edit mode is cancelled.
     */
    private int minDragPosition;
    private int maxDragPosition;
    /**
     * Sort values that drags in the current edit session replaced, keyed by item instance.
     */
    private final Map<RecordType, Integer> draggedSorts = new IdentityHashMap<>();
    private Category category;
    private TipDialog tipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_type_edit;
    }

    @Override
    protected void initView() {
        EventBusHelper.registerIfAbsent(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        backView9 = (TextView) findViewById(R.id.tv_back9);
        titleView12 = (TextView) findViewById(R.id.tv_title12);
        editView = (TextView) findViewById(R.id.tv_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        addButton = (Button) findViewById(R.id.btn_add);
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        loadCategory();
        bindClickListeners();
    }

    private void loadCategory() {
        if (getIntent() == null) {
            return;
        }

        // Without a category extra an empty Category is kept so later reads of category do not
        // meet null, but the repository is not fetched and no types are loaded.
        category = (Category) getIntent().getSerializableExtra("category");
        if (category == null) {
            category = new Category();
            return;
        }

        titleView12.setText(category.getContent());
        recordTypeManager = ManagerHolder.getRecordTypeRepository();
        loadRecordTypes();
    }


    private void bindClickListeners() {
        backView9.setOnClickListener(this::onLeftClick);
        editView.setOnClickListener(this::onEditClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordTypeEditAdapter(recordTypes);
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_record,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("没有分类");
        adapter.setEmptyView(emptyView);
        // The callback carries out drag moves through the adapter; dragging stays off until
        // onEditClick enables it on the iv_drag handle.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setEditMode(false);

        adapter.setOnItemDragListener(new OnItemDragListener() {
            // Start and end positions of the current drag gesture, compared when it ends.
            private int dragStart;
            private int dragEnd;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                dragStart = pos;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                         RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                dragEnd = pos;
                // A drop at its starting position changes no order, so the span and sorts are left
                // untouched.
                if (dragEnd == dragStart) {
                    return;
                }

                // move down
                if (dragEnd > dragStart) {
                    // Both span fields start at 0, so Math.min keeps minDragPosition at 0: a drag
                    // from 1 to 3 leaves the span at 0..3. After a downward drag, the item at
                    // dragEnd - 1 is the one that was at dragEnd, and its sort is read before the
                    // loop overwrites it. Example: with that sort at 5, indices 3, 2 and 1 get 5,
                    // 4 and 3.
                    minDragPosition = Math.min(dragStart, minDragPosition);
                    maxDragPosition = Math.max(dragEnd, maxDragPosition);
                    int currentSort = recordTypes.get(dragEnd - 1).getSort();

                    for (int i = dragEnd; i >= dragStart; i--) {
                        // rememberSort runs before setSort, so the value kept is the one from
                        // before any drag of this session.
                        rememberSort(recordTypes.get(i));
                        recordTypes.get(i).setSort(currentSort);
                        recordTypes.get(i).setMtime(TimeUtils.getCurrentTime());
                        currentSort--;
                    }
                } else {
                    // Mirror of the downward case: the item now at dragEnd + 1 was at dragEnd, so
                    // numbering starts from its sort and counts up. Example: a drag from 3 to 1
                    // with that sort at 5 gives indices 1, 2 and 3 the values 5, 6 and 7.
                    minDragPosition = Math.min(dragEnd, minDragPosition);
                    maxDragPosition = Math.max(dragStart, maxDragPosition);
                    int currentSort = recordTypes.get(dragEnd + 1).getSort();
                    for (int i = dragEnd; i <= dragStart; i++) {
                        rememberSort(recordTypes.get(i));
                        recordTypes.get(i).setSort(currentSort);
                        recordTypes.get(i).setMtime(TimeUtils.getCurrentTime());
                        currentSort++;
                    }
                }
            }
        });

        adapter.setOnDeleteListener(new RecordTypeEditAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int idx) {
                // Deletion always goes through a confirmation dialog first.
                showDeleteDialog(idx);
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> onRecordTypeClick(adapter, view, position));
        // toggles whether the record type is a common one
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_collect) {
                    // Child taps act only outside edit mode, that is while the label reads 编辑.
                    if (TextUtils.equals("编辑", editView.getText().toString())) {
                        // An is_common of 0 means not common. Adding needs no confirmation, while
                        // removal asks first.
                        if (recordTypes.get(position).getIs_common() == 0) {
                            addToCommon(position);
                        } else {
                            removeFromCommon(position);
                        }
                    }
                }
            }
        });
    }


    private void onRecordTypeClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps open the editor with the type and the category id, but only outside edit mode, so
        // taps during a reorder do not navigate away.
        if (TextUtils.equals("编辑", editView.getText().toString())) {
            Intent intent = new Intent(this, AddOrUpdateRecordTypeActivity.class);
            intent.putExtra("record_type", recordTypes.get(position));
            intent.putExtra("category_id", category.getCate_id());
            startActivity(intent);
        }
    }


    private void showDeleteDialog(int position) {
        // The type and position are captured when the dialog opens, and the confirm listener acts
        // on those captured values.
        RecordType recordType = recordTypes.get(position);
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("删除分类");
        tipDialog.setMessage("确定要删除 " + recordType.getContent() + " 嘛");
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("确定", true);
        tipDialog.show(getSupportFragmentManager(), getClass().getName());
        tipDialog.setPositiveListener(dialog -> deleteRecordType(position, recordType, dialog));
    }


    /**
     * The type leaves both the working list and the snapshot, so a later cancel does not bring it
     * back.
     */
    private void deleteRecordType(int position, RecordType recordType, String dialog) {
        // notifyItemRemoved uses the position from before the removal. notifyItemRangeChanged then
        // rebinds the remaining rows so their positions match the shortened list.
        adapter.notifyItemRemoved(position);
        recordTypes.remove(position);
        originalRecordTypes.remove(recordType);
        adapter.notifyItemRangeChanged(0, recordTypes.size());

        // An empty list leaves nothing to edit: the label is reset and hidden, the add button
        // fades back in and edit mode ends.
        if (recordTypes.size() == 0) {
            editView.setText("编辑");
            editView.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(addButton,
                    "alpha", 0f, 1f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    addButton.setVisibility(View.VISIBLE);

                }
            });
            addButton.setEnabled(false);
            animator.setDuration(500);
            animator.start();
            addButton.setEnabled(true);
            adapter.setEditMode(false);
        }
        // dtime is stamped with the same time as mtime before the record goes to the repository.
        // On success the change is logged as "update" and a TypeEvent carries the category id. A
        // failure is ignored, and the row stays off the screen.
        recordType.setMtime(TimeUtils.getCurrentTime());
        recordType.setDtime(recordType.getMtime());
        recordTypeManager.deleteRecordType(recordType).compose(RxSchedulers.applySchedulers()).subscribe(new LocalResultObserver<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");
                EventBusHelper.post(new TypeEvent((int) category.cate_id, recordType));
            }

            @Override
            protected void onFailure(String msg) {

            }
        });
    }

    private void onLeftClick(View v) {
        // In edit mode the back control cancels the session. Each instance in draggedSorts gets
        // its pre-drag sort back, and the span resets. recordTypes is then refilled from the
        // snapshot in its loaded order. Outside edit mode the screen closes.
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            for (Map.Entry<RecordType, Integer> entry : draggedSorts.entrySet()) {
                entry.getKey().setSort(entry.getValue());
            }
            draggedSorts.clear();
            minDragPosition = 0;
            maxDragPosition = 0;
            animateAddButton();
            editView.setText("编辑");
            recordTypes.clear();
            recordTypes.addAll(originalRecordTypes);
            adapter.notifyItemRangeChanged(0, recordTypes.size());
        } else {
            finish();
        }
    }

    private void onEditClick(View v) {
        // Entering edit mode clears draggedSorts so the new session records fresh pre-drag values,
        // then turns on dragging by the iv_drag handle. Leaving it turns dragging off and persists
        // the drag span.
        if (TextUtils.equals("编辑", editView.getText().toString())) {
            adapter.setEditMode(true);
            animateAddButton();
            editView.setText("保存");
            draggedSorts.clear();
            adapter.enableDragItem(itemTouchHelper, R.id.iv_drag, true);
        } else {
            adapter.setEditMode(false);
            animateAddButton();
            editView.setText("编辑");
            adapter.disableDragItem();
            // saveSortOrder writes nothing when both bounds are equal, for example both still 0
            // because nothing was dragged.
            saveSortOrder(minDragPosition, maxDragPosition);
        }
        // Every row is rebound so it is drawn for the new mode.
        adapter.notifyItemRangeChanged(0, recordTypes.size());
    }

    @Override
    public void onBackPressedSupport() {
        if (adapter.isEditMode()) {
            // Back in edit mode cancels through onLeftClick; null is passed because the view
            // argument is never read.
            onLeftClick(null);
        } else {
            super.onBackPressedSupport();
        }
    }

    private void onAddClick(View v) {
        // Unlike onRecordTypeClick, no record_type extra is sent, only the category id.
        Intent intent = new Intent(this, AddOrUpdateRecordTypeActivity.class);
        intent.putExtra("category_id", category.getCate_id());
        startActivity(intent);
    }


    private void animateAddButton() {
        ObjectAnimator animator;
        // The current alpha picks the direction. At 1 the button is disabled at once, fades out
        // over 500 ms and becomes GONE at the end. At any other alpha it is enabled at once, fades
        // in and becomes VISIBLE at the end.
        if (addButton.getAlpha() == 1f) {
            animator = ObjectAnimator.ofFloat(addButton,
                    "alpha", 1f, 0f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    addButton.setVisibility(View.GONE);
                }
            });
            addButton.setEnabled(false);
        } else {
            animator = ObjectAnimator.ofFloat(addButton,
                    "alpha", 0f, 1f);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    addButton.setVisibility(View.VISIBLE);

                }
            });
            addButton.setEnabled(true);
        }
        animator.setDuration(500);
        animator.start();
    }


    @Subscribe
    public void updateRecordTypeEvent(RecordTypeEvent addCategoryEvent) {
        // Both events reload the full list from the repository, which also retakes the snapshot.
        loadRecordTypes();
    }


    @Subscribe
    public void addRecordTypeEvent(RecordTypeChangeEvent addCategoryEvent) {
        loadRecordTypes();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    protected void loadRecordTypes() {
        // Types are queried for the session user and the category id, cast to int.
        recordTypeManager.getRecordTypesByCategoryAsync(UserSession.getUserId(),
                (int) category.getCate_id()).compose(RxSchedulers.applySchedulers()).subscribe(new LocalResultObserver<List<RecordType>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Tracked through addDisposable, unlike the other subscriptions in this class.
                addDisposable(d);
            }

            @Override
            protected void onSuccess(List<RecordType> entities) {
                // The contents are replaced in place, so recordTypes stays the same object that
                // was given to the adapter.
                recordTypes.clear();
                recordTypes.addAll(entities);
                adapter.notifyDataSetChanged();
                // The edit label is shown only when there is something to reorder.
                if (recordTypes.size() == 0) {
                    editView.setVisibility(View.GONE);
                } else {
                    editView.setVisibility(View.VISIBLE);
                }
                // The snapshot is taken after each successful load, so a cancel returns to the
                // latest loaded order.
                originalRecordTypes.clear();
                originalRecordTypes.addAll(recordTypes);
            }

            @Override
            protected void onFailure(String msg) {

            }
        });
    }


    private void saveSortOrder(int minStartPosition, int maxEndPosition) {
        LogUtils.d("TAG", "minStartPosition = " + minStartPosition +
                " maxEndPosition=" + maxEndPosition);
        // Equal bounds mean there is no span to save.
        if (minStartPosition == maxEndPosition) {
            return;
        }
        long mtime = TimeUtils.getCurrentTime();

        // The sublist end is exclusive, hence the + 1. It is clamped because deletions after drags
        // can shrink the list. Example: with span 0..3 and three types left, endIndex becomes 3,
        // covering indices 0 to 2.
        int endIndex = Math.max(minStartPosition, maxEndPosition) + 1;
        if (endIndex > recordTypes.size()) {
            endIndex = recordTypes.size();
        }
        // subList is only a view, so it is copied into a new list. A later clear and refill of
        // recordTypes then cannot change the batch being written.
        List<RecordType> copy = new ArrayList<>(recordTypes.subList(Math.min(minStartPosition,
                maxEndPosition), endIndex));
        // Every item in the span gets the same mtime, including items whose sort did not change.
        for (RecordType recordType : copy) {
            recordType.mtime = mtime;
        }
        // Sync records are queued in doOnNext, so they are added only once updateRecordTypesAsync
        // emits.
        ManagerHolder.getRecordTypeRepository().updateRecordTypesAsync(copy).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                for (RecordType recordType : copy) {
                    ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");

                }
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        // On failure a toast is shown and the in-memory sorts keep their new
                        // values.
                        EventBusHelper.post(new SelectIndexEvent((int) category.cate_id));
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.showToast("保存排序失败", false);
                    }
                });
    }

    private void rememberSort(RecordType recordType) {
        // Only the first value per instance is kept, so an item dragged several times still
        // returns to its value from the start of the session.
        if (!draggedSorts.containsKey(recordType)) {
            draggedSorts.put(recordType, recordType.getSort());
        }
    }

    private void addToCommon(int position) {
        RecordType recordType = recordTypes.get(position);
        recordType.setIs_common(1);
        // common_sort goes one above the user's highest, placing the type last among the common
        // ones: a max of 7 gives 8. The row is redrawn before the write, and on failure is_common
        // is set back to 0 and redrawn.
        recordType.setCommon_sort(ManagerHolder.getRecordTypeRepository().getMaxCommonSort(UserSession.getUserId()) + 1);

        recordType.setMtime(TimeUtils.getCurrentTime());
        adapter.notifyItemChanged(position);
        recordTypeManager.updateRecordTypeAsync(recordType).compose(RxSchedulers.applySchedulers()).subscribe(new LocalResultObserver<RecordType>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            protected void onSuccess(RecordType result) {
                ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");
                EventBusHelper.post(new RecordTypeEvent((int) category.getCate_id(), recordType));
            }

            @Override
            protected void onFailure(String msg) {
                recordType.setIs_common(0);
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void removeFromCommon(int position) {
        // The dialog is built once and reused. The confirm listener is replaced on each call, so
        // it acts on the latest position, and the record is looked up only on confirmation.
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage("是否取消收藏");
            tipDialog.setPositiveButton("确认", true);
            tipDialog.setNegativeButton("取消", true);
        }

        tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
        tipDialog.setPositiveListener(dialog -> {
            final RecordType recordType = recordTypes.get(position);
            recordType.setIs_common(0);
            recordType.setMtime(TimeUtils.getCurrentTime());
            adapter.notifyItemChanged(position);
            recordTypeManager.updateRecordTypeAsync(recordType).compose(RxSchedulers.applySchedulers()).subscribe(new LocalResultObserver<RecordType>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                protected void onSuccess(RecordType result) {
                    ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");
                    EventBusHelper.post(new RecordTypeEvent((int) category.getCate_id(), recordType));
                }

                @Override
                protected void onFailure(String msg) {
                    // On failure is_common returns to 1 and the row is redrawn.
                    recordType.setIs_common(1);
                    adapter.notifyItemChanged(position);
                }
            });
        });
    }
}
