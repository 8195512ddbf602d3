/*
 * Shows a centered prompt with two choices, recovering the account or creating a new one, and a
 * close icon. Each choice passes its action constant to the optional listener and then dismisses
 * the dialog. The close icon dismisses without any callback. Part of the prompt is recolored by
 * fixed character offsets.
 */
package com.veltenor.note.ui.login.dialog;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

public class FindAccountDialog extends BaseDialogFragment {

    /**
     * Passed to onChoice when the recover button is tapped.
     */
    public static final int ACTION_FIND = 1;//去找回
    /**
     * Passed to onChoice when the new-account button is tapped.
     */
    public static final int ACTION_NEW_ACCOUNT = 2;//直新创建用户


    private OnChoiceListener listener;
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_find_account;
    }

    @Override
    public void initViews(View view) {
        TextView tvTip = view.findViewById(R.id.tv_title);
        String text = "啊哦,无法同步记账数据,\n点击\"去找回\"找回记账记录吧~";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span starts at index 15 and ends before index 20, so it covers characters 15 through
        // 19. These are the quoted label 去找回 with both quote marks. If the text changes, these
        // offsets must be recounted.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.normal_yellow)),15,20,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(ssb);
        view.findViewById(R.id.tv_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog still dismisses when none is set.
                if(listener != null){
                    listener.onChoice(ACTION_FIND);
                }
                FindAccountDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.tv_new_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onChoice(ACTION_NEW_ACCOUNT);
                }

                FindAccountDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reporting any action to the listener.
                FindAccountDialog.this.dismiss();
            }
        });
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceListener {
        void onChoice(int action);
    }

    @Override
    public int getHorizontalPadding() {
        return DensityUtils.dp2px(50);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
