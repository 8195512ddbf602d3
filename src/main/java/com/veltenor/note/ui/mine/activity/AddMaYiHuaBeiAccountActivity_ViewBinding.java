/*
 * ButterKnife binding for the account screen. The constructor finds each annotated view in the
 * given root, assigns it to the activity's field, and gives the eight clickable views a
 * DebouncingOnClickListener that forwards to the activity's single onClick method. The clickable
 * views are also kept in their own fields so that unbind can detach their listeners after clearing
 * the activity's view fields. A binding can be unbound only once.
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

public class AddMaYiHuaBeiAccountActivity_ViewBinding implements Unbinder {
    private AddMaYiHuaBeiAccountActivity target;

    private View viewTvDelete;

    private View viewIvClose;

    private View viewRlCreditMoney;

    private View viewRlCurrency;

    private View viewRlDebtMoney;

    private View viewRlBillDay;

    private View viewRlPayDay;

    private View viewTvSave;

    @UiThread
    public AddMaYiHuaBeiAccountActivity_ViewBinding(AddMaYiHuaBeiAccountActivity target) {
        // Uses the window's decor view as the lookup root, so views are found only once the
        // activity's content view is in place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddMaYiHuaBeiAccountActivity_ViewBinding(final AddMaYiHuaBeiAccountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the root. The description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        viewTvDelete = view;
        // ButterKnife's debouncing ignores further clicks on debounced views until a reset posted
        // to the main thread runs, so a quick double tap on save or delete reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are found and cast in one step, so a view of the wrong class
        // in the layout fails here rather than at first use.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
        target.tvCreditMoney = Utils.findRequiredViewAsType(source, R.id.tv_credit_money, "field 'tvCreditMoney'", TextView.class);
        target.tvDebtMoney = Utils.findRequiredViewAsType(source, R.id.tv_debt_money, "field 'tvDebtMoney'", TextView.class);
        target.tvBillDay = Utils.findRequiredViewAsType(source, R.id.tv_bill_day, "field 'tvBillDay'", TextView.class);
        target.tvPayDay = Utils.findRequiredViewAsType(source, R.id.tv_pay_day, "field 'tvPayDay'", TextView.class);
        target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
        target.tv_currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tv_currency'", TextView.class);
        // rl_currency is both a field and a click target, so it is cast into the activity field
        // and also kept in viewRlCurrency.
        view = Utils.findRequiredView(source, R.id.rl_currency, "field 'rl_currency' and method 'onClick'");
        target.rl_currency = Utils.castView(view, R.id.rl_currency, "field 'rl_currency'", RelativeLayout.class);
        viewRlCurrency = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rl_account_type = Utils.findRequiredViewAsType(source, R.id.rl_account_type, "field 'rl_account_type'", RelativeLayout.class);
        // iv_close and the rows below have no field in the activity. The binding keeps them only
        // so that unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_credit_money, "method 'onClick'");
        viewRlCreditMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_debt_money, "method 'onClick'");
        viewRlDebtMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bill_day, "method 'onClick'");
        viewRlBillDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pay_day, "method 'onClick'");
        viewRlPayDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddMaYiHuaBeiAccountActivity target = this.target;
        // target doubles as the bound flag: it is nulled before anything else, so a second unbind
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDelete = null;
        target.tvTitle = null;
        target.etAccountName = null;
        target.tvCreditMoney = null;
        target.tvDebtMoney = null;
        target.tvBillDay = null;
        target.tvPayDay = null;
        target.tv_account_type = null;
        target.tv_currency = null;
        target.rl_currency = null;
        target.rl_account_type = null;

        // Each anonymous listener holds the activity. Removing the listeners stops a view that
        // outlives the activity from keeping it reachable.
        viewTvDelete.setOnClickListener(null);
        viewTvDelete = null;
        viewRlCurrency.setOnClickListener(null);
        viewRlCurrency = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewRlCreditMoney.setOnClickListener(null);
        viewRlCreditMoney = null;
        viewRlDebtMoney.setOnClickListener(null);
        viewRlDebtMoney = null;
        viewRlBillDay.setOnClickListener(null);
        viewRlBillDay = null;
        viewRlPayDay.setOnClickListener(null);
        viewRlPayDay = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
