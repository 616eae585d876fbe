/*
 * Creates and upgrades the app's SQLite schema under OrmLite by running statement scripts from
 * assets. onCreate runs db_create.xml, and onUpgrade runs db_update.xml only when targetVersion is
 * greater than currentVersion. Script failures arrive as AppException and are logged rather than
 * thrown, so opening the database continues even if a script fails.
 */
package com.cyvotia.app284646.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app284646.components.LoggerModule;
import com.cyvotia.app284646.logging.AppException;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.statements.SqliteStatementExecutor;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Handles creation and updating of the application database
 */
public final class AppDbOpenHelper extends OrmLiteSqliteOpenHelper
{
    /**
     * Kept because the scripts are read from assets through this context.
     */
    private Context context;
    private String dbName;
    
    public AppDbOpenHelper(Context context, String dbName, int dbVersion)
    {
        // A null cursor factory selects the default; dbVersion is what the platform compares with
        // the stored version to decide between onCreate and onUpgrade.
        super(context, dbName, null, dbVersion);
        this.context = context;
        this.dbName = dbName;
    }

    /* See definition in OrmliteSqliteOpenHelper */
    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + dbName);
        SqliteStatementExecutor dbExec = new SqliteStatementExecutor(database, "db_create.xml");
        
        try
        {
            dbExec.runFromAsset(context);
        }
        catch (AppException e)
        {
            ErrorLogger.logError(e);
        }
        
        // The target version is below the current one, so no update script runs here
        this.onUpgrade(database, connectionSource, 1, 0);
    }
    
    /* See definition in OrmliteSqliteOpenHelper */
    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion)
    {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        
        // Ensure a schema update is warranted
        if (targetVersion > currentVersion)
        {
            // Update the database
            SqliteStatementExecutor dbExec = new SqliteStatementExecutor(database, "db_update.xml");
            
            try
            {
                // For example, onUpgrade(db, cs, 2, 3) reaches this point and runs the update
                // script, while equal or lower targets skip it.
                dbExec.runFromAsset(context);
            }
            catch (AppException e)
            {
                ErrorLogger.logError(e);
            }
        }
    }
}
