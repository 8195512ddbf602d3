/*
 * Lets the user edit a nickname and hands it back to the caller as an activity result under
 * EXTRA_NAME. The current name arrives in the launching intent and is placed in the text field
 * with the cursor at its end. The save button checks the entry before returning it, while the back
 * button closes without setting any result.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;

public class EditNameActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.et_nick)
    EditText et_nick;

    public static final String EXTRA_NAME = "name";
    String originalName;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tv_title.setText("我的昵称");
        ViewUtils.styleTitle(tv_title);

        tv_save.setText("完成");
        tv_save.setTextColor(Color.parseColor("#ff6b54"));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects input that is blank after trimming, then any text containing an
                // asterisk. Valid text is returned untrimmed, so " ab " comes back with both of
                // its spaces.
                if (TextUtils.isEmpty(et_nick.getText().toString().trim())) {
                    ToastUtils.showTip("请设置昵称");
                } else if (et_nick.getText().toString().contains("*")) {
                    ToastUtils.showTip("暂不支持特殊字符哦");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_NAME, et_nick.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            originalName = getIntent().getStringExtra(EXTRA_NAME);
        }
        et_nick.setText(originalName);
        // Moves the cursor past the last character so typing appends to the prefilled name; when
        // the extra is absent, setText(null) leaves the field empty.
        et_nick.setSelection(et_nick.getText().toString().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_chat_member_name;
    }
}
