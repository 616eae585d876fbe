/*
 * Single callback that receives a link URL to act on.
 */
package com.cyvotia.app284646.link;

public interface UrlHandler {
	void handleUrl(String url);
}
