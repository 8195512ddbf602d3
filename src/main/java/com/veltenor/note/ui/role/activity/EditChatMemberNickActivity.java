/*
 * Edits one nickname of a chat member and sends the new text out as a NameCountEvent rather than
 * an activity result. initListener reads the original nick and a nick type from the intent,
 * pre-fills the field, adds a length filter and sets the title from the type. The save handler
 * trims the text, rejects empty input, closes without posting when unchanged, rejects more than 30
 * characters, and otherwise posts the event with the nick type. The keyboard opens 200 ms after
 * initView.
 */
package com.veltenor.note.ui.role.activity;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.utils.InputLengthFilter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.ClearEditText;

import java.util.Objects;

public class EditChatMemberNickActivity extends BaseActivity {

    /**
     * Intent keys the caller uses to pass the current nick, its type and the sex.
     */
    public static final String EXTRA_ROLE_NICK = "role_nick";
    public static final String EXTRA_ROLE_NICK_TYPE = "role_nick_type";
    public static final String EXTRA_ROLE_SEX = "role_sex";
    private String originalNick;
    private int nickType;
    private int sex;
    private ClearEditText nickInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_chat_member_name;
    }

    private void updateHintText() {
        String title;
        // Type 0, which is also the default when the extra is missing, gives "我叫TA什么"; any other
        // value gives "TA叫我什么".
        if (nickType == 0) {
            title = "我叫TA什么";
        } else {
            title = "TA叫我什么";
        }

        setTitleText(title);
    }

    @Override
    protected void initView() {
        setBackText("取消");
        setSaveText("完成");
        setSaveTextColor(Color.parseColor("#ff6b54"));
        setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = nickInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.show("请输入昵称");
                    return;
                }

                // The trimmed input is compared with the original as given, so an original "Amy "
                // and input "Amy" count as a change and post an event.
                if (Objects.equals(originalNick, inputText)) {
                    KeyboardUtils.hideSoftInput(nickInput);
                    finish();
                    return;
                }

                // Counts UTF-16 characters of the trimmed text, e.g. 31 is rejected and 30 passes.
                if (inputText.length() > 30) {
                    ToastUtils.show("名称必须小于30字");
                    return;
                }

                KeyboardUtils.hideSoftInput(nickInput);
                EventBusHelper.post(new NameCountEvent(inputText, nickType));
                finish();
            }
        });

        nickInput = (ClearEditText) findViewById(R.id.et_nick);
        // Posted on the view with a 200 ms delay, so it runs on the UI thread after initView has
        // returned.
        nickInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(nickInput);
            }
        }, 200);
    }

    @Override
    protected void initListener() {
        if (getIntent() != null) {
            originalNick = getIntent().getStringExtra(EXTRA_ROLE_NICK);
            nickType = getIntent().getIntExtra(EXTRA_ROLE_NICK_TYPE, 0);
            sex = getIntent().getIntExtra(EXTRA_ROLE_SEX, 0);
        }
        // nickInput is assigned in initView, so this method must run after it.
        nickInput.setText(originalNick);
        nickInput.setSelection(nickInput.getText().toString().length());
        // Installed after setText, so the pre-filled nick is not passed through it; only later
        // edits are.
        nickInput.setFilters(new InputFilter[]{new InputLengthFilter(12)});
        updateHintText();
    }
}
