/*
 * Animation listener that hides one view once its animation ends; start and repeat are ignored, so
 * the view stays visible while the animation runs.
 */
package com.cyvotia.app284646.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Counterpart of VisibilityAnimationListener: once the fade-out or slide-away animation has run,
 * the view is hidden.
 */
final class FadeOutListener implements Animation.AnimationListener {
    private BaseActivity activity;
    private View view;

    FadeOutListener(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * GONE, not INVISIBLE: the hidden view also gives up its layout space.
     */
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
        // ignore
    }

    public final void onAnimationStart(Animation animation) {
        // ignore
    }
}
