/*
 * ButterKnife view binding for GroupChatActivity: it looks up each annotated view by id, assigns
 * it to the matching field, and clears those fields again on unbind.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class GroupChatActivity_ViewBinding implements Unbinder {
    private GroupChatActivity activity;

    @UiThread
    public GroupChatActivity_ViewBinding(GroupChatActivity target) {
        // With no source view given, the window's decor view is used as the root for the id
        // lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupChatActivity_ViewBinding(GroupChatActivity target, View source) {
        this.activity = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has the
        // wrong type, and the description names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tv_chat_name, "field 'tvChatName'", TextView.class);
        target.tvChatLimit = Utils.findRequiredViewAsType(source, R.id.tv_chat_limit, "field 'tvChatLimit'", TextView.class);
        target.tvChatBg = Utils.findRequiredViewAsType(source, R.id.tv_chat_bg, "field 'tvChatBg'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.clDataManager = Utils.findRequiredViewAsType(source, R.id.cl_data_manager, "field 'clDataManager'", ConstraintLayout.class);
        target.tvReminderTime = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time, "field 'tvReminderTime'", TextView.class);
        target.tvReminderRepeat = Utils.findRequiredViewAsType(source, R.id.tv_reminder_repeat, "field 'tvReminderRepeat'", TextView.class);
        target.tvAccountReminder = Utils.findRequiredViewAsType(source, R.id.tv_account_reminder, "field 'tvAccountReminder'", TextView.class);
        target.tv_logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tv_logout'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupChatActivity target = this.activity;
        // A second unbind call throws, because the first call clears the stored activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Clearing the fields lets the views be released together with the layout.
        target.recyclerView = null;
        target.tvChatName = null;
        target.tvChatLimit = null;
        target.tvChatBg = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.clDataManager = null;
        target.tvReminderTime = null;
        target.tvReminderRepeat = null;
        target.tvAccountReminder = null;
        target.tv_logout = null;
        target.nestedScrollView = null;
    }
}
