/*
 * Starts a post on click: it reads the editor text, shows the progress dialog, then runs a
 * background task with the activity's URI and attachment, which may be null. The outcome goes to a
 * result listener.
 */
package com.cyvotia.app284646.messagepostage;

import android.view.View;

/**
 * Listener for message submitting
 */
final class SubmitClickListener implements View.OnClickListener {

    /**
     * Editor activity reference
     */
    final MessagePostageActivity activity;

    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String text = activity.messageEditor.getText().toString();
        PostResultListener listener = new PostResultListener(this);

        activity.showDialog(MessagePostageActivity.DIALOG_PROGRESS);

        PostMessageTask task = new PostMessageTask(activity.postUri, text, activity.attachmentFile, listener);
        task.execute();
    }
}
