package com.veltenor.note.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

public class AlertDialogUtils {
    public static AlertDialog.Builder createBuilderFromResIds(Context context, int i, int i2) {
        // A resource id of 0 or below yields a null title or message, which createBuilder then
        // leaves unset.
        return createBuilder(context, i > 0 ? context.getResources().getString(i) : null, i2 > 0 ? context.getResources().getString(i2) : null);
    }

    /**
     * A null view is not attached, and the title is set only for a resource id above 0.
     */
    public static AlertDialog.Builder createViewBuilder(Context context, int i, View view2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (view2 != null) {
            builder.setView(view2);
        }
        if (i > 0) {
            builder.setTitle(i);
        }
        return builder;
    }

    /**
     * A null title or message leaves that part of the dialog unset.
     */
    public static AlertDialog.Builder createBuilder(Context context, String str, String str2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (str2 != null) {
            builder.setMessage(str2);
        }
        if (str != null) {
            builder.setTitle(str);
        }
        return builder;
    }

    // 消息内容按HTML解析
    public static AlertDialog.Builder createHtmlBuilder(Context context, String str, String str2,int style) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (str2 != null) {
            builder.setMessage(Html.fromHtml(str2));
        }
        if (str != null) {
            builder.setTitle(str);
        }
        return builder;
    }

    /**
     * Unlike createBuilderFromResIds, both ids go straight to getString, so each must name an
     * existing string resource.
     */
    public static Dialog showDialogFromResIds(Context context, int i, int i2) {
        return showDialog(context, context.getString(i), context.getString(i2));
    }

    public static Dialog showDialogWithButtonResIds(Context context, int i, int i2, int i3, DialogInterface.OnDismissListener onDismissListener) {
        return showDialogWithButton(context, context.getString(i), context.getString(i2), context.getString(i3), onDismissListener);
    }

    public static Dialog showDialog(Context context, String str, String str2) {
        return showDialogWithButton(context, str, str2, null, null);
    }

    /**
     * The dialog is cancelable by back and by touching outside. The button has no click listener,
     * so a click only closes the dialog.
     */
    public static Dialog showDialogWithButton(Context context, String str, String str2, String str3, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder createBuilder = createBuilder(context, str, str2);
        createBuilder.setCancelable(true);
        createBuilder.setPositiveButton(str3, null);
        Dialog show = createBuilder.show();
        show.setCanceledOnTouchOutside(true);
        // The dismiss listener is attached after show(), so it covers every later dismissal; null
        // leaves none.
        show.setOnDismissListener(onDismissListener);
        return show;
    }

}
