/*
 * Screen that either creates a new record type or edits an existing one. initFromIntent picks the
 * mode from whether a "record_type" extra is present: edit mode loads that object, and add mode
 * builds a fresh one with icon id "1". Picking an icon opens RecordTypeIconActivity for a result,
 * and the chosen id is written into mRecordType. Saving checks the name, then asks the presenter
 * to add or update. The presenter answers through the show* callbacks, which post an event and
 * close the screen on success. initFromIntent uses the views found in initView, so initView must
 * run first.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.RecordTypeChangeEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.contract.RecordTypeContract;
import com.veltenor.note.ui.record.presenter.RecordTypePresenter;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 编辑或添加记录类型
 */
public class AddOrUpdateRecordTypeActivity extends MvpBaseActivity<RecordTypeContract.IPresenter> implements RecordTypeContract.RecordTypeView {

    private TextView tvCancel;
    private TextView titleView;
    private TextView tvSave;
    private EditText etType;
    private ImageView ivIcon;
    private RelativeLayout rlIcon;

    /**
     * Category the type belongs to, read from the "category_id" long extra and narrowed to int; it
     * is 0 when the extra is absent. It is used as the category of new types and is carried in the
     * update event.
     */
    private int mCategoryId;
    /**
     * The type being edited or created; it holds the selected icon id until save.
     */
    private RecordType mRecordType;
    /** 0 为添加，1 为编辑 */
    private int mode;

    @Override
    public RecordTypeContract.IPresenter createPresenter() {
        return new RecordTypePresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_update_record_type;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.title_view);
        tvSave = (TextView) findViewById(R.id.tv_save);
        etType = (EditText) findViewById(R.id.et_type);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        rlIcon = (RelativeLayout) findViewById(R.id.rl_icon);

        // Shows the keyboard after a 200 ms delay, on the main thread. The subscription goes to
        // addDisposable so it is tied to the activity.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                KeyboardUtils.showSoftInput(etType);
            }
        }));
    }


    @Override
    protected void initListener() {
        initFromIntent();
        bindClickListeners();
    }

    /**
     * Leaves mode and mRecordType untouched when there is no intent; otherwise the presence of the
     * "record_type" extra alone decides between edit and add.
     */
    private void initFromIntent() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().hasExtra("record_type")) {
            mode = 1;
            titleView.setText("编辑分类");
            // Edit mode expects the extra to be a serialized RecordType; its content and img_id
            // fill the name field and icon.
            mRecordType = (RecordType) getIntent().getSerializableExtra("record_type");
            etType.setText(mRecordType.getContent());
            // Puts the cursor after the existing name so typing appends to it.
            etType.setSelection(etType.getText().length());
            ivIcon.setImageResource(RecordTypeIconLoader.getRecordTypeParser(AddOrUpdateRecordTypeActivity.this, mRecordType.img_id).imgNameId);
        } else {
            mode = 0;
            titleView.setText("添加分类");
            mRecordType = new RecordType();
            ivIcon.setImageResource(AppLauncher.getDrawableId(AddOrUpdateRecordTypeActivity.this, "zaocan"));
            // New types start with img_id "1", the same id used when the icon result carries no
            // id.
            mRecordType.setImg_id("1");
        }
        // A long value beyond int range loses its high bits in the cast.
        mCategoryId = (int) getIntent().getLongExtra("category_id", 0);
    }

    private void bindClickListeners() {
        tvCancel.setOnClickListener(this::onCancelClick);
        tvSave.setOnClickListener(this::onSaveClick);
        rlIcon.setOnClickListener(this::onIconClick);
    }

    private void onCancelClick(View v) {
        KeyboardUtils.hideSoftInput(etType);
        finish();
    }

    /**
     * The keyboard is hidden after the save attempt whether or not validation passed.
     */
    private void onSaveClick(View view) {
        if (mode == 0) {
            saveNewType();
        } else {
            updateExistingType();
        }
        KeyboardUtils.hideSoftInput(etType);
    }

    private void onIconClick(View v) {
        KeyboardUtils.hideSoftInput(etType);
        Intent intent = new Intent(AddOrUpdateRecordTypeActivity.this, RecordTypeIconActivity.class);
        // Request code 101 is the one matched in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // Falls back to icon id 1 when the extra is missing; the id is stored as a
                    // String because img_id is a string field.
                    int imgId = data.getIntExtra("record_type_icon_img_id", 1);
                    mRecordType.setImg_id(String.valueOf(imgId));
                    ivIcon.setImageResource(RecordTypeIconLoader.getRecordTypeParser(AddOrUpdateRecordTypeActivity.this, String.valueOf(imgId)).imgNameId);
                }
                break;
        }
    }

    /**
     * Validates the name, then asks the repository whether the user already has this name, passing
     * the record's own category_id and uuid. Only when none is found are content, mtime and the
     * flag set before the presenter updates.
     */
    private void updateExistingType() {
        String name = etType.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("名称不可以为空");
            return;
        }
        // Only the plain space character is checked, so a name such as "a b" is rejected.
        if (name.contains(" ")) {
            ToastUtils.showToast("名称不可以包含特殊字符", false);
            return;
        }
        if (ManagerHolder.getRecordTypeRepository().isRecordTypeExist(UserSession.getUserId(), name, mRecordType.category_id, mRecordType.uuid)) {
            ToastUtils.showToast("该类型已存在", false);
        } else {
            mRecordType.setContent(name);
            mRecordType.setMtime(TimeUtils.getCurrentTime());
            mRecordType.setIsAddType(false);
            presenter.updateRecordType(mRecordType);
        }
    }

    /**
     * Fills in every field a new row needs (a fresh uuid, the category from the intent, the
     * current user, the name, and timestamps), then hands the record to the presenter. The
     * presenter's duplicate answer comes back through showRecordTypeExists.
     */
    private void saveNewType() {
        String name = etType.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("名称不可以为空", false);
            return;
        }
        if (name.contains(" ")) {
            ToastUtils.showToast("名称不可以包含特殊字符", false);
            return;
        }
        mRecordType.setUuid(IdUtils.generateUuid());
        mRecordType.setCategory_id(mCategoryId);
        mRecordType.setUser_id(UserSession.getUserId());
        mRecordType.setContent(name);
        mRecordType.setCtime(TimeUtils.getCurrentTime());
        // Copies ctime so a new record starts with equal creation and modification times.
        mRecordType.setMtime(mRecordType.getCtime());
        presenter.addRecordType(mRecordType);
    }

    /**
     * Called by the presenter after a successful add. It notifies listeners with a
     * RecordTypeChangeEvent, then closes the screen.
     */
    @Override
    public void showRecordTypeAdded(RecordType recordType) {
        EventBusHelper.post(new RecordTypeChangeEvent(recordType));
        ToastUtils.showToast("添加" + recordType.content + "成功", true);
        finish();
    }

    @Override
    public void showRecordTypeAddFailed(RecordType recordType) {
        // Keeps the screen open so the user can change the name and retry.
        ToastUtils.showToast("添加" + recordType.content + "失败", false);
    }

    @Override
    public void showRecordTypeExists() {
        ToastUtils.showToast("该类型已存在", false);
    }

    /**
     * Posts a RecordTypeEvent carrying the category id from the intent, not the record's own
     * category_id.
     */
    @Override
    public void showRecordTypeUpdated(RecordType recordType) {
        ToastUtils.show("编辑成功");
        EventBusHelper.post(new RecordTypeEvent(mCategoryId, recordType));
        finish();
    }

    @Override
    public void showRecordTypeUpdateFailed(RecordType recordType) {
        ToastUtils.show("编辑失败");
    }

}
