/*
 * Base for dialog fragments whose content is a subclass layout inside an AlertDialog.
 * onCreateDialog calls initViews, onPrepare and onViewsBound in that order. onStart then sizes the
 * window to full width and applies getGravity and getHorizontalPadding. onStart also records the
 * live dialog so that onDestroy can clear its internal listener handler. dismiss does nothing
 * unless the dialog is added and showing.
 */
package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onStart and reset by clearDialogListeners, so the cleanup only touches a dialog that
     * has been started.
     */
    private Dialog currentDialog = null;

    public boolean isDialogCancelable() {
        return true;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void dismiss() {
        // Uses the state-loss variant, so a dismiss after the host has saved its state does not
        // throw; when the dialog is absent, detached or hidden the call is ignored.
        if (getDialog() != null && isAdded() && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    // 通过反射清除 Dialog 内部监听 Handler 中的回调和消息
    public void clearDialogListeners() {
        try {
            if (currentDialog != null) {

                Field fmListenersHandler = Dialog.class.getDeclaredField("mListenersHandler");
                fmListenersHandler.setAccessible(true);
                Handler handleListeners = (Handler) fmListenersHandler.get(currentDialog);
                LogUtils.log("BaseDialogFragment", handleListeners.toString());

                Method mLifeCyclemHandler = Handler.class.getDeclaredMethod("removeCallbacksAndMessages", Object.class);
                mLifeCyclemHandler.setAccessible(true);
                // A null token makes removeCallbacksAndMessages drop every pending callback and
                // message on that handler.
                mLifeCyclemHandler.invoke(handleListeners, new Object[]{null});
            }
        } catch (Exception e) {
            // Any failure, such as the private field not existing, is only logged and never
            // rethrown.
            LogUtils.log("BaseDialogFragment", e.toString());
        } finally {
            // Clearing in finally makes a repeat call a no-op until onStart stores a dialog again.
            currentDialog = null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(getLayoutId(), null);

        builder.setView(view).setCancelable(isDialogCancelable());

        // These three hooks run before builder.create(), so they can work on the inflated view but
        // not on the dialog built below.
        initViews(view);

        onPrepare();

        onViewsBound();

        return builder.create();
    }

    public void onPrepare() {

    }

    public void onViewsBound() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDialogListeners();
    }

    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Runs on every start, so the size, gravity and side padding are reapplied each time; the
        // padding defaults to 0.
        currentDialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(getGravity());
            // 设置左右内边距
            window.getDecorView().setPadding(getHorizontalPadding(), 0, getHorizontalPadding(), 0);
        }
    }

    protected abstract int getLayoutId();

    public abstract void initViews(View view);

    public int getHorizontalPadding() {
        return 0;
    }

    // 显示前先移除自身，异常时不再显示
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The removal is committed in its own transaction before super.show begins the one
            // that adds the fragment.
            manager.beginTransaction()
                    .remove(this)
                    .commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Returns the back-stack id from super.show, or -1 when either step throws.
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
