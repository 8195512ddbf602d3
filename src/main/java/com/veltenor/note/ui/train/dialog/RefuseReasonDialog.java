package com.veltenor.note.ui.train.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Why a reviewer refuses a reply: one of the server's reasons (id to text), the card's earlier reason
 * chosen at first. Confirming hands over the chosen reason's id.
 */
public class RefuseReasonDialog extends CommonDialogFragment {

    public interface Callback {
        void onReasonSubmitted(String reasonId);
    }

    private Callback callback;
    private final Map<String, String> reasons = new LinkedHashMap<>();
    private String selectedId;
    private RadioGroup reasonGroup;

    public RefuseReasonDialog() {
    }

    public RefuseReasonDialog(Callback callback) {
        this.callback = callback;
    }

    public void setRejectReasons(Map<String, String> reasons, String selectedId) {
        this.reasons.clear();
        if (reasons != null) {
            this.reasons.putAll(reasons);
        }
        this.selectedId = selectedId;
        if (reasonGroup != null) {
            fillReasons();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_list;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择拒绝原因");
        view.findViewById(R.id.rv_options).setVisibility(View.GONE);
        reasonGroup = view.findViewById(R.id.rg_reason);
        reasonGroup.setVisibility(View.VISIBLE);
        fillReasons();
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    private void fillReasons() {
        reasonGroup.removeAllViews();
        for (Map.Entry<String, String> reason : reasons.entrySet()) {
            RadioButton button = new RadioButton(reasonGroup.getContext());
            button.setId(View.generateViewId());
            button.setText(reason.getValue());
            button.setTag(reason.getKey());
            reasonGroup.addView(button);
            if (TextUtils.equals(reason.getKey(), selectedId)) {
                reasonGroup.check(button.getId());
            }
        }
    }

    private void confirm() {
        View checked = reasonGroup.findViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.show("请选择拒绝原因");
            return;
        }
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onReasonSubmitted((String) checked.getTag());
        }
    }

    @Override
    public void release() {
        reasonGroup = null;
    }
}
