/*
 * Builds an ACTION_VIEW intent for a URL and starts it only when the package manager finds an
 * activity to handle it.
 */
package com.cyvotia.app284646.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlIntents {

	/**
	 * Returns false without starting anything when no activity can handle the URL.
	 */
	public static boolean openUrl(Context ctx, String url) {
		Intent i = buildViewIntent(ctx, url);
		boolean startingActivity;

		if (i != null) {
			ctx.startActivity(i);
			startingActivity = true;
		} else {
			startingActivity = false;
		}
		return startingActivity;
	}

	public static Intent buildViewIntent(final Context ctx, final String link) {
		Uri uri = Uri.parse(link);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		if (intent.resolveActivity(ctx.getPackageManager()) != null) {
			return intent;
		}
		return null;
	}
}
