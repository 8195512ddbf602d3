/*
 * Shows a centered dialog with the version and release notes from an AppUpdateBean. The update
 * button notifies an optional listener and dismisses. The close button increments a persisted
 * close counter, and show() returns early once that counter reaches 2. The bean and listener must
 * be set before the dialog starts, because onStart reads the bean once to fill the text.
 */
package com.veltenor.note.ui.home.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.bean.AppUpdateBean;

public class AppVersionUpdateDialog extends BaseDialogFragment {

    public interface UpdateListener {
        void onConfirm();
    }

    /**
     * Optional; when it is null, the update button only dismisses the dialog.
     */
    private UpdateListener updateListener;
    private AppUpdateBean updateBean;
    private TextView versionText;
    private TextView synopsisText;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_version_update;
    }

    @Override
    public void initViews(View contentView) {
        versionText = contentView.findViewById(R.id.tv_version);
        synopsisText = contentView.findViewById(R.id.tv_synopsis);
        // Confirming notifies the listener first and then dismisses; it leaves the close counter
        // unchanged.
        contentView.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.onConfirm();
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCloseAttempt();
                dismiss();
            }
        });

    }

    /**
     * Reads, increments and writes the same preferences file and key that show() checks. For
     * example, the count goes 0 to 1 on the first close and 1 to 2 on the second, after which
     * show() stops displaying the dialog.
     */
    private void recordCloseAttempt() {
        int closeCount = SpUtils.getInstance("close_app_update_count").getInt("close_app_update_count", 0);
        closeCount++;
        SpUtils.getInstance("close_app_update_count").putInt("close_app_update_count", closeCount);
    }

    /**
     * Read in onStart; if it is still null then, the text views keep their layout defaults.
     */
    public void setUpdateBean(AppUpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (updateBean != null) {
            versionText.setText(updateBean.getVersion());
            String synopsis = updateBean.getVserionSynopsis();
            // Turns literal backslash-n sequences in the synopsis into real line breaks, so
            // "a\\nb" is shown on two lines.
            synopsisText.setText(synopsis.replace("\\n", "\n"));
        }
        // Touches outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // With two or more recorded closes the call returns without showing anything, so no
        // listener can fire; counts of 0 and 1 still show the dialog.
        int closeCount = SpUtils.getInstance("close_app_update_count").getInt("close_app_update_count", 0);
        if (closeCount >= 2) return;
        super.show(manager, tag);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
