package com.cyvotia.app284646.cache.loader;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app284646.logging.ErrorLogger;

/**
 * This thread operates within the LoadQueue
 * and performs the actual loading of the queued requests
 */
final class LoadQueueThread extends Thread {
	/**
	 * Shares running, dead, pending and currentTask with the owning LoadQueue. This thread reads
	 * and writes them directly, and stops once the queue has started another thread.
	 */
	private LoadQueue queue;
	
	/**
	 * Instantiate a new LoadQueueThread
	 * 
	 * @param queue the queue which controls this thread
	 */
	public LoadQueueThread(LoadQueue queue) {
		super("CacheableLoadDataTaskQueue");
		
		this.queue = queue;
	}
	
	/**
	 * Pulls a request from the queue and then executes them one at
	 * a time, waiting on this thread until the task is complete
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		this.queue.running = true;
		this.queue.dead = false;
		
		while(this.queue.running && this.queue.thread == this) {
			//drain the queue
			while(!this.queue.pending.isEmpty()) {
				LoadRequest request = (LoadRequest) this.queue.pending.poll();
				
				//create a new AsyncTask and track it
				this.queue.currentTask = new LoadTask();
				this.queue.currentTask.execute(request);
				
				//wait on new AsyncTask so that loads are serialized
				try {
					// Blocking on get serializes loads: the next request is not polled until this
					// task finishes or is cancelled.
					this.queue.currentTask.get();
				}
				catch(InterruptedException e) {
					//don't log error since that is expected when we cancel the current task
				}
				catch (CancellationException e) {
					//don't log error since that is expected when we cancel the current task
				}
				catch(ExecutionException e) {
					ErrorLogger.logError(e);
				}
				catch(Exception e) {
					ErrorLogger.logError(e);
				}
			}
			
			//now we can go to sleep
			if(this.queue.running) {
				// Sleeps on this thread object, which is the monitor that enqueue and start notify
				// after adding work or stopping.
				synchronized(this) {
					// Checked again under the lock so that a stop, or a request, signalled before
					// locking does not leave the thread waiting.
					if(this.queue.running && this.queue.thread == this && this.queue.pending.isEmpty()) {
						try {
							this.wait();
						}
						catch(InterruptedException e) {
							//do nothing
						}
					}
				}
			}
		}
		// Set only after the loop exits, so LoadingCache can detect a stopped queue and restart
		// it; a thread the queue has replaced leaves it as it is.
		if(this.queue.thread == this)
			this.queue.dead = true;
	}
}
