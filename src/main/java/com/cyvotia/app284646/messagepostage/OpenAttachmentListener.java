package com.cyvotia.app284646.messagepostage;

import android.view.View;

/**
 * Listener for button which opens the chooser of the image attachment source
 */
final class OpenAttachmentListener implements View.OnClickListener {

    /**
     * Editor activity reference
     */
    private MessagePostageActivity activity;

    OpenAttachmentListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    /**
     * onCreateDialog builds the dialog on its first show; later shows reuse it.
     */
    public final void onClick(View v) {
        activity.showDialog(MessagePostageActivity.DIALOG_SELECT);
    }
}
