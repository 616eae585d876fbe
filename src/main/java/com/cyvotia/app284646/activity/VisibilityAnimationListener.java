/*
 * Makes the view visible when its animation starts so the animation can be seen; end and repeat
 * events leave the view as it is.
 */
package com.cyvotia.app284646.activity;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    private VideoViewActivityNew activity;
    private View view;

    VisibilityAnimationListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        // ignore;
    }

    public final void onAnimationRepeat(Animation animation) {
        // ignore
    }

    public final void onAnimationStart(Animation animation) {
        // Done at the start rather than the end, because a view that is GONE or INVISIBLE would
        // hide the whole animation.
        view.setVisibility(View.VISIBLE);
    }
}
