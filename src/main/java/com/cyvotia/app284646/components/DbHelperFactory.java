/*
 * Supplies OrmLite open helpers: each getHelper call builds a new AppDbOpenHelper from the
 * holder's dbName and dbVersion as they stand at that moment, so the holder passed to the
 * constructor must be filled in before the first helper is requested.
 */
package com.cyvotia.app284646.components;

import android.content.Context;

import com.cyvotia.app284646.db.AppDbOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory
{
    private DatabaseHolder holder;
    
    /**
     * Constructor
     * 
     * @param holder
     */
    DbHelperFactory(DatabaseHolder holder)
    {
        this.holder = holder;
    }
    
    /* See definition in SqliteOpenHelperFactory */
    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context)
    {
        return new AppDbOpenHelper(context, holder.dbName, holder.dbVersion);
    }
}
