/*
 * Shows a fixed, numbered set of reviewing instructions at a set share of the screen width, closed
 * by its confirm button.
 */
package com.veltenor.note.ui.train.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;

/**
 * How reviewing works, shown to a new reviewer once.
 */
public class ReviewGuideDialog extends CommonDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_guide;
    }

    @Override
    public int getDialogWidth() {
        // Takes 85 percent of the screen width in pixels, truncated: a 1080-pixel-wide screen
        // gives 918.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_message)).setText(
                "1. 看卡片上的语料是否适合这个角色，合适就点“通过”，不合适就点“拒绝”并选择原因。\n"
                        + "2. 可以点击卡片上的内容修改关键词、角色、分类和回复，修改后再提交。\n"
                        + "3. 遇到违规内容请点“举报”。\n"
                        + "4. 与终审结果一致的越多，审核等级越高。");
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
