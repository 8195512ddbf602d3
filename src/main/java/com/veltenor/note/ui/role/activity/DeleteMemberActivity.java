/*
 * Lets the user pick chat members from a list passed in through the intent and remove them after a
 * confirmation dialog. initListener reads the list, builds the adapter, and each row tap toggles a
 * selection and refreshes the delete button's count and colour. Confirming hands the selected
 * members to the presenter, which reports back through onDeleteResult. That callback may reset two
 * stored preferences, posts a ChatLogsEvent, closes GroupChatActivity from the activity stack and
 * finishes this screen.
 */
package com.veltenor.note.ui.role.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.ChatLogsEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.role.adapter.DeleteMemberAdapter;
import com.veltenor.note.ui.role.bean.DeleteMembersWrapper;
import com.veltenor.note.ui.role.contract.DeleteMemberContract;
import com.veltenor.note.ui.role.presenter.DeleteMemberPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemberActivity extends MvpBaseActivity<DeleteMemberPresenter> implements DeleteMemberContract.DeleteMemberView {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Key for a Serializable List of UStar; initListener casts the extra without a check, and if
     * the extra is absent the null result replaces the empty default list.
     */
    public static final String EXTRA_USTAR_LIST = "ustar_list";
    private DeleteMemberAdapter adapter;
    /**
     * Starts empty but is overwritten in initListener by the intent extra; onDeleteResult compares
     * its size with the returned list.
     */
    private List<UStar> ustarList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_member;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText("删除成员");
        tvSave.setText("删除");
        // Grey at start because nothing is selected yet; the count in brackets appears only after
        // the first row tap.
        updateSaveButtonColor(false);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvSave.setTypeface(Typeface.DEFAULT_BOLD);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });
    }

    /**
     * Only the colour follows the selection, red when enabled and grey otherwise; the click
     * listener stays active, so showDeleteConfirmDialog repeats the empty check itself.
     */
    private void updateSaveButtonColor(boolean enabled) {
        tvSave.setTextColor(Color.parseColor(enabled ? "#ff6b54" : "#bcc1cc"));
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            ustarList = (List<UStar>) getIntent().getSerializableExtra(EXTRA_USTAR_LIST);
        }

        adapter = new DeleteMemberAdapter(ustarList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);

        // The callback's own adapter parameter shadows the field, hence the qualified
        // DeleteMemberActivity.this.adapter below.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: tapping two rows gives "删除(2)" in red, and tapping both again gives
                // "删除(0)" in grey.
                DeleteMemberActivity.this.adapter.toggleSelected(position);
                int selectedCount = DeleteMemberActivity.this.adapter.getSelectedCount();
                tvSave.setText(String.format("删除(%d)", selectedCount));

                updateSaveButtonColor(selectedCount > 0);
            }
        });
    }

    /**
     * Nothing is deleted here; the presenter is called only from the dialog's positive button,
     * with the selection captured when the dialog opened.
     */
    private void showDeleteConfirmDialog() {
        final List<UStar> selectedStars = adapter.getSelectedStars();
        // An empty selection shows a toast and opens no dialog.
        if (selectedStars == null || selectedStars.size() == 0) {
            ToastUtils.show("请选择一个或多个成员删除");
            return;
        }

        final TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("确定要将好友移出群聊吗？");
        dialog.setPositiveButton("确定", true);
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String message) {
                presenter.deleteMembers(selectedStars);
            }
        });
        dialog.show(getSupportFragmentManager(), "deleteTips");
    }

    @Override
    public DeleteMemberPresenter createPresenter() {
        return new DeleteMemberPresenter();
    }

    @Override
    public void onDeleteResult(DeleteMembersWrapper data, List<UStar> dataList) {
        // Every member was removed: reset the empty-chat time and the finger guide flag
        if (ustarList.size() == dataList.size()) {
            SpUtils.getDefault().putLong("empty_chat_time", System.currentTimeMillis());
            SpUtils.get("global").putBoolean("click_finger" + UserSession.getUserId(), false);
        }
        EventBusHelper.post(new ChatLogsEvent(data.chat_group_name, data.lists));
        // Finishes any GroupChatActivity on the stack as well as this screen, so neither stays
        // open after the removal.
        ActivityStack.getInstance().finishActivity(GroupChatActivity.class);
        finish();
    }
}
