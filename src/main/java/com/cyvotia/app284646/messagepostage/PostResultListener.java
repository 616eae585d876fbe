/*
 * Handles the posting outcome by closing the progress dialog shown at submit and opening the
 * success or failure dialog. It reaches the activity through the submit listener's field.
 */
package com.cyvotia.app284646.messagepostage;

/**
 * Listener for message post
 */
final class PostResultListener implements PostResultCallback {

    /**
     * Submission listener holding the editor activity
     */
    private SubmitClickListener submitListener;

    PostResultListener(SubmitClickListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onSuccess() {
        // removeDialog discards the managed progress dialog, so the next submission makes
        // onCreateDialog build it anew.
        submitListener.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
        submitListener.activity.showDialog(MessagePostageActivity.DIALOG_SUCCESS);
    }

    @Override
    public final void onFailure() {
        submitListener.activity.removeDialog(MessagePostageActivity.DIALOG_PROGRESS);
        submitListener.activity.showDialog(MessagePostageActivity.DIALOG_FAILURE);
    }
}
