/*
 * Holds cache entries in access order and trims them on a timer. init binds a main-looper Handler
 * and starts the reaper, which then runs every reapCycle ms. pause saves every entry and cancels
 * the reaper; resume restarts it. Each put stamps the time the TTL is measured from, and get fills
 * misses through the factory. The maps are guarded by the object's lock, while saving and file
 * deletion run outside it.
 */
package com.cyvotia.app284646.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps CacheEntry objects by key, least recently used first. Every reap cycle drops the entries
 * older than the default TTL, then the least recently used ones while the count passes the
 * maximum capacity or the files together pass the maximum bytes; each limit applies only when
 * above zero. Dropped entries delete their files.
 */
public class BaseCache {
	protected Context context;

	private final int maxCapacity;
	/**
	 * Access-ordered because of the constructor's true flag. Iteration starts at the least
	 * recently used key, and a get or put moves its key to the end.
	 */
	private final LinkedHashMap entries;
	/**
	 * Put time in ms per key; every removal in this class drops the key from both maps together.
	 */
	private final Map putTimes;

	private CacheFactory factory;
	private long defaultTtl = -1;
	private long maxCapacityBytes = -1;
	/**
	 * Delay in ms between reaps; while it is not above zero, no reap is scheduled.
	 */
	private long reapCycle = -1;

	private Handler handler;
	private boolean paused;
	private final Runnable reaper = new Runnable() {
		@Override
		public void run() {
			reap();
			schedule();
		}
	};

	public BaseCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		this.entries = new LinkedHashMap(Math.max(initialCapacity, 1), 0.75f, true);
		this.putTimes = new HashMap();
	}

	/**
	 * Binds the cache to its context and starts the reap cycle.
	 */
	public void init(Context context) {
		this.context = context;
		// Only one Handler is ever made, so a second init reschedules the cycle instead of
		// starting another.
		if (this.handler == null)
			this.handler = new Handler(Looper.getMainLooper());
		schedule();
	}

	/**
	 * @return the entry for key; on a miss with a factory set, a new entry from the factory
	 * 		(put under key), otherwise null
	 */
	public synchronized CacheEntry get(Comparable key) {
		CacheEntry entry = (CacheEntry) this.entries.get(key);
		// A null key never reaches the factory. A created entry is loaded before it is stored, and
		// the put starts its TTL.
		if (entry == null && this.factory != null && key != null) {
			entry = this.factory.create(key);
			if (entry != null) {
				entry.loadSafely(this.context);
				put(key, entry);
			}
		}
		return entry;
	}

	/**
	 * Replacing a key drops the old entry without saving it or deleting its file, and restarts the
	 * key's TTL.
	 */
	public synchronized boolean put(Comparable key, CacheEntry entry) {
		this.entries.put(key, entry);
		this.putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
		return true;
	}

	/**
	 * @return a copy of the keys held now
	 */
	public synchronized Set getKeys() {
		return new HashSet(this.entries.keySet());
	}

	/**
	 * Forgets every entry; their files stay.
	 */
	public synchronized void clear() {
		this.entries.clear();
		this.putTimes.clear();
	}

	public final void setFactory(CacheFactory factory) {
		this.factory = factory;
	}

	public final void setDefaultTtl(long defaultTtl) {
		this.defaultTtl = defaultTtl;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		schedule();
	}

	/**
	 * Saves every entry and stops the reap cycle until resume.
	 */
	public void pause() {
		this.paused = true;
		if (this.handler != null)
			this.handler.removeCallbacks(this.reaper);
		List held;
		// Entries are copied under the lock and saved outside it, so slow saves do not hold up get
		// and put.
		synchronized (this) {
			held = new ArrayList(this.entries.values());
		}
		for (Iterator i = held.iterator(); i.hasNext(); )
			((CacheEntry) i.next()).saveSafely(this.context);
	}

	public void resume() {
		this.paused = false;
		schedule();
	}

	private void schedule() {
		if (this.handler == null)
			return;
		this.handler.removeCallbacks(this.reaper);
		// Example: a reapCycle of 60000 posts the next reap one minute later; 0 or less only
		// cancels the pending one.
		if (!this.paused && this.reapCycle > 0)
			this.handler.postDelayed(this.reaper, this.reapCycle);
	}

	/**
	 * Drops the expired entries, then the least recently used while over a limit.
	 */
	protected final void reap() {
		List dropped = new ArrayList();
		synchronized (this) {
			long now = System.currentTimeMillis();
			long bytes = 0;
			// entrySet, not get: a get would reorder this access-ordered map mid-iteration
			for (Iterator i = this.entries.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry e = (Map.Entry) i.next();
				Long put = (Long) this.putTimes.get(e.getKey());
				// An entry with no recorded put time never expires. Bytes are summed only over the
				// entries that survive the TTL pass.
				if (this.defaultTtl > 0 && put != null && now - put.longValue() > this.defaultTtl) {
					dropped.add(e.getValue());
					this.putTimes.remove(e.getKey());
					i.remove();
				}
				else if (this.maxCapacityBytes > 0)
					bytes += ((CacheEntry) e.getValue()).getFileSize(this.context);
			}
			// The limits are checked again before each removal. With maxCapacity 3 and 5 entries,
			// the two least recently used go. With a byte limit, entries go from the least recent
			// until bytes is at most maxCapacityBytes.
			for (Iterator i = this.entries.entrySet().iterator(); i.hasNext()
					&& ((this.maxCapacity > 0 && this.entries.size() > this.maxCapacity)
						|| (this.maxCapacityBytes > 0 && bytes > this.maxCapacityBytes)); ) {
				Map.Entry e = (Map.Entry) i.next();
				CacheEntry entry = (CacheEntry) e.getValue();
				if (this.maxCapacityBytes > 0)
					bytes -= entry.getFileSize(this.context);
				dropped.add(entry);
				this.putTimes.remove(e.getKey());
				i.remove();
			}
		}
		for (Iterator i = dropped.iterator(); i.hasNext(); )
			((CacheEntry) i.next()).deleteFile(this.context, true);
	}
}
