/*
 * A confirmation dialog whose layout comes from getLayoutId and whose controls are wired in
 * initViews. v_man only dismisses. tv_unbind notifies the listener, if one is set, and then
 * dismisses.
 */
package com.veltenor.note.ui.mine.dialog;

import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

/**
 * 解除微信绑定弹窗
 */
public class UnbindWxDialog extends BaseDialogFragment {

    /**
     * Optional; when it is null, tapping tv_unbind still dismisses the dialog.
     */
    private OnUnbindListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unbind_wx;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.v_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener is notified even though the
                // dialog closes right after.
                if (null != listener) {
                    listener.onUnbind();
                }
                dismiss();
            }
        });
    }

    public void setOnUnbindListener(OnUnbindListener listener) {
        this.listener = listener;
    }

    public interface OnUnbindListener {
        void onUnbind();
    }
}
