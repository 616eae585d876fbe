package com.cyvotia.app284646.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that notifies an OnLayoutListener
 * after each layout pass.
 */
public class CustomImageView extends ImageView {
    
    /**
     * Holds the last bounds reported with changed set; it is updated only while a listener is set.
     */
    private final Rect bounds;
    private OnLayoutListener listener;
    
    /**
     * Constructs a CustomImageView with the given
     * Context and AttributeSet.
     * @param context Context to use when constructing
     * the ImageView.
     * @param attrs AttributeSet to use when constructing
     * the ImageView.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bounds = new Rect();
    }
    
    /**
     * Constructs a CustomImageView with the given
     * Context, AttributeSet, and style.
     * @param context Context to use when constructing
     * the ImageView.
     * @param attrs AttributeSet to use when constructing
     * the ImageView.
     * @param defStyle style to use when constructing the
     * ImageView.
     */
    public CustomImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.bounds = new Rect();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        if (listener != null) {
            
            // Bounds are copied only when position or size changed; otherwise the previous values
            // remain.
            if (changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            
            // Runs after the superclass layout on every pass, whether or not anything changed.
            listener.onLayout();
        }
    }
    
    /**
     * Sets the OnLayoutListener of the CustomImageView.
     * @param listener listener to notify after each layout pass
     */
    public final void setOnLayoutListener(OnLayoutListener listener) {
        // Passing null removes the listener and stops bounds tracking.
        this.listener = listener;
    }
    
    /**
     * Listener notified when a CustomImageView has been laid out.
     */
    public interface OnLayoutListener {
        
        /**
         * Called at the end of 'onLayout(...)'.
         */
        public void onLayout();
        
    }
}
