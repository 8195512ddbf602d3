/*
 * Shows the user's active record types in a vertical list whose rows can be dragged by their drag
 * handle, and saves the new order each time a drag ends. When a drag ends, every row gets its list
 * index as common_sort and a fresh mtime. The whole list is then written through the record type
 * repository off the main thread, with one binlog "update" entry per type. On success, a
 * SelectIndexEvent carrying the position received in the intent is posted. initListener fills the
 * list and adapter that initRecyclerView creates, so initView must have run first.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.SelectIndexEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.adapter.CollectRecordTypeSortAdapter;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CollectRecordTypeSortActivity extends BaseActivity {
    /**
     * Category position read from the intent in initListener, or -1 when the extra is absent. It
     * is only passed on, unchanged, in the SelectIndexEvent sent after a successful save.
     */
    private int initialType = -1;
    private TextView manageButton;
    private RecyclerView recyclerView;
    private CollectRecordTypeSortAdapter sortAdapter;
    /**
     * Handed to the adapter at construction. initListener refills it in place and then notifies
     * the adapter.
     */
    private List<RecordType> recordTypes;

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordTypes = new ArrayList<>();
        sortAdapter = new CollectRecordTypeSortAdapter(recordTypes);
        // The callback turns ItemTouchHelper gestures into the adapter's drag handling. The helper
        // must be attached to the RecyclerView before enableDragItem receives it.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(sortAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // 设置可拖拽，拖拽把手为iv_drag
        sortAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag, true);
        recyclerView.setAdapter(sortAdapter);
        // 空数据
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_record, (ViewGroup) recyclerView.getParent(), false);
        // Replaces the inflated params with full-size FrameLayout params so the hint fills the
        // list area.
        emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tvEmptyHint = emptyView.findViewById(R.id.tv_tip);
        tvEmptyHint.setText("没有收藏的分类");
        sortAdapter.setEmptyView(emptyView);

        sortAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                //当拖拽结束的时候
                List<RecordType> currentRecordTypes = sortAdapter.getData();
                //更新分类排序并重新赋值
                for (int i = 0; i < currentRecordTypes.size(); i++) {
                    // Every row is renumbered, not just the moved one. For example, dragging the
                    // third of three items to the top gives it common_sort 0, and the two others
                    // get 1 and 2.
                    currentRecordTypes.get(i).setCommon_sort(i);
                    currentRecordTypes.get(i).setMtime(TimeUtils.now());
                }
                //保存分类，更新排序结果
                saveSortOrder(currentRecordTypes);
            }
        });
    }

    /**
     * The repository write and the binlog entries run before ioToMain switches threads, so only
     * the callbacks below run on the main thread.
     */
    private void saveSortOrder(List<RecordType> types) {
        // doOnNext runs once for each value updateRecordTypesAsync emits, upstream of ioToMain. Each type
        // is then saved with "update" whatever the Boolean says.
        ManagerHolder.getRecordTypeRepository().updateRecordTypesAsync(types).doOnNext(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean b) throws Exception {
                for (RecordType type : types) {
                    ManagerHolder.getBinLogRepository().recordRecordTypeChange(type, "update");
                }
            }

        }).compose(RxSchedulers.ioToMain()).subscribe(new LocalResultObserver<Boolean>() {

            // Runs on the main thread because of ioToMain.
            @Override
            protected void onSuccess(Boolean result) {
                //发送选中位置事件
                EventBusHelper.post(new SelectIndexEvent(initialType));
            }

            @Override
            protected void onFailure(String message) {
                // Only a toast is shown. The renumbered common_sort and mtime values stay on the
                // in-memory objects, and the list keeps the dragged order.
                ToastUtils.showToast("保存排序失败", false);
            }
        });
    }

    @Override
    protected void initView() {
        manageButton = findViewById(R.id.btn_collect_manage);
        recyclerView = findViewById(R.id.recycler_view);
        initRecyclerView();
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen after opening the manage screen, so going back from there
                // does not return here.
                Intent intent = new Intent(CollectRecordTypeSortActivity.this, CollectRecordTypeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            initialType = getIntent().getIntExtra(AppConstants.categoryPosition, -1);
        }
        // Read synchronously on the calling thread, then copied into the list the adapter
        // displays.
        List<RecordType> recordTypeList = ManagerHolder.getRecordTypeRepository().getActiveRecordTypes(UserSession.getUserId());
        recordTypes.clear();
        recordTypes.addAll(recordTypeList);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_record_type_sort;
    }
}
