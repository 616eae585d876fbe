package com.cyvotia.app284646.statements;

/**
 * Condition comparing the value returned by a dependency script
 * (<code>col.value</code>) with the configured <code>result</code>.
 */
public enum ConditionOperator {
	/**
	 * Evaluate as <code>result = col.value</code>
	 */
	equal,
	
	/**
	 * Evaluate as <code>col.value &gt; result</code>
	 */
	greaterthan,
	
	/**
	 * Evaluate as <code>col.value &gt;= result</code>
	 */
	greaterthanequal,
	
	/**
	 * Evaluate as <code>col.value &lt;= result</code>
	 */
	lessthanequal,
	
	/**
	 * Evaluate as <code>col.value &lt; result</code>
	 */
	lessthan,
	
	/**
	 * Evaluate as <code>col.value != result</code>
	 */
	notequal,
	
	/**
	 * Evaluate whether the script returns any rows.
	 */
	exists,
	
	/**
	 * Evaluate whether the script result has the configured column.
	 */
	column_exists
}
