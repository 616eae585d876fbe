/*
 * Shows one album image once its load is reported. On a message, it fetches the entry for imageKey
 * from the app's image cache and loads its drawable. It then flips the ViewFlipper to the image
 * child with its caption, or to the fallback child. The last drawable is kept in a static field so
 * recycleBitmap can free its bitmap.
 */
package com.cyvotia.app284646.gallery.slider;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.activity.BaseActivity;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.image.cache.ImageCacheRef;
import com.cyvotia.app284646.messaging.MessageHandler;
import com.cyvotia.app284646.ui.SafeBitmapDrawable;

/**
 * Works as a MessageHandler for the activity; the message's contents are never read.
 */
public final class AlbumImagePresenter implements MessageHandler
{
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageKey;
	private String caption;

	/**
	 * Static and shared by all instances. Each handled message replaces the drawable loaded by any
	 * other instance, and recycleBitmap acts on whichever came last.
	 */
	private static SafeBitmapDrawable lastBitmap;

	/**
	 * @param flipper       the flipper containing the view (required)
	 * @param imageView     the view the image should be loaded into (required)
	 * @param captionView   view which stores the image caption (required if a caption is displayed)
	 * @param imageKey      the image to load (required)
	 * @param caption	    text to display as the image caption (optional)
	 */
	public AlbumImagePresenter(final ViewFlipper flipper, final ImageView imageView, final TextView captionView, final String imageKey, final String caption)
	{
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageKey = imageKey;
		this.caption = caption;
	}

	@Override
	public void handleMessage(BaseActivity activity, Message message)
	{
		LoggerModule.getLogger().info("Image [" + imageKey + "] loaded");

		// The cast expects the image cache to return ImageCacheRef entries; any other kind throws
		// ClassCastException.
		final ImageCacheRef imageRef = (ImageCacheRef)ModuleRegistry.getInstance().getImageModule().getImageCache().get(imageKey);
		// A cache miss clears lastBitmap, so the drawable of an image loaded earlier is not shown
		// with this caption.
		lastBitmap = imageRef != null ? imageRef.loadDrawable(activity) : null;

		//Flip "views" while we load images
		final int childIndex;
		// Child 1 shows the image and child 2 is shown when there is no usable drawable, so the
		// flipper needs at least three children.
		if ((lastBitmap != null) && !lastBitmap.isBitmapRecycled())
		{
			this.imageView.setImageDrawable(lastBitmap);
			childIndex = 1;
			// A null captionView skips the caption; on the fallback path the caption text is left
			// as it was.
			if (captionView != null)
			{
				this.captionView.setText(caption);
			}
		}
		else
		{
			LoggerModule.getLogger().warn("No valid reference for image [" + imageKey + "]");
			childIndex = 2;
		}

		// Child 0 is never chosen here, so it shows only until the first message arrives.
		this.flipper.setDisplayedChild(childIndex);
	}

	public static void recycleBitmap()
	{
		// Does nothing when no drawable has been loaded; System.gc is only a request to the
		// runtime.
		if (lastBitmap != null)
		{
			// lastBitmap stays set after this call. The isBitmapRecycled check in handleMessage
			// then refuses it.
			lastBitmap.getBitmap().recycle();
			//Clean out any references to the recycled bitmap as well
			System.gc();
		}
	}
}
