package com.lanrinia.world.lsedit.common;

import android.app.AlertDialog;
import android.content.Context;

public class CommonFunction {

    /** Shows the message in an alert with an OK button. */
    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
