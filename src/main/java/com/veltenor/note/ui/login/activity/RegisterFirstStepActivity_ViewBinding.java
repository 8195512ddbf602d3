/*
 * Binds the register screen's views into the activity's fields by resource id and clears them
 * again on unbind. The activity's ButterKnife.bind call returns an instance of this class, and its
 * onDestroy calls unbind once.
 */
package com.veltenor.note.ui.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class RegisterFirstStepActivity_ViewBinding implements Unbinder {

    private RegisterFirstStepActivity target;

    @UiThread
    public RegisterFirstStepActivity_ViewBinding(RegisterFirstStepActivity target) {
        // Uses the window's decor view as the root to search, so any view in the inflated layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterFirstStepActivity_ViewBinding(RegisterFirstStepActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the layout or has the
        // wrong type, naming the field in the message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivWxRegister = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'ivWxRegister'", ImageView.class);
        target.ivQQRegister = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQRegister'", ImageView.class);
        target.ivSinaRegister = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'ivSinaRegister'", ImageView.class);
        target.llMobile = Utils.findRequiredViewAsType(source, R.id.ll_mobile, "field 'llMobile'", LinearLayout.class);
        target.tvAreaNumber = Utils.findRequiredViewAsType(source, R.id.tv_area_number, "field 'tvAreaNumber'", TextView.class);
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
        target.ivMobileClear = Utils.findRequiredViewAsType(source, R.id.iv_mobile_clear, "field 'ivMobileClear'", ImageView.class);
        target.llQQ = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQQ'", LinearLayout.class);
        target.llSina = Utils.findRequiredViewAsType(source, R.id.ll_sina, "field 'llSina'", LinearLayout.class);
        target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        // This view is looked up without a type, since the field is declared as a plain View.
        target.agreementParentView = Utils.findRequiredView(source, R.id.ll_agreement, "field 'agreementParentView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterFirstStepActivity target = this.target;
        // A second unbind call throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so unbind cannot run twice on the same
        // activity.
        this.target = null;

        // Every bound field is set back to null, and the activity no longer holds its views after
        // onDestroy.
        target.ivBack = null;
        target.ivWxRegister = null;
        target.ivQQRegister = null;
        target.ivSinaRegister = null;
        target.llMobile = null;
        target.tvAreaNumber = null;
        target.etMobile = null;
        target.btnGetCode = null;
        target.ivMobileClear = null;
        target.llQQ = null;
        target.llSina = null;
        target.ivAgreement = null;
        target.tvAgreement = null;
        target.agreementParentView = null;
    }
}
