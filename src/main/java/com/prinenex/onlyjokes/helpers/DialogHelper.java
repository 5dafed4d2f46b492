/*
 * Shows a one-button alert with a title and a message.
 */
package com.prinenex.onlyjokes.helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    public static void simpleAlertDialog(Context context, String title, String message) {
        // A null listener still closes the dialog when OK is tapped.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
