/*
 * Builds and shows an AlertDialog from an optional title, message, custom view and up to two
 * buttons. Every overload forwards, directly or through another overload, to the eight-argument
 * showDialog and passes null for the parts it leaves out, so that method holds all the rules. The
 * dialog is created and shown at once, and no reference to it is returned.
 */
package com.evvenix.game.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

    public static void showDialog(Context context, String title,
            String message, DialogInterface.OnClickListener onOKListener,
            DialogInterface.OnClickListener onCancelListener) {
        showDialog(context, title, message, null, onOKListener, onCancelListener);
    }

    public static void showDialog(Context context, String message,
            DialogInterface.OnClickListener onOKListener,
            DialogInterface.OnClickListener onCancelListener) {
        showDialog(context, null, message, null, onOKListener,
                onCancelListener);
    }

    public static void showDialog(Context context, String message,
            DialogInterface.OnClickListener onOKListener, String onOkName,
            DialogInterface.OnClickListener onCancelListener, String onCancelName) {
        showDialog(context, null, message, null, onOKListener, onOkName, onCancelListener, onCancelName);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onOKListener,
            String onOkName, DialogInterface.OnClickListener onCancelListener, String onCancelName) {
        showDialog(context, title, message, null, onOKListener, onOkName, onCancelListener, onCancelName);
    }

    public static void showDialog(Context context, String title,
            String message, View view,
            DialogInterface.OnClickListener onOKListener,
            DialogInterface.OnClickListener onCancelListener) {
        showDialog(context, title, message, view, onOKListener, null, onCancelListener, null);
    }

    /**
     * A null or whitespace-only button label falls back to a fixed default text, so callers that
     * pass only listeners still get labelled buttons.
     */
    public static void showDialog(Context context, String title,
                                  String message, View view,
                                  DialogInterface.OnClickListener onOKListener,
                                  String ok, DialogInterface.OnClickListener onCancelListener, String cancel) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // An empty title is skipped like null, but an empty message is still set.
        if (title != null && title.length() > 0) {
            alert.setTitle(title);
        }
        if (message != null) {
            alert.setMessage(message);
        }
        if (view != null) {
            alert.setView(view);
        }
        // A null listener is how callers leave out a button; a label given without its listener is
        // ignored.
        if (onOKListener != null) {
            if (ok != null && ok.trim().length() != 0) {
                alert.setPositiveButton(ok, onOKListener);
            } else {
                // Default label used when ok is null or blank.
                alert.setPositiveButton("保存", onOKListener);
            }
        }
        if (onCancelListener != null) {
            if (cancel != null && cancel.trim().length() != 0) {
                alert.setNegativeButton(cancel, onCancelListener);
            } else {
                // Default label used when cancel is null or blank.
                alert.setNegativeButton("退出", onCancelListener);
            }
        }
        alert.create().show();
    }
}
