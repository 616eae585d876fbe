/*
 * Cancelling the dialog this listener is attached to closes the whole video activity.
 */
package com.cyvotia.app284646.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
    private VideoViewActivityNew activity;

    VideoCancelListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
