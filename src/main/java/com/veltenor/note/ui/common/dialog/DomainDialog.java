/*
 * Centered dialog for changing the API base address at runtime. Choosing a radio button fills the
 * text field with one of two fixed addresses, which the user may still edit, and submit applies
 * the trimmed text. Applying sets ApiConfig's base URL, resets the shared RetrofitClient and
 * stores the value under "domain" in the "global" preferences.
 */
package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.utils.ApiConfig;

public class DomainDialog extends Dialog {

    public DomainDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
    }

    public DomainDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_domain);

        final EditText domainEdit = (EditText) findViewById(R.id.et_domain);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_domain);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_test selects the first address; every other checked id selects the
                // second.
                if (checkedId == R.id.rb_test) {
                    domainEdit.setText("https://api-dev.xinghe.example");
                } else {
                    domainEdit.setText("https://api.xinghe.example");
                }
                // Puts the cursor at the end; the fixed addresses have no surrounding spaces, so
                // the trimmed length equals the full length.
                domainEdit.setSelection(domainEdit.getText().toString().trim().length());
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(view -> saveDomain(domainEdit, view));
        findViewById(R.id.btn_close).setOnClickListener(this::closeDialog);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.CENTER);
        }
    }

    private void saveDomain(EditText domainEdit, View view) {
        // Dismisses before reading the field, so the dialog closes even when nothing is applied.
        dismiss();
        String domain = domainEdit.getText().toString().trim();
        // An empty or whitespace-only entry leaves the current base URL and the stored value
        // unchanged.
        if (!TextUtils.isEmpty(domain)) {
            // The base URL is set before the client reset, and the value is persisted last.
            ApiConfig.setBaseUrl(domain);
            RetrofitClient.getInstance().reset();
            SpUtils.getInstance("global").putString("domain", domain);
        }
    }

    private void closeDialog(View view) {
        dismiss();
    }

}
