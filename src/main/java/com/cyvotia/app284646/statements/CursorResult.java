/*
 * Wraps an Android Cursor as a ScriptResult that is read one row at a time. The constructor moves
 * to the first row, and each read takes column index 1 of the current row and then advances, so
 * hasRows reports whether a row is still left to read.
 */
package com.cyvotia.app284646.statements;

import android.database.Cursor;

/**
 * An android cursor based result.
 */
public final class CursorResult extends ScriptResult {
	private Cursor cursor;
	private boolean positioned = false;
	
	public CursorResult(Cursor cursor) {
		super();
		this.cursor = cursor;
		positioned = cursor.moveToFirst();
	}

	@Override
	public final boolean hasRows() {
		return positioned;
	}
	
	@Override
	public final boolean readBoolean() {
		// A value counts as true only when it is exactly 1, so 0, 2 or -1 all read as false.
		boolean value = cursor.getInt(1) == 1;
		positioned = cursor.moveToNext();
		return value;
	}

	@Override
	public final long readLong() {
		long value = cursor.getLong(1);
		positioned = cursor.moveToNext();
		return value;
	}

	@Override
	public final boolean hasColumn(String columnName) {
		return cursor.getColumnIndex(columnName) >= 0;
	}

	@Override
	public final void close() {
		cursor.close();
	}
}
