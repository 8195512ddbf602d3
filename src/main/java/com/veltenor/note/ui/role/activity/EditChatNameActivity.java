/*
 * Edits a group chat name and returns it to the caller as an activity result under
 * EXTRA_INTENT_NAME. initListener reads the original name and a from_record flag from the intent
 * and must run after initView has bound the views. Saving trims the input, rejects empty text,
 * finishes without a result when unchanged, rejects more than 30 characters, and otherwise sets
 * RESULT_OK with the new name. Cancel hides the keyboard and finishes without a result.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.ClearEditText;

import java.util.Objects;

public class EditChatNameActivity extends BaseActivity {
    /**
     * Result extra key, read by the caller from the returned Intent.
     */
    public static final String EXTRA_INTENT_NAME = "intent_name";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_nick)
    ClearEditText etNick;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    private String originalName;
    /**
     * True hides tvTip; false, the default, shows it.
     */
    private boolean fromRecord = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_chat_name;
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvBack.setText("取消");
        // Clears all compound drawables so the back control shows as the text "取消" only.
        tvBack.setCompoundDrawables(null, null, null, null);
        ViewUtils.setBold(tvTitle);
        tvSave.setText("完成");
        tvSave.setTextColor(Color.parseColor("#ff6b54"));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(etNick);
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etNick.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("输入不可以为空");
                    return;
                }

                // Finishing without setResult leaves the standard RESULT_CANCELED, so the caller
                // sees no change.
                if (Objects.equals(originalName, content)) {
                    KeyboardUtils.hideSoftInput(etNick);
                    finish();
                    return;
                }

                // Example: 31 characters are rejected with a toast, 30 are accepted.
                if (content.length() > 30) {
                    ToastUtils.show("名称必须小于30字");
                    return;
                }

                KeyboardUtils.hideSoftInput(etNick);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_INTENT_NAME, content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etNick.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(etNick);
            }
        }, 200);
    }

    @Override
    protected void initListener() {
        // With no intent, title, hint, text and tip keep their layout defaults.
        if (getIntent() == null) {
            return;
        }
        // These two keys are plain literals, unlike the public EXTRA_INTENT_NAME used for the
        // result.
        originalName = getIntent().getStringExtra("chat_name");
        fromRecord = getIntent().getBooleanExtra("from_record", false);
        tvTitle.setText("群聊名称");
        etNick.setHint("请输入群聊名称");
        etNick.setText(originalName);
        // Puts the cursor after the pre-filled name.
        etNick.setSelection(etNick.getText().length());
        tvTip.setVisibility(fromRecord ? View.GONE : View.VISIBLE);
    }
}
