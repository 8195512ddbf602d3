/*
 * Shows the training rules page: an underlined statement opens the URL passed in the chat_info
 * extra through WebRouter's openWebPage route, and a back view closes the screen. The URL is read
 * in initListener and used only when the statement is tapped.
 */
package com.veltenor.note.ui.train.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class TrainRuleActivity extends BaseActivity {

    public static final String EXTRA_CHAT_INFO = "chat_info";
    private String chatInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_rule;
    }


    @Override
    protected void initView() {

        TextView statement = findViewById(R.id.tv_statement);

        // setFlags replaces all paint flags, so the underline flag is added to the flags already
        // set on the TextView's paint (anti-aliasing included).
        statement.getPaint().setFlags(statement.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

        statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, chatInfo);
                WebRouter.openPage(TrainRuleActivity.this, "openWebPage", bundle);
            }
        });

        // 返回按钮
        findViewById(2131298543).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initListener() {

        // Expects the launching intent to carry extras; getExtras() returns null otherwise, and
        // this line then throws.
        chatInfo = getIntent().getExtras().getString(EXTRA_CHAT_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ImageView iv1 = findViewById(R.id.iv1);

        // Logs the image height on resume; before the first layout pass this reads 0.
        LogUtils.debug("TAG", "height1 = " + iv1.getHeight());
    }
}
