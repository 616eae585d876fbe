package com.cyvotia.app284646.components;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * A base architectural component providing a simple lifecycle scheme.  These components are only
 * loaded and released once.  The class handles the lifecycle construction and destruction responsibilities
 * of an extending module.
 */
public abstract class LifecycleComponent implements ModuleHooks {
	/**
	 * Guards start and stop so that load and release each run at most once per cycle.
	 */
	private boolean loaded = false;
	
	public LifecycleComponent() {
		super();
	}

	/**
	 * Load initial state.
	 * 
	 * @param context
	 * @return True if the component is loaded.
	 */
	protected abstract boolean load(Context context)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

	/**
	 * Release resources.
	 * 
	 * @param context
	 * @throws IOException 
	 */
	protected void release(Context context) throws IOException {
		// No Op
	}
	
	@Override
	public void onStart(Context context) {
		// No Op
	}
	
	@Override
	public void onResume(Context context) {
		// No Op
	}
	
	@Override
	public void onPause(Context context) {
		// No Op
	}
	
	@Override
	public void onStop(Context context) {
		// No Op
	}
	
	@Override
	public final void start(Context context)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException  {
		
		// A false result from load leaves the component unloaded, so the next start calls load
		// again.
		if (!loaded) {
			loaded = load(context);
		}
	}
	
	@Override
	public final void stop(Context context) throws IOException {
		// The flag is cleared before release, so a throwing release still leaves the component
		// unloaded.
		if (loaded) {
			loaded = false;
			release(context);
		}
	}
	
	
	@Override
	public boolean isRequired() {
		return true;
	}
}
