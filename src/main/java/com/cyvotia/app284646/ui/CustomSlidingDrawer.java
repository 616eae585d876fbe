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
                // Interception is left as SlidingDrawer does it.
                return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // Returns true for every event without calling the superclass, so the drawer's own
                // touch handling never runs here.
                LoggerModule.getLogger().info("CustomSlidingDrawer touched");

                return true; 
        }
}
