/*
 * Runs the statement scripts against an SQLiteDatabase. Query wraps a raw-query cursor in a
 * CursorResult, which evaluateCondition closes once it has compared the result. Updates and
 * inserts each compile one statement, execute it and close it, so neither returns a row id or a
 * change count.
 */
package com.cyvotia.app284646.statements;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * SQLite based script executor.
 */
public final class SqliteStatementExecutor extends AssetScriptLoader {
	private SQLiteDatabase database;
	
	public SqliteStatementExecutor(SQLiteDatabase database, String assetName) {
		super(assetName);
		
		this.database = database;
	}
	

	@Override
	public final ScriptResult query(String text) {
		Cursor cursor = database.rawQuery(text, null);
		return new CursorResult(cursor);
	}
	
	@Override
	public final void executeUpdate(String text) {
		SQLiteStatement stm = database.compileStatement(text);
		try {
			stm.execute();
		} finally {
			stm.close();
		}
	}

	@Override
	public final void executeInsert(String text) {
		SQLiteStatement stm = database.compileStatement(text);
		try {
			stm.execute();
		} finally {
			stm.close();
		}
	}
}
