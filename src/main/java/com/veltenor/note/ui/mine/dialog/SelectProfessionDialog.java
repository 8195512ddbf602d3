/*
 * Shows a bottom-anchored dialog with three rows for choosing a profession and passes the chosen
 * code, 1, 2 or 3, to a ProfessionSelectListener. onCreateDialog inflates the layout, and
 * initViews looks up each row and its check image and attaches a click handler. onStart sizes the
 * window and shows the check image matching the code given through setProfession, hiding all three
 * for any other code. Each click handler marks its own row, reports its code and dismisses the
 * dialog, without changing the profession field.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 切换职业
 */
public class SelectProfessionDialog extends DialogFragment {

    /**
     * Tappable rows and the check images shown on the chosen row; all are looked up in initViews.
     */
    private RelativeLayout layoutStudent;
    private RelativeLayout layoutWorker;
    private RelativeLayout layoutOther;
    private ImageView imageStudent;
    private ImageView imageWorker;
    private ImageView imageOther;
    // 职业：1 学生，2 工作，3 其他，其余为未选择
    private int profession = 0;
    /**
     * Called directly by every click handler, so it has to be set before the user can tap a row.
     */
    private ProfessionSelectListener listener;

    /**
     * Marks the worker row and reports code 2; the student and other handlers follow the same
     * pattern with codes 1 and 3.
     */
    private void onWorkerClicked(View v) {
        imageStudent.setVisibility(View.INVISIBLE);
        imageWorker.setVisibility(View.VISIBLE);
        imageOther.setVisibility(View.INVISIBLE);
        listener.onProfessionSelected(2);
        dismiss();
    }

    private void onOtherClicked(View v) {
        imageStudent.setVisibility(View.INVISIBLE);
        imageWorker.setVisibility(View.INVISIBLE);
        imageOther.setVisibility(View.VISIBLE);
        listener.onProfessionSelected(3);
        dismiss();
    }

    /**
     * Runs from onCreateDialog, so the image fields exist before onStart toggles them; the casts
     * expect these ids to be a RelativeLayout and an ImageView in the layout.
     */
    private void initViews(View view) {
        layoutStudent = (RelativeLayout) view.findViewById(R.id.rl_student);
        imageStudent = (ImageView) view.findViewById(R.id.iv_select_student);
        layoutStudent.setOnClickListener(this::onStudentClicked);

        layoutWorker = (RelativeLayout) view.findViewById(R.id.rl_worker);
        imageWorker = (ImageView) view.findViewById(R.id.iv_select_worker);
        layoutWorker.setOnClickListener(this::onWorkerClicked);

        layoutOther = (RelativeLayout) view.findViewById(R.id.rl_other);
        imageOther = (ImageView) view.findViewById(R.id.iv_select_other);
        layoutOther.setOnClickListener(this::onOtherClicked);
    }

    private void onStudentClicked(View v) {
        imageStudent.setVisibility(View.VISIBLE);
        imageWorker.setVisibility(View.INVISIBLE);
        imageOther.setVisibility(View.INVISIBLE);
        listener.onProfessionSelected(1);
        dismiss();
    }

    /**
     * Read only in onStart, so the value set before show decides which row starts marked; taps do
     * not update it.
     */
    public void setProfession(int profession) {
        this.profession = profession;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_profession, null);
        builder.setView(contentView)
                .setCancelable(true);
        initViews(contentView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width with bottom gravity lays the dialog along the bottom edge of the screen.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(param);
            window.setGravity(Gravity.BOTTOM);
        }
        // Exactly one check image is visible for codes 1 to 3; 0 or any other value leaves every
        // row unmarked.
        switch (profession) {
            case 1:
                imageStudent.setVisibility(View.VISIBLE);
                imageWorker.setVisibility(View.INVISIBLE);
                imageOther.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imageStudent.setVisibility(View.INVISIBLE);
                imageWorker.setVisibility(View.VISIBLE);
                imageOther.setVisibility(View.INVISIBLE);
                break;
            case 3:
                imageStudent.setVisibility(View.INVISIBLE);
                imageWorker.setVisibility(View.INVISIBLE);
                imageOther.setVisibility(View.VISIBLE);
                break;
            default:
                imageStudent.setVisibility(View.INVISIBLE);
                imageWorker.setVisibility(View.INVISIBLE);
                imageOther.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Detaches this instance before showing it again and prints any exception instead of
            // throwing it.
            FragmentTransaction transaction = manager.beginTransaction().remove(this);
            transaction.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // -1 tells the caller the show failed, in place of a commit id.
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public interface ProfessionSelectListener {
        void onProfessionSelected(int profession);
    }

    public void setListener(ProfessionSelectListener listener) {
        this.listener = listener;
    }
}
