/*
 * Holds one process-wide OrmLite open helper. getHelper creates it on first use with
 * double-checked locking. A factory set through setFactory is used if present; otherwise a
 * ClassNameProvidedOpenHelperFactory is installed. close closes and drops the helper, so the next
 * getHelper builds a new one from the current factory.
 */
package com.cyvotia.app284646.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DbHelperHolder
{
    private static final DbHelperHolder instance = new DbHelperHolder();
    
    /**
     * Only consulted when a helper is built, so setFactory has no effect on an existing helper
     * until close runs.
     */
    private OpenHelperManager.SqliteOpenHelperFactory factory;
    
    // volatile, so the unlocked check in getHelper sees a fully built helper
    private volatile OrmLiteSqliteOpenHelper helper = null;
    
    /**
     * Empty constructor to enforce singleton
     */
    private DbHelperHolder()
    {
        
    }
    
    /**
     * Retrieve instance of DbHelperHolder
     */
    public static final DbHelperHolder getInstance()
    {
        return instance;
    }
    
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory)
    {
        this.factory = factory;
    }
    
    public final OrmLiteSqliteOpenHelper getHelper(Context context)
    {
        if (helper == null)
        {
            synchronized (this)
            {
                // Rechecked under the lock so that when two threads both saw null, only the first
                // builds a helper.
                if (helper == null)
                {
                    if (factory == null)
                    {
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    
                    helper = factory.getHelper(context);
                }
            }
        }
        
        return helper;
    }
    
    public final void close()
    {
        synchronized (this)
        {
            if (helper != null)
            {
                try
                {
                    helper.close();
                }
                catch (NullPointerException npe)
                {
                    // Do nothing
                }
                // Cleared in every case, so the next getHelper creates a fresh helper.
                helper = null;
            }
        }
    }
}
