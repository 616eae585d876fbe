package com.cyvotia.app284646.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Controls a background thread which executes LoadRequests
 * asynchronously on Loadables
 */
public final class LoadQueue {
	// The thread now working the queue; a thread it replaced sees this and stops.
	volatile LoadQueueThread thread;
	
	boolean running;
	boolean dead;
	LoadTask currentTask;
	
	/**
	 * Requests waiting for the worker. Callers add to this concurrent queue while the worker polls
	 * it.
	 */
	ConcurrentLinkedQueue pending;
	
	/**
	 * Instantiate a new LoadQueue
	 */
	public LoadQueue() {
		this.running = false;
		this.dead = false;
		
		this.pending = new ConcurrentLinkedQueue();
	}
	
	/**
	 * Add a request onto the queue
	 * 
	 * @param request the request to be executed
	 */
	@SuppressWarnings("unchecked")
	public final boolean enqueue(LoadRequest request) {
		synchronized(this.thread) {
			boolean queued = this.pending.add(request);
			this.thread.notifyAll();
			
			return queued;
		}
	}
	
	/**
	 * Start the queue control thread
	 */
	public final void start() {
		// A running thread is stopped first: pending requests are dropped, the current task is
		// cancelled and the sleeping thread is woken so its loop exits.
		if(this.running) {
			synchronized(this.thread) {
				this.running = false;
				this.pending.clear();
				this.cancelCurrent();
				this.thread.notifyAll();
			}
		}
		
		// Always creates a new thread, so a queue that died can be started again.
		this.thread = new LoadQueueThread(this);
		this.thread.setDaemon(true);
		this.thread.start();
	}
	
	/**
	 * @return whether the queue control thread is no longer alive
	 */
	public final boolean isDead() {
		return this.dead;
	}
	
	/**
	 * Cancels the current request
	 */
	public final void cancelCurrent() {
		if(this.currentTask != null) {
			this.currentTask.cancel(true);
		}
	}
}
