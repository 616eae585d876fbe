/*
 * SlidingDrawer that logs every touch event it handles and always reports the event as consumed.
 * Interception is left entirely to the base class.
 */
package com.cyvotia.app284646.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app284646.components.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer {
        
        public CustomSlidingDrawer(Context context, AttributeSet attrs,
                        int defStyle) {
                super(context, attrs, defStyle);
        }

        public CustomSlidingDrawer(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
                // Only delegates, so the interception behaviour is exactly SlidingDrawer's.
                return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // The drawer's own touch handling slides it; every event is still reported as
                // handled.
                LoggerModule.getLogger().info("CustomSlidingDrawer touched");
                // The log line is written for each event, including every move during a drag.
                super.onTouchEvent(event);

                return true; 
        }
}
