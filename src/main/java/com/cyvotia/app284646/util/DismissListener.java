/*
 * Dialog button listener that dismisses the dialog on any button click; ErrorDialog uses it for
 * its OK button.
 */
package com.cyvotia.app284646.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    private Callback callback;

    DismissListener() {
        this.callback = null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
