/*
 * Shows one message naming the current default currency, built in onCreateView from the name given
 * to setCurrencyName; it offers no action besides closing.
 */
package com.veltenor.note.ui.mine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;

/**
 * Tells the user that the default currency can't be switched yet: local changes still wait to be
 * pushed (see UserSettingManager.isExchangeCurrencyEnabled). Both buttons close it.
 */
public class CheckEnableExchangeCurrencyDialog extends DialogFragment {

    private String currencyName = "";

    public void setCurrencyName(String currencyName) {
        // Null becomes empty so the message never shows "null"; call this before the view is
        // created, because the text is built only once.
        this.currencyName = currencyName == null ? "" : currencyName;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_message))
                .setText("当前本位币为" + currencyName + "，还有数据正在等待同步，同步完成后才能切换本位币");
        // Both buttons only dismiss, so the host gets no callback whichever one is pressed.
        view.findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_positive).setOnClickListener(v -> dismiss());
        return view;
    }
}
