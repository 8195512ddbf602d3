/*
 * Shows a bottom sheet with a horizontal list of paid stamps, and routes taps on a stamp or on a
 * "more" control to a listener. The dialog keeps one mails list and passes it to the adapter in
 * onCreate, so setMails clears and refills that list and then notifies the adapter. setMails can
 * run before or after onCreate. Before it, only the list is filled, and onCreate sets the more
 * control's visibility from it. After it, the adapter and the more control are updated directly.
 * When the list is empty, the adapter shows an inflated empty view whose own more control also
 * calls onMore.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.adapter.PaidStampAdapter;
import com.veltenor.note.ui.mine.bean.Mail;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MailStampDialog extends Dialog {
    /**
     * Both callbacks are optional for the dialog: every click handler checks the listener for null
     * before calling it.
     */
    public interface OnStampActionListener {
        /**
         * 点击更多
         */
        void onMore();

        /**
         * 点击邮票
         *
         * @param mail 数据
         */
        void onStampClick(Mail mail);
    }

    /**
     * Passed to the adapter in onCreate; setMails mutates it in place and never reassigns it.
     */
    private List<Mail> mails = new ArrayList<>();
    private PaidStampAdapter adapter;
    private OnStampActionListener listener;
    /**
     * Null until onCreate runs, which is why setMails checks it before changing visibility.
     */
    private TextView moreView;

    public MailStampDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
    }

    /**
     * Wired to the more control inside the adapter's empty view.
     */
    private void onMoreClick(View view) {
        if (null != listener) {
            listener.onMore();
        }
    }

    /**
     * Wired to the more control in the dialog's own layout; it reports the same onMore as the
     * empty-view control.
     */
    private void onEmptyMoreClick(View view) {
        if (null != listener) {
            listener.onMore();
        }
    }

    /**
     * Reads the tapped item from the adapter's data by position and casts it to Mail before
     * passing it on.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (null != listener) {
            listener.onStampClick((Mail) adapter.getData().get(position));
        }
    }

    /**
     * A null argument is treated like an empty list. Example: passing two stamps shows the more
     * control; passing null afterwards clears both entries and hides it.
     */
    public void setMails(@Nullable List<Mail> mails) {
        this.mails.clear();
        if (null != mails) {
            this.mails.addAll(mails);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        // The more control shows only when at least one stamp exists. When the list is empty, the
        // adapter's empty view supplies its own more control instead.
        if (null != this.mails && this.mails.size() > 0) {
            if (null != moreView) {
                moreView.setVisibility(View.VISIBLE);
            }
        }else {
            if (null != moreView) {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(OnStampActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mail_stamp);
        RecyclerView recyclerView = findViewById(R.id.rv_mail_stamps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 32dp of spacing, converted to pixels, between the horizontal items, with a white
        // colour.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(32.0F), 0, Color.parseColor("#ffffff")));
        adapter = new PaidStampAdapter(mails);
        recyclerView.setAdapter(adapter);

        // Inflated with no parent because it is handed to the adapter as its empty view; its image
        // is hidden and its text is fixed.
        View emptyView = View.inflate(getContext(), R.layout.empty_mail_stamp, null);
        emptyView.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) emptyView.findViewById(R.id.tv_desc)).setText("昂，你一张邮票都没有诶");
        emptyView.findViewById(R.id.tv_more).setOnClickListener(this::onMoreClick);

        adapter.setEmptyView(emptyView);
        moreView = findViewById(R.id.tv_more);
        // Mirrors the visibility rule in setMails, which covers mails that were set before the
        // dialog was created.
        if (null != mails && mails.size() > 0) {
            moreView.setVisibility(View.VISIBLE);
        }else {
            moreView.setVisibility(View.GONE);
        }
        moreView.setOnClickListener(this::onEmptyMoreClick);
        adapter.setOnItemClickListener(this::onItemClick);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
