package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.util.ByteCodec;
import com.cyvotia.app284646.db.DbHelperHolder;
import com.cyvotia.app284646.feed.FeedPurgeTask;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

/**
 * Facilitates use of a database connection throughout the
 * application life-cycle.  Ensures that a database connection
 * remains available for callers as long as the component
 * lifecycle is managed.
 */
public final class DatabaseHolder extends LifecycleComponent {
	String dbName;
	
	int dbVersion;
	
	private boolean randomName;
	
	private OrmLiteSqliteOpenHelper helper;
	private FeedPurgeTask purgeTask = null;

	public DatabaseHolder() {
		super();
		this.randomName = false;
	}

	/**
	 * Marks the database as optional to whatever checks isRequired.
	 */
	@Override
	public final boolean isRequired() {
		return false;
	}
	
	@Override
	protected final boolean load(Context context) {
		// Version and name come from the app.conf properties, defaulting to 1 and localstore.db. Both
		// are set before the factory is built and the helper is requested.
		dbVersion = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("db.version", 1);
		
		if(randomName) {
			dbName = ByteCodec.encode(String.valueOf(Math.random()).getBytes());
		}else{
			dbName = ModuleRegistry.getInstance().getConfigHolder().getProperties().getString("db.name", "localstore.db");
		}
		
		DbHelperFactory factory = new DbHelperFactory(this);
		DbHelperHolder.getInstance().setFactory(factory);
		helper = DbHelperHolder.getInstance().getHelper(context);
		
		if (helper != null && !randomName) {
			// Cancels any purge task left from an earlier load, so only one runs at a time.
			if (purgeTask != null) {
				purgeTask.cancel(true);
			}
			
			purgeTask = new FeedPurgeTask();
			purgeTask.execute(new Context[] { context });
		}
		
		return helper != null;
	}
	
	@Override
	protected final void release(Context context) throws IOException {
		// Failures while closing are logged, not rethrown. The DAO cache is cleared even when
		// closing fails, and super.release runs last.
		try {
			if (purgeTask != null) {
				purgeTask.cancel(true);
				purgeTask = null;
			}

			DbHelperHolder.getInstance().close();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		} finally {
			DaoManager.clearCache();
		}
		
		super.release(context);
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return this.helper;
	}
}
