/*
 * Shows the account list as a vertical RecyclerView backed by an AccountAdapter, whose look is
 * fixed once in the constructor. Data, selection and the item click listener all pass straight
 * through to the adapter, so the view itself keeps no state.
 */
package com.veltenor.note.ui.record.widget.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.record.adapter.AccountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The account panel of the bill and transfer forms: the user's accounts, one of them picked.
 */
public class QnAccountView extends RecyclerView {

    public interface AccountItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Starts with an empty list, so the view draws nothing before setNewData.
     */
    private final AccountAdapter adapter = new AccountAdapter(new ArrayList<>());

    public QnAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter.setStyle(Color.parseColor("#262a33"), Color.parseColor("#9196a1"), Color.parseColor("#fff7e6"),
                Color.WHITE, new ColorDrawable(Color.parseColor("#ffc44c")), new ColorDrawable(Color.TRANSPARENT));
        setAdapter(adapter);
    }

    public void setNewData(List<Account> accounts) {
        adapter.setNewData(accounts);
    }

    /**
     * -1 picks none.
     */
    public void setSelectedPos(int position) {
        // Takes an index into the list last passed to setNewData.
        adapter.setSelectedPosition(position);
    }

    public void setOnAccountItemClickListener(AccountItemClickListener listener) {
        // The listener must not be null, because the method reference reads it right here and
        // throws otherwise. Each tap on a row reaches it with the adapter, the row view and the
        // position.
        adapter.setOnItemClickListener(listener::onItemClick);
    }
}
