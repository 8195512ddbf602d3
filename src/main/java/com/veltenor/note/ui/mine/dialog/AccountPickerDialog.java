/*
 * Presents a bottom-anchored, full-width, undimmed picker of the current user's accounts and
 * reports the tapped account to an AccountSelectListener. Callers store the uuid to preselect with
 * setSelectedUuid before showing; onStart asks the inherited presenter for the user's accounts,
 * and showAccounts fills the list and highlights the entry whose uuid matches the stored value.
 * Taps go straight from the list view to the listener, and the dialog does not dismiss itself.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.record.widget.account.QnAccountView;

import java.util.List;

public class AccountPickerDialog extends RecordNoteDialog {

    private Context context;
    private AccountSelectListener accountSelectListener;
    private QnAccountView accountView;


    public AccountPickerDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * Must run after setContentView so findViewById can find the view; the click handler reads
     * accountSelectListener at tap time, so a listener set after creation still receives taps.
     */
    private void initAccountView() {
        accountView = findViewById(R.id.account_view);
        accountView.setOnAccountItemClickListener(new QnAccountView.AccountItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is read from the adapter's current data by position, so it
                // reflects whatever list showAccounts last set.
                Account account = (Account) adapter.getData().get(position);
                if (accountSelectListener != null) {
                    accountSelectListener.onAccountSelected(account);
                }
            }
        });
    }

    /**
     * Replaces the list, then highlights the account whose uuid equals the value from
     * setSelectedUuid: with accounts [a, b, c] and a stored uuid equal to b's, index becomes 1,
     * and with no match -1 is passed. A null list is still handed to the view, but the selection
     * is left untouched.
     */
    @Override
    public void showAccounts(List<Account> accounts) {
        accountView.setNewData(accounts);
        if (accounts == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < accounts.size(); i++) {
            if (text.equals(accounts.get(i).uuid)) {
                index = i;
                break;
            }
        }
        accountView.setSelectedPos(index);
    }

    public void setOnAccountSelectListener(AccountSelectListener listener) {
        accountSelectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_account);
        initAccountView();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0f); //灰度为0
        window.setWindowAnimations(R.style.dialogAnim);
        window.setGravity(Gravity.BOTTOM);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads the accounts on every start, so each showing reflects the current user.
        presenter.selectAccounts(UserSession.getUserId());
    }

    /**
     * Stores the uuid in the inherited text field that showAccounts compares against; it must be
     * set before the list arrives for the highlight to apply.
     */
    public void setSelectedUuid(String uuid) {
        text = uuid;
    }

    public interface AccountSelectListener {
        void onAccountSelected(Account account);
    }
}
