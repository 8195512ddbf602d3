/*
 * Wires the credit-account screen's layout to AddCreditAccountActivity. Each view is looked up by
 * id under a root view, cast, and stored in the activity's fields. Nine clickable views get a
 * listener that forwards to the activity's onClick. The binding keeps its own references to those
 * nine views so unbind can detach their listeners after clearing the activity's fields, and unbind
 * may run only once.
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

public class AddCreditAccountActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here; unbind sets this to null, and that null is how a
     * second unbind is detected.
     */
    private AddCreditAccountActivity target;

    /**
     * Clickable views kept so unbind can remove their listeners. The four row layouts (credit
     * money, debt money, bill day, pay day) have no activity field and are reachable only through
     * these.
     */
    private View viewTvBack;
    private View viewTvDelete;
    private View viewTvSave;
    private View viewTvBankName;
    private View viewRlCurrency;
    private View viewRlCreditMoney;
    private View viewRlDebtMoney;
    private View viewRlBillDay;
    private View viewRlPayDay;

    @UiThread
    public AddCreditAccountActivity_ViewBinding(AddCreditAccountActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCreditAccountActivity_ViewBinding(final AddCreditAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the description string if the id is
        // absent, and castView throws if the view is not a TextView, so a layout mismatch fails
        // here rather than later as a null field.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // DebouncingOnClickListener drops a further click that arrives before its reset runs on
        // the main thread, so a double tap calls onClick once; every click here goes to the
        // activity's single onClick, which tells them apart by view id.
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
        // The title has no click handler, so it uses the one-step typed lookup and gets no binding
        // field.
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
        target.tvCreditMoney = Utils.findRequiredViewAsType(source, R.id.tv_credit_money, "field 'tvCreditMoney'", TextView.class);
        target.tvDebtMoney = Utils.findRequiredViewAsType(source, R.id.tv_debt_money, "field 'tvDebtMoney'", TextView.class);
        target.tvBillDay = Utils.findRequiredViewAsType(source, R.id.tv_bill_day, "field 'tvBillDay'", TextView.class);
        target.tvPayDay = Utils.findRequiredViewAsType(source, R.id.tv_pay_day, "field 'tvPayDay'", TextView.class);
        target.tv_currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tv_currency'", TextView.class);
        target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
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
        // Bound for the click only: the description names only the method, and nothing is written
        // into the activity.
        view = Utils.findRequiredView(source, R.id.rl_credit_money, "method 'onClick'");
        viewRlCreditMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_debt_money, "method 'onClick'");
        viewRlDebtMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bill_day, "method 'onClick'");
        viewRlBillDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pay_day, "method 'onClick'");
        viewRlPayDay = view;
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
        // The target is read into a local and the field nulled before any other work, so a
        // repeated unbind throws instead of clearing views twice.
        AddCreditAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every activity field the constructor filled, including tvTitle and the
        // non-clickable layouts, so the activity holds no bound views afterwards.
        target.tvBack = null;
        target.tvDelete = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.tvBankName = null;
        target.etAccountName = null;
        target.tvCreditMoney = null;
        target.tvDebtMoney = null;
        target.tvBillDay = null;
        target.tvPayDay = null;
        target.tv_currency = null;
        target.tv_account_type = null;
        target.rl_currency = null;
        target.rl_account_type = null;

        // The constructor sets all nine stored views, so none is null on the first call; detaching
        // each listener drops the view's reference to the activity before the binding's own
        // reference is cleared.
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
        viewRlCreditMoney.setOnClickListener(null);
        viewRlCreditMoney = null;
        viewRlDebtMoney.setOnClickListener(null);
        viewRlDebtMoney = null;
        viewRlBillDay.setOnClickListener(null);
        viewRlBillDay = null;
        viewRlPayDay.setOnClickListener(null);
        viewRlPayDay = null;
    }
}
