/*
 * Builds and shows platform AlertDialogs from either resource ids or plain strings. The builder
 * factories set only the parts they are given, and the show methods all funnel into
 * showDialogWithButton, which creates a cancelable dialog that also closes on an outside touch and
 * reports any dismissal to an optional listener.
 */
package com.veltenor.note.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

public class AlertDialogUtils {
    public static AlertDialog.Builder createBuilderFromResIds(Context context, int titleResId, int messageResId) {
        // A resource id of 0 or below counts as absent: it becomes null, and createBuilder then
        // leaves that title or message unset.
        return createBuilder(context, titleResId > 0 ? context.getResources().getString(titleResId) : null, messageResId > 0 ? context.getResources().getString(messageResId) : null);
    }

    public static AlertDialog.Builder createViewBuilder(Context context, int titleResId, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (view != null) {
            builder.setView(view);
        }
        if (titleResId > 0) {
            builder.setTitle(titleResId);
        }
        return builder;
    }

    public static AlertDialog.Builder createBuilder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (message != null) {
            builder.setMessage(message);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }

    // 消息内容按HTML解析
    public static AlertDialog.Builder createHtmlBuilder(Context context, String title, String message,int style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (message != null) {
            // Html.fromHtml turns the message markup into styled text before it is set.
            builder.setMessage(Html.fromHtml(message));
        }
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }

    public static Dialog showDialogFromResIds(Context context, int titleResId, int messageResId) {
        // Unlike createBuilderFromResIds, both ids are resolved directly, so each must name an
        // existing string resource.
        return showDialog(context, context.getString(titleResId), context.getString(messageResId));
    }

    public static Dialog showDialogWithButtonResIds(Context context, int titleResId, int messageResId, int buttonResId, DialogInterface.OnDismissListener onDismissListener) {
        return showDialogWithButton(context, context.getString(titleResId), context.getString(messageResId), context.getString(buttonResId), onDismissListener);
    }

    public static Dialog showDialog(Context context, String title, String message) {
        // No button text and no dismiss listener are passed on.
        return showDialogWithButton(context, title, message, null, null);
    }

    public static Dialog showDialogWithButton(Context context, String title, String message, String buttonText, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = createBuilder(context, title, message);
        builder.setCancelable(true);
        // A null click listener leaves the button with the default behaviour of closing the
        // dialog.
        builder.setPositiveButton(buttonText, null);
        // show() both creates and displays the dialog, so the settings below apply to a dialog
        // that is already visible.
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        // The listener runs on every dismissal, whether by the button, the back key or an outside
        // touch; null clears it.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

}
