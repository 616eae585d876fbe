/*
 * Click handler that acts as a back press only while the video activity's controls are showing;
 * taps while they are hidden do nothing.
 */
package com.cyvotia.app284646.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    CloseClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.controlsVisible)
            activity.onBackPressed();
    }
}
