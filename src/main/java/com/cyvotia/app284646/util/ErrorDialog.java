/*
 * Shows a non-cancelable error alert with the given text and an OK button that dismisses it.
 */
package com.cyvotia.app284646.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.logging.ErrorLogger;

public final class ErrorDialog {
    public static final void showError(Context context, CharSequence text){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            
            builder.setMessage(text)
            .setTitle("Error")
            .setIcon(R.drawable.error)
            .setCancelable(false)
            .setPositiveButton("OK", new DismissListener());
            AlertDialog alert = builder.create();
            alert.show();
        }catch(Exception e){
            // Failures while building or showing the dialog, for example from a context that
            // cannot host a window, are logged instead of thrown.
            ErrorLogger.logError(e);
        }
    }
}
