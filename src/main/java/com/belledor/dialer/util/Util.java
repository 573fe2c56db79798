/*
 * Shows a themed confirmation dialog with continue and cancel buttons.
 */
package com.belledor.dialer.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.belledor.dialer.R;

public class Util {

    /**
     * Both buttons share one listener, so it must tell them apart by the which argument it
     * receives: positive or negative button.
     */
    public static void showDialogOK(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Dialog_River_shield))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.but_continue), listener)
                .setNegativeButton(context.getString(R.string.but_cancel), listener)
                .create()
                .show();
    }

}
