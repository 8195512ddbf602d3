/*
 * Connects the deposit-card screen's layout to AddDepositAccountActivity. Views are found by id
 * under a root view, cast, and stored in the activity's fields. Six clickable views get a
 * debounced listener that calls the activity's onClick. The binding keeps those six views itself
 * so unbind can remove their listeners after nulling the activity's fields, and unbind works only
 * once.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class AddDepositAccountActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is the guard that makes a second unbind throw.
     */
    private AddDepositAccountActivity target;

    private View viewTvBack;
    private View viewTvDelete;
    private View viewTvSave;
    private View viewTvBankName;
    private View viewRlCurrency;
    /**
     * The money row is bound only for clicks, so this field is the only reference to it.
     */
    private View viewRlAccountMoney;

    @UiThread
    public AddDepositAccountActivity_ViewBinding(AddDepositAccountActivity target) {
        // Searches the decor view, so the content view must be set first or a required lookup
        // throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDepositAccountActivity_ViewBinding(final AddDepositAccountActivity target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another class, throws IllegalStateException here with the
        // description string in the message.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // Every listener forwards to the same onClick, where the view id picks the action; the
        // debounce drops a repeat click that arrives before the main thread resets it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        viewTvDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bank_name, "field 'tvBankName' and method 'onClick'");
        target.tvBankName = Utils.castView(view, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        viewTvBankName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
        // tvMoney is display only; the amount is edited through the rl_account_money row bound
        // below.
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
        target.tv_currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tv_currency'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_currency, "field 'rl_currency' and method 'onClick'");
        target.rl_currency = Utils.castView(view, R.id.rl_currency, "field 'rl_currency'", RelativeLayout.class);
        viewRlCurrency = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rl_account_type = Utils.findRequiredViewAsType(source, R.id.rl_account_type, "field 'rl_account_type'", RelativeLayout.class);
        // The description names no field, so the activity gets nothing and only viewRlAccountMoney
        // holds this row.
        view = Utils.findRequiredView(source, R.id.rl_account_money, "method 'onClick'");
        viewRlAccountMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AddDepositAccountActivity target = this.target;
        // Clearing the target first means the guard fires on any later call, before any view is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvDelete = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.tvBankName = null;
        target.etAccountName = null;
        target.tvMoney = null;
        target.tv_account_type = null;
        target.tv_currency = null;
        target.rl_currency = null;
        target.rl_account_type = null;

        // The constructor set all six stored views, so each is non-null on the first unbind;
        // removing the listener drops its reference to the activity.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvDelete.setOnClickListener(null);
        viewTvDelete = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
        viewTvBankName.setOnClickListener(null);
        viewTvBankName = null;
        viewRlCurrency.setOnClickListener(null);
        viewRlCurrency = null;
        viewRlAccountMoney.setOnClickListener(null);
        viewRlAccountMoney = null;
    }
}
