package com.cyvotia.app284646.feed.cache;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.cache.remote.RemoteCachePersistable;
import com.cyvotia.app284646.callback.ResultCallback;
import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.feed.loader.FeedResult;
import com.cyvotia.app284646.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Cache entry holding one parsed Feed. The feed is read from the cached file or fetched through
 * the owning cache's feed loader.
 */
public class CacheFeedRef extends RemoteCachePersistable {
	private FeedCache feedCache;

private Feed feed;

public final Feed getFeed() {
	return feed;
}

/**
 * FeedCache.put sets this before loading the entry. getStatus and fetch both read the feed loader
 * through it.
 */
protected final void setFeedCache(FeedCache feedCache) {
	this.feedCache = feedCache;
}

@Override
public final boolean isReady() {
	// Ready only once a feed has been parsed from the file or fetched.
	return feed != null;
}

@Override
public final boolean deleteFile(Context context, boolean ignoreTtl) {
	// Dropping the in-memory feed makes isReady false along with the file.
	feed = null;
	return super.deleteFile(context, ignoreTtl);
}

@Override
public final boolean save(Context context) {
	// Nothing is written here, so this always reports success.
	return true;
}

@Override
protected final int getStatus(Context context) {
	int returnCode;
	InputStream inputStream = null;
	File file = getFile(context);
	LoggerModule.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");
	if (file.exists()) {
		try {
			inputStream = new FileInputStream(file);
			// parse can return a feed with no items, so emptiness is checked next.
			feed = feedCache.getFeedLoader().getParser().parse(url, inputStream);
			if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
				//check if we need to ttl out
				long feedMaxLife = ModuleRegistry.getInstance().getConfigHolder().getProperties().getLong(
								"feed.max.life", -1);
				// A feed.max.life of zero or below (default -1) turns expiry off. The age is in
				// milliseconds. With 3600000 and a file modified two hours ago, 7200000 exceeds it
				// and the entry counts as expired.
				if (feedMaxLife > 0) {
					long lastModified = file.lastModified();
					if ((System.currentTimeMillis() - lastModified) > feedMaxLife) {
						// ttl'ed out
						returnCode = 256;
					}
					else
						returnCode = 16777233;
				}
				else
					returnCode = 16777233;
			}
			else
				// no entries
				returnCode = 268435457;
		}
		catch (FileNotFoundException e) {
			returnCode = 268435457;
			ErrorLogger.logError(e);
		}
		catch (SAXException e) {
			returnCode = 268435729;
			ErrorLogger.logError(e);
		}
		catch (DOMException e) {
			returnCode = 268435729;
			ErrorLogger.logError(e);
		}
		catch (ParserConfigurationException e) {
			returnCode = 268439569;
			ErrorLogger.logError(e);
		}
		catch (IOException e) {
			returnCode = 268435473;
			ErrorLogger.logError(e);
		}
		catch (Exception e)	{
			returnCode = 268435712;
			ErrorLogger.logError(e);
		}
		finally {
			// The stream is closed on every path, including after a parse failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ioe) {
					ErrorLogger.logError(ioe);
				}
			}
		}

	}
	else {
		LoggerModule.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
		returnCode = 268435457;
	}
	return returnCode;
}

@Override
protected final int fetch(Context context, ResultCallback listener) {
	int returnCode;
	if (feedCache.getFeedLoader() != null) {
		FeedResult result = (FeedResult)feedCache.getFeedLoader().load(context, this, listener);
		returnCode = result.getStatus();
		// The loader's own status stands when it returns no feed. A returned feed replaces that
		// status, depending on whether the feed has entries.
		if (result.getFeed() != null) {
			feed = result.getFeed();
			if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0)
				returnCode = 16777217;
			else
				returnCode = 268435729;
		}
	}
	else
		// no feed loader available
		returnCode = 268435713;

	return returnCode;
}
}
