/*
 * Closes an outcome dialog when its neutral button is pressed; the click handler never uses the
 * stored activity reference.
 */
package com.cyvotia.app284646.messagepostage;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private MessagePostageActivity activity;

    DismissDialogListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
