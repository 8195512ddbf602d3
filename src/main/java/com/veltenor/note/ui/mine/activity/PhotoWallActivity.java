/*
 * Shows a three-column grid of emoticon photos passed in by intent, lets the user select them,
 * mark or unmark the selected ones as signed, and upload the whole list for a star through the
 * presenter. Taps on items and buttons change the shared photos list, which holds each photo's
 * selection and is_original flag; after each change, refreshSelectionState recomputes the labels
 * of the signature and select-all buttons from that list. The presenter reports the upload result
 * through showPhotoCount. That method closes the loading dialog and then navigates away, either
 * directly or after a tip dialog when some photos failed.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.CancelEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.adapter.PhotoWallAdapter;
import com.veltenor.note.ui.mine.contract.PhotoWallContract;
import com.veltenor.note.ui.mine.dialog.EmoticonClaimDialog;
import com.veltenor.note.ui.mine.presenter.PhotoWallPresenter;
import com.veltenor.note.ui.train.activity.OnlineEmoticonActivity;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.ui.train.activity.SignatureFunctionActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends MvpBaseActivity<PhotoWallContract.IPresenter> implements PhotoWallContract.PhotoWallView {

    public static final String STAR_ID_EXTRA = "intent_star_id";
    private List<EmoticonBean> photos;
    private PhotoWallAdapter adapter;
    private EmoticonClaimDialog claimDialog;
    private LoadingDialog loadingDialog;
    private TextView signatureButton;
    private TextView selectAllButton;
    private int starId;
    /**
     * Read from the "intent_type" extra. The value 2 routes to the train-and-review screen after
     * upload, and any other value routes to the online emoticon screen.
     */
    private int uploadType = 2;

    @Override
    public PhotoWallPresenter createPresenter() {
        return new PhotoWallPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_wall;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog();
        selectAllButton = findViewById(R.id.tv_audit_pass_count);
        TextView tvTitle = findViewById(R.id.center_title);
        tvTitle.getPaint().setFakeBoldText(true);
        signatureButton = findViewById(R.id.tv_cancel_or_signature);
        initAdapter();
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until showPhotoCount dismisses it.
                loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                // Every photo is copied into the upload list, whatever its selection state.
                List<EmoticonBean> emoticonBeans = new ArrayList<>();
                for (EmoticonBean photo : photos) {
                    emoticonBeans.add(photo);
                }
                presenter.uploadPublicPhotos(starId, emoticonBeans);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label decides the action. "全选" selects every photo, and any
                // other label clears every selection.
                boolean selectAll = TextUtils.equals("全选", selectAllButton.getText().toString());
                for (EmoticonBean photo : photos) {
                    photo.isSelected = selectAll;
                }
                adapter.notifyDataSetChanged();
                refreshSelectionState();
            }
        });

        findViewById(R.id.tv_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoWallActivity.this, SignatureFunctionActivity.class);
                startActivity(intent);
            }
        });

        signatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set by refreshSelectionState decides whether this tap signs or unsigns
                // the selected photos.
                String toSign = signatureButton.getText().toString();
                int selectedCount = 0;
                for (EmoticonBean photo : photos) {
                    if (photo.isSelected) {
                        selectedCount++;
                    }
                }
                // Both signing and unsigning need at least one selected photo.
                if (selectedCount == 0) {
                    ToastUtils.show("请选择图片");
                    return;
                }

                if (TextUtils.equals("署名", toSign)) {
                    // The dialog is created once and reused. The confirm listener is set again on
                    // every tap, so it always sees the current photos.
                    if (claimDialog == null) {
                        claimDialog = new EmoticonClaimDialog();
                    }
                    claimDialog.show(getSupportFragmentManager(), claimDialog.getClass().getName());
                    claimDialog.setOnClaimConfirmedListener(new EmoticonClaimDialog.OnClaimConfirmedListener() {
                        @Override
                        public void onClaimConfirmed() {
                            // Signing happens only once the dialog is confirmed. Each selected
                            // photo gets is_original 1 and is deselected, so the next refresh
                            // shows "署名" again.
                            for (EmoticonBean photo : photos) {
                                if (photo.isSelected) {
                                    photo.is_original = 1;
                                    photo.isSelected = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtils.show("署名成功");
                            refreshSelectionState();
                        }
                    });
                } else {
                    // Unsigning needs no confirmation. Each selected photo gets is_original 0 and
                    // is deselected.
                    for (EmoticonBean photo : photos) {
                        if (photo.isSelected) {
                            photo.is_original = 0;
                            photo.isSelected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshSelectionState();
                }
            }
        });
    }

    /**
     * Creates the shared photos list before initListener fills it. An item tap flips that photo's
     * isSelected, redraws only that cell, and refreshes the button labels.
     */
    private void initAdapter() {
        photos = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_photo_wall);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoWallAdapter(photos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                EmoticonBean emoticonBean = photos.get(i);
                emoticonBean.isSelected = !emoticonBean.isSelected;
                baseQuickAdapter.notifyItemChanged(i);
                refreshSelectionState();
            }
        });
    }

    /**
     * Relies on initAdapter having already created photos and adapter. Reads the upload type
     * (default 2), the star id (default 1) and the photo list from the intent.
     */
    @Override
    protected void initListener() {
        if (getIntent() != null) {
            uploadType = getIntent().getIntExtra("intent_type", 2);
            starId = getIntent().getIntExtra(STAR_ID_EXTRA, 1);
            ArrayList<Parcelable> paths = getIntent().getParcelableArrayListExtra("photos");
            // The parcelable list is treated as EmoticonBean items through an unchecked cast.
            photos.addAll((List<EmoticonBean>) (List) paths);
        }

        // Every photo starts unselected, whatever state it arrived with.
        for (EmoticonBean photo : photos) {
            photo.isSelected = false;
        }
        if (adapter.getData().size() == 0) {
            adapter.setNewData(photos);
        } else {
            adapter.replaceData(photos);
        }
    }

    /**
     * count is the number of photos uploaded. The shortfall against the full list is reported as
     * duplicates. For example, 10 photos and count 7 give dif 3, so a tip dialog reports 7
     * uploaded and 3 failed. When count is 10, dif is 0, so a success toast shows and the screen
     * navigates away at once.
     */
    @Override
    public void showPhotoCount(int count) {
        loadingDialog.dismiss();
        int dif = photos.size() - count;
        LogUtils.debug("TAG", "成功count=" + count + " 失败count=" + dif);
        if (dif > 0) {
            TipDialog tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage("成功上传" + count + "张," + dif + "张重复图片上传失败");
            tipDialog.setPositiveButton("我知道了", true);
            tipDialog.setNegativeButton("", false);
            tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
            // The tip dialog's confirm and cancel both lead to the same navigation, so the user
            // always leaves this screen.
            tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String content) {
                    navigateAfterUpload();
                }
            });
            tipDialog.setCancelListener(new TipDialog.CancelListener() {
                @Override
                public void onClick() {
                    navigateAfterUpload();
                }
            });
        } else {
            ToastUtils.showSuccess("上传完成");
            navigateAfterUpload();
        }
    }

    /**
     * Counts the selected photos and, among them, those not yet signed (is_original other than 1).
     * With nothing selected, or with any unsigned photo selected, the button offers "署名". It
     * offers "取消署名" only when every selected photo is already signed. For example, 3 selected with
     * 1 unsigned give "署名".
     */
    private void refreshSelectionState() {
        int selectedCount = 0;
        int selectedUnsignedCount = 0;
        for (EmoticonBean photo : photos) {
            if (photo.isSelected) {
                selectedCount++;
                if (photo.is_original != 1) {
                    selectedUnsignedCount++;
                }
            }
        }
        if (selectedCount == 0 || selectedUnsignedCount > 0) {
            signatureButton.setText("署名");
        } else {
            signatureButton.setText("取消署名");
        }
        // With an empty list, 0 selected equals size 0, so the button reads "取消全选".
        if (selectedCount == photos.size()) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
    }

    /**
     * A CancelEvent is posted before either route.
     */
    private void navigateAfterUpload() {
        EventBusHelper.post(new CancelEvent());
        // For type 2, the train-and-review screen opens at index 1, SelectSignatureStarActivity is
        // finished through the activity stack, and this screen closes.
        if (uploadType == 2) {
            Intent toIntent = new Intent(this, TrainAndReviewActivity.class);
            toIntent.putExtra("intent_index", 1);
            startActivity(toIntent);
            ActivityStack.getInstance().finishActivity(SelectSignatureStarActivity.class);
            finish();
        } else {
            startActivity(new Intent(this, OnlineEmoticonActivity.class));
            finish();
        }
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }
}
