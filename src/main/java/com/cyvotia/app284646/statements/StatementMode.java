package com.cyvotia.app284646.statements;

/**
 * Logical mode of a runnable statement.
 */
public enum StatementMode {
	/**
	 * Names are matched case-sensitively. Select runs nothing when used for a non-dependent
	 * statement.
	 */
	select, update, insert
}
