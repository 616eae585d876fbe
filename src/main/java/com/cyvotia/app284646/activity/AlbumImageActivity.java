/*
 * Shows one album image full-screen with its caption. onCreate reads the "url" and "caption"
 * extras and builds an AlbumImagePresenter over the flipper, image and caption views. It then asks
 * the image cache to load the url through an AlbumImageLoadCallback bound to this activity.
 * Handler messages with code 10002 go to the presenter, and onDestroy frees the bitmap through the
 * presenter's static recycleBitmap.
 */
package com.cyvotia.app284646.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.gallery.listener.AlbumImageLoadCallback;
import com.cyvotia.app284646.gallery.slider.AlbumImagePresenter;
import com.cyvotia.app284646.components.LoggerModule;

public class AlbumImageActivity extends BaseActivity {

	private AlbumImageLoadCallback imageListener;
	
	private AlbumImagePresenter imagePresenter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.album_image_view);

		final ViewFlipper container = (ViewFlipper) findViewById(R.id.album_content_flipper);

		final ImageView image = (ImageView) findViewById(R.id.album_image);
		final TextView caption = (TextView) findViewById(R.id.album_caption);
		container.setDisplayedChild(0);

		// getExtras() is assumed non-null here, so an intent without extras throws before the
		// presenter is built.
		final String url = getIntent().getExtras().getString("url");
		final String cap = getIntent().getExtras().getString("caption");
		if (imagePresenter != null){
			LoggerModule.getLogger().debug("Disposing image");
			AlbumImagePresenter.recycleBitmap();
		}
		
		// create the presenter
		imagePresenter = new AlbumImagePresenter(container, image, caption, url, cap);
		// create the listener that sends updates to the presenter
		imageListener = new AlbumImageLoadCallback(this);
		// ask for the image
		ModuleRegistry.getInstance().getImageModule().getImageCache().loadItem(url, imageListener);

	}
	
	@Override
	protected final void handleMessage(final Message msg) {
		// Only code 10002 reaches the presenter, and every other code is ignored. The presenter is
		// assigned before the load request is made, so a reply to that request finds it set.
		if(msg.what == 10002){
			imagePresenter.handleMessage(this, msg);
		}
	}
	
	/**
	 * Clean up the memory
	 */
	@Override
	protected void onDestroy() {
		// The bitmap is recycled before super.onDestroy runs.
		if (imagePresenter != null){
			LoggerModule.getLogger().debug("Disposing image");
			AlbumImagePresenter.recycleBitmap();
		}
		super.onDestroy();
	}
}
