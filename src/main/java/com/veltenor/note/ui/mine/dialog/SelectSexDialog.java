/*
 * A DialogFragment that shows three fixed choices as a bottom sheet and returns the chosen string
 * to a listener. onCreateDialog inflates the layout and looks up the views. onStart sizes the
 * window and shows the check mark that matches the value preset by setSex. A tap moves the check
 * mark, sends "男", "女" or "保密" to the listener, and dismisses the dialog. Both show overloads
 * first remove this fragment from its manager, then show it, and catch any exception from either
 * step.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltenor.note.R;

public class SelectSexDialog extends DialogFragment {
    private RelativeLayout manLayout;
    private ImageView manCheck;

    private RelativeLayout womanLayout;
    private ImageView womanCheck;

    private RelativeLayout secretLayout;
    private ImageView secretCheck;

    private OnSexSelectListener listener;
    /**
     * The preset choice. Only the three fixed strings mark a row; anything else, including the
     * empty default, leaves every row unmarked. It must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    private String sex = "";

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setOnSexSelectListener(OnSexSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because AlertDialog.Builder installs it as the
        // dialog's content.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_sex, null);
        builder.setView(view).setCancelable(true);
        // The views are looked up before create, so onStart and the click handlers can use the
        // fields.
        initViews(view);
        return builder.create();
    }

    private void initViews(View view) {
        manLayout = view.findViewById(R.id.rl_man);
        manCheck = view.findViewById(R.id.iv_select_man);
        manLayout.setOnClickListener(this::onManClick);

        womanLayout = view.findViewById(R.id.rl_woman);
        womanCheck = view.findViewById(R.id.iv_select_woman);
        womanLayout.setOnClickListener(this::onWomanClick);

        secretLayout = view.findViewById(R.id.rl_secret);
        secretCheck = view.findViewById(R.id.iv_select_secret);
        secretLayout.setOnClickListener(this::onSecretClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null here, so the window setup and the check marks are skipped in
        // that case.
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }

        // Example: calling setSex("女") before show leaves only womanCheck visible.
        switch (sex) {
            case "男":
                manCheck.setVisibility(View.VISIBLE);
                womanCheck.setVisibility(View.GONE);
                secretCheck.setVisibility(View.GONE);
                break;
            case "女":
                manCheck.setVisibility(View.GONE);
                womanCheck.setVisibility(View.VISIBLE);
                secretCheck.setVisibility(View.GONE);
                break;
            case "保密":
                manCheck.setVisibility(View.GONE);
                womanCheck.setVisibility(View.GONE);
                secretCheck.setVisibility(View.VISIBLE);
                break;
            default:
                manCheck.setVisibility(View.GONE);
                womanCheck.setVisibility(View.GONE);
                secretCheck.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The listener is called without a null check, so it must be set before any tap; dismiss runs
     * after the callback returns.
     */
    private void onManClick(View view) {
        manCheck.setVisibility(View.VISIBLE);
        womanCheck.setVisibility(View.GONE);
        secretCheck.setVisibility(View.GONE);
        listener.onSelect("男");
        dismiss();
    }

    private void onWomanClick(View view) {
        manCheck.setVisibility(View.GONE);
        womanCheck.setVisibility(View.VISIBLE);
        secretCheck.setVisibility(View.GONE);
        listener.onSelect("女");
        dismiss();
    }

    private void onSecretClick(View view) {
        manCheck.setVisibility(View.GONE);
        womanCheck.setVisibility(View.GONE);
        secretCheck.setVisibility(View.VISIBLE);
        listener.onSelect("保密");
        dismiss();
    }

    public interface OnSexSelectListener {
        void onSelect(String sex);
    }

    /**
     * Removes this fragment in the same transaction before showing it. Any exception is printed
     * and -1 is returned in place of the commit id.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
