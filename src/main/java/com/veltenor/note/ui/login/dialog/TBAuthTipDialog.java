/*
 * Shows a centered tip with fixed text and one button, reporting a confirm through one listener
 * and a cancel through another. The confirm listener is cleared both on dismiss and when the view
 * is destroyed, so it must be set again before each showing. The show overrides first remove any
 * attached instance and swallow exceptions. The window is sized full width in onStart, with 50 dp
 * padding on each side.
 */
package com.veltenor.note.ui.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;

public class TBAuthTipDialog extends DialogFragment {
    
    @Override
    public void dismiss() {
        // confirmListener is cleared only after the superclass dismiss has run.
        super.dismiss();
        confirmListener = null;
        LogUtils.d("TipDialog" , "dismiss");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only reports the cancel; cancelListener is not cleared here or on dismiss.
        super.onCancel(dialog);
        LogUtils.d("TipDialog" , "onCancel");
        if(this.cancelListener != null){
            cancelListener.onCancelled();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_tb_auth_tip, null);
        builder.setView(view).setCancelable(false);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        TextView tvBtn = view.findViewById(R.id.btn);
        tvTitle.setText("根据淘宝网制定的合作规则,\n您完成授权后，即可继续购物\n享受购物返利的福利。");
        tvTip.setText("点击我知道了-同意授权-打开连接\n即可完成哦^_^");
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // With no listener set, the tap is ignored and the dialog stays open. The listener
              // must run before dismiss, because dismiss sets confirmListener to null.
              if(confirmListener != null){
                  confirmListener.onConfirmed();
                  TBAuthTipDialog.this.dismiss();
              }
            }
        });
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the confirm listener again, which covers teardown that does not go through
        // dismiss.
        confirmListener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Centered at full width; the 50 dp side padding on the decor view then insets the
            // content from the screen edges.
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);

            int padding = DensityUtils.dip2px(getActivity(), 50);
            window.getDecorView().setPadding(padding, 0, padding, 0);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {

        // The removal is queued before the add in super.show, so an instance that is still
        // attached is taken off first. Exceptions are printed and not rethrown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        try {
            transaction.remove(this);
            // Returns the commit id from super.show, or -1 when an exception was caught.
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public interface OnCancelListener{
        void onCancelled();
    }

    public interface OnConfirmListener{
        void onConfirmed();
    }

    /**
     * Set these before showing; cancelListener survives dismiss, but confirmListener does not.
     */
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;



    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
