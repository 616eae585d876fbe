package com.cyvotia.app284646.statements;

/**
 * Expected type of the value returned by a dependency script.
 */
public enum ReturnType {
	/**
	 * Configured type strings must match these names exactly, since they go through valueOf.
	 */
	string,
	integer,
	bool
}
