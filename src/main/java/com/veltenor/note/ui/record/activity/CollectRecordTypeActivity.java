/*
 * Lets the user mark record types of a category as common ("collected") or undo that. A category
 * list on one side chooses which types loadRecordTypes puts in the shared recordTypes list shown
 * by the second list. Tapping a type's child view either marks it common at once or asks for
 * confirmation before clearing the flag. Both changes update the item first, save it
 * asynchronously, and restore the flag if saving fails. On success they log the change and post a
 * RecordTypeEvent. The footer opens type creation for the selected category, and a
 * RecordTypeChangeEvent for that category appends the new type.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.adapter.CollectCategoryAdapter;
import com.veltenor.note.ui.record.adapter.RecordTypeEditAdapter;
import com.veltenor.note.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CollectRecordTypeActivity extends BaseActivity {

  @BindView(R.id.tv_back)
  TextView tvBack;
  @BindView(R.id.tv_edit)
  TextView tvEdit;
  @BindView(R.id.rv_category)
  RecyclerView rvCategory;
  @BindView(R.id.rv_record_type)
  RecyclerView rvRecordType;

  /**
   * Loaded once from the repository; a category's list position indexes this list.
   */
  private List<Category> categories;
  private CollectCategoryAdapter categoryAdapter;
  private RecordTypeEditAdapter recordTypeAdapter;
  private Unbinder unbinder;
  /**
   * Category whose types are shown; stays null when there are no categories, which turns off the
   * footer and the change event.
   */
  private Category selectedCategory;
  /**
   * The same list instance is held by recordTypeAdapter, so it is only cleared and refilled, never
   * replaced.
   */
  private List<RecordType> recordTypes;
  private TipDialog tipDialog;
  /**
   * Read from the launch intent under categoryPosition, or -1 if absent. It is passed on to the
   * sort page and in posted events, independent of selectedCategory.
   */
  private int categoryId = -1;
  /**
   * Set by loadRecordTypes, which fills the list before any item can be tapped, so it is set by
   * the time either save uses it.
   */
  private RecordTypeRepository recordTypeRepo;

  /**
   * New common types get a common_sort one above the current maximum for the user, so a maximum of
   * 4 gives 5 and the type goes last. The item is redrawn before saving. On failure only is_common
   * is set back to 0 and redrawn.
   */
  private void setCommonRecordType(int position) {
    RecordType recordType = recordTypes.get(position);
    recordType.setIs_common(1);
    recordType.setCommon_sort(ManagerHolder.getRecordTypeRepository()
        .getMaxCommonSort(UserSession.getUserId()) + 1);
    recordType.setMtime(TimeUtils.getCurrentTime());
    recordTypeAdapter.notifyItemChanged(position);

    recordTypeRepo.updateRecordTypeAsync(recordType).compose(RxSchedulers.applySchedulers())
        .subscribe(new LocalResultObserver<RecordType>() {
          @Override
          protected void onSuccess(RecordType result) {
            ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");
            EventBusHelper.post(new RecordTypeEvent(categoryId, recordType));
          }

          @Override
          protected void onFailure(String errorMsg) {
            recordType.setIs_common(0);
            recordTypeAdapter.notifyItemChanged(position);
          }
        });
  }

  private void loadRecordTypes(int categoryId) {
    recordTypeRepo = ManagerHolder.getRecordTypeRepository();
    // This local list shadows the field; its items are copied into the field so the adapter keeps
    // its data source.
    List<RecordType> recordTypes = recordTypeRepo.getRecordTypesByCategory(UserSession.getUserId(),
        categoryId);
    this.recordTypes.clear();
    this.recordTypes.addAll(recordTypes);
    recordTypeAdapter.notifyDataSetChanged();
  }

  private void initCategories() {
    categories = ManagerHolder.getCategoryRepository().queryAllCategories();
    rvCategory.setLayoutManager(new LinearLayoutManager(this));
    categoryAdapter = new CollectCategoryAdapter(categories);
    rvCategory.setAdapter(categoryAdapter);
    categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedCategory = categories.get(position);
        categoryAdapter.setSelectedPosition(position);
        // cate_id is narrowed to int for the repository query.
        loadRecordTypes((int) categories.get(position).getCate_id());
      }
    });
  }

  private void initListeners() {
    tvBack.setOnClickListener(this::onBackClick);
    tvEdit.setOnClickListener(this::openSortPage);
  }

  private void initRecordTypeList() {
    recordTypes = new ArrayList<>();
    rvRecordType.setLayoutManager(new LinearLayoutManager(this));
    recordTypeAdapter = new RecordTypeEditAdapter(recordTypes);
    rvRecordType.setAdapter(recordTypeAdapter);

    View footerView = LayoutInflater.from(this)
        .inflate(R.layout.footer_common_type, rvRecordType, false);
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignored when no category is selected, since a new type needs a category id.
        if (selectedCategory == null) {
          return;
        }
        Intent intent = new Intent(CollectRecordTypeActivity.this, AddOrUpdateRecordTypeActivity.class);
        intent.putExtra("category_id", selectedCategory.getCate_id());
        startActivity(intent);
      }
    });
    recordTypeAdapter.addFooterView(footerView);

    View emptyView = LayoutInflater.from(this)
        .inflate(R.layout.empty_record, (ViewGroup) rvRecordType.getParent(), false);
    // FrameLayout parameters that fill the parent, so the empty message covers the whole list
    // area.
    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    emptyView.setLayoutParams(layoutParams);
    TextView tvTip = emptyView.findViewById(R.id.tv_tip);
    tvTip.setText("没有分类");
    recordTypeAdapter.setEmptyView(emptyView);

    recordTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // is_common == 0 marks at once; any other value asks before clearing.
        if (recordTypes.get(position).getIs_common() == 0) {
          setCommonRecordType(position);
        } else {
          showCancelCommonDialog(position);
        }
      }
    });
  }

  private void onBackClick(View view) {
    finish();
  }

  private void openSortPage(View view) {
    Intent intent = new Intent(this, CollectRecordTypeSortActivity.class);
    intent.putExtra(AppConstants.categoryPosition, categoryId);
    startActivity(intent);
  }

  private void showCancelCommonDialog(int position) {
    // The dialog is built once and reused.
    if (tipDialog == null) {
      tipDialog = new TipDialog();
      tipDialog.setTitle("提示");
      tipDialog.setMessage("是否取消收藏");
      tipDialog.setPositiveButton("确认", true);
      tipDialog.setNegativeButton("取消", true);
    }
    tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
    // The listener is set again on every show, so it acts on the position of the latest tap.
    tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
      @Override
      public void onClick(String content) {
        RecordType recordType = recordTypes.get(position);
        recordType.setIs_common(0);
        recordType.setMtime(TimeUtils.getCurrentTime());
        recordTypeAdapter.notifyItemChanged(position);

        recordTypeRepo.updateRecordTypeAsync(recordType).compose(RxSchedulers.applySchedulers())
            .subscribe(new LocalResultObserver<RecordType>() {
              @Override
              protected void onSuccess(RecordType result) {
                ManagerHolder.getBinLogRepository().recordRecordTypeChange(recordType, "update");
                EventBusHelper.post(new RecordTypeEvent(categoryId, recordType));
              }

              @Override
              protected void onFailure(String errorMsg) {
                // Restores the common flag if saving fails; common_sort is not touched when
                // cancelling.
                recordType.setIs_common(1);
                recordTypeAdapter.notifyItemChanged(position);
              }
            });
      }
    });
  }

  @Override
  protected void initView() {
    // Binding must run before initCategories and initRecordTypeList, which use the bound recycler
    // views.
    unbinder = ButterKnife.bind(this);
    EventBusHelper.registerIfAbsent(this);
    initCategories();
    initRecordTypeList();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_collect_record_type;
  }

  @Override
  protected void initListener() {
    initListeners();
    if (getIntent() != null) {
      categoryId = getIntent().getIntExtra(AppConstants.categoryPosition, -1);
    }
    // Shows the first category's types at start. This needs recordTypeAdapter, which initView
    // creates.
    if (categories.size() > 0) {
      selectedCategory = categories.get(0);
      loadRecordTypes((int) categories.get(0).getCate_id());
    }
  }

  /**
   * Without a thread mode, EventBus calls this on the posting thread. Only types of the shown
   * category are appended, at the end of the list.
   */
  @Subscribe
  public void addRecordTypeEvent(com.veltenor.note.event.RecordTypeChangeEvent event) {
    if (selectedCategory == null) {
      return;
    }
    if (selectedCategory.getCate_id() == event.type.category_id) {
      recordTypes.add(event.type);
      recordTypeAdapter.notifyItemInserted(recordTypes.size() - 1);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the bound view fields; unbinding again would throw.
    unbinder.unbind();
    EventBusHelper.removeStickyEvent(this);
  }
}
