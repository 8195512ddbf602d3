/*
 * Shows a popup delete button; tapping it asks for confirmation in a TipDialog and, on confirm,
 * calls DeleteCallback.onDelete and closes the popup. setBill switches the confirmation text
 * between a reply and a bill, so it must be set before the tap. The activity has to be a
 * BaseActivity because the TipDialog is shown through its support fragment manager.
 */
package com.veltenor.note.ui.record.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;

public class DeleteRecordPopup extends PopupWindow {

    public interface DeleteCallback {
        void onDelete();
    }

    private Context context;
    private DeleteCallback callback;
    private boolean isBill;
    private TipDialog tipDialog;

    public void setOnDeleteListener(DeleteCallback callback) {
        this.callback = callback;
    }

    public DeleteRecordPopup(BaseActivity activity) {
        super(activity);
        this.context = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_delete_record, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        // 设置点击popup之外的区域dismiss popup
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message;
                // The bill message is HTML with a colored span and is passed to TipDialog as it
                // is.
                if (!isBill) {
                    message = "是否删除此条回复内容？";
                } else {
                    message = "<html>是否删除本条账单？<br> 删除后<font color='#ff614c'>不可恢复</font>哦~</html>";
                }
                // The TipDialog is built once and reused; only its message is replaced on each
                // tap.
                if (tipDialog == null) {
                    tipDialog = new TipDialog();
                    tipDialog.setTitle("确认删除");
                    tipDialog.setPositiveButton("确认", true);
                    tipDialog.setNegativeButton("取消", true);
                }

                tipDialog.setMessage(message);
                tipDialog.show(activity.getSupportFragmentManager(), tipDialog.getClass().getName());
                // The listeners are set after show on every tap. Both buttons close the popup, and
                // confirm calls the callback first.
                tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String text) {
                        if (callback != null) {
                            callback.onDelete();
                        }
                        dismiss();
                    }
                });
                tipDialog.setNegativeListener(new TipDialog.NegativeClickListener() {
                    @Override
                    public void onClick() {
                        dismiss();
                    }
                });
            }
        });

    }

    /**
     * Chooses the bill wording for the next confirmation.
     */
    public void setBill(boolean bill) {
        isBill = bill;
    }
}
