/*
 * Enables the activity's submit button only while the message holds a non-whitespace character,
 * rechecking after every edit; the other two callbacks do nothing.
 */
package com.cyvotia.app284646.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for capturing message text changes
 */
final class MessageTextWatcher implements TextWatcher {

    /**
     * Editor activity reference
     */
    private MessagePostageActivity activity;

    MessageTextWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Does updating enabling submission button
     * @param s
     */
    public final void afterTextChanged(final Editable s) {
        String text = s.toString();
        // Trimming makes input like three spaces count as empty, which matches PostMessageTask's
        // constructor; it throws on blank messages.
        if(text != null && text.trim().length() != 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
