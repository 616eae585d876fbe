package com.cyvotia.app284646.statements;

/**
 * A generic holder of a script query result.
 */
public abstract class ScriptResult {
	
	public abstract boolean hasRows();
	
	public abstract boolean hasColumn(String columnName);
	
	/**
	 * The executor calls the read methods only after hasRows reports a current row.
	 */
	public abstract boolean readBoolean();
	
	public abstract long readLong();
	
	public abstract void close();
}
