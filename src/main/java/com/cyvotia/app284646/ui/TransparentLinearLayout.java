package com.cyvotia.app284646.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app284646.AttrIds;

/**
 * A LinearLayout whose background is drawn with a given alpha, where 0 is
 * completely transparent and 255 is completely opaque.
 */
public class TransparentLinearLayout extends LinearLayout {

    private int alpha = 0xFF;

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Read the alpha from the layout attributes, defaulting to opaque.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.ids);
        // Index 0 is the first attribute in AttrIds.ids; 0xFF keeps the
        // background opaque.
        this.alpha = typedArray.getInteger(0, 0xFF);
        // The TypedArray must be recycled once it has been read.
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            // Applied on every dispatchDraw; setAlpha changes the background drawable itself.
            background.setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }

}
