/*
 * Dialog fragment that explains the rules of the training form: three text rows are filled with
 * two-colour HTML text, and an OK button closes it. The window is centred and sized to its
 * content, and both show methods swallow failures instead of crashing.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltenor.note.R;

/**
 * 调教规则弹窗
 */
public class TrainHelperDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_train_helper, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        TextView roleNameView = view.findViewById(R.id.tv_role_name);
        TextView replyView = view.findViewById(R.id.tv_reply_text);
        TextView symbolView = view.findViewById(R.id.tv_symbol);

        // Html.fromHtml renders each label in the dark colour and its explanation in the grey one;
        // the third row lists the placeholder codes, one per line through br tags.
        roleNameView.setText(Html.fromHtml("<html><font color='#262933'>他是谁：</font><font color='#9195a1'>选填，此处选择记账对象的角色姓名（例如：胡歌）。填写后，提交的回复内容将会成为角色专属！</font></html>"));
        replyView.setText(Html.fromHtml("<html><font color='#262933'>回复内容：</font><font color='#9195a1'>在触发了记账内容规则后就会根据算法回复一条回复内容</font></html>"));
        symbolView.setText(Html.fromHtml("<html><font color='#262933'>特殊代号：</font><font color='#9195a1'><br>%n：TA叫我什么<br>%o：我叫TA什么<br>%m：记账金额<br>%s：记账关键词</font></html>"));

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no dialog attached, as when the fragment is embedded in a layout, the window
        // settings and the cancelable flag are skipped.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //把属性设置给窗体
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_translucent);
    }

    /**
     * Queues a removal of this fragment before super.show queues its add, so an instance that is
     * already attached is removed and added again rather than added twice; any exception, such as
     * committing after state was saved, is printed and the dialog is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard for the transaction overload; -1 is returned instead of a back stack id when
     * showing fails.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
