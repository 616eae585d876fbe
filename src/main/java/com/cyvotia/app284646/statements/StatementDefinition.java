package com.cyvotia.app284646.statements;

/**
 * The configured definition of a statement to be executed.
 */
public final class StatementDefinition {
	/**
	 * @see #getDependsOn()
	 */
	private String dependsOn;
	
	/**
	 * Holds a ConditionOperator name, which is matched case-sensitively when the dependency is
	 * evaluated.
	 */
	private String condition;
	
	/**
	 * @see #getResult()
	 */
	private String result;
	
	/**
	 * @see #getType()
	 */
	private String type;
	
	/**
	 * @see #getStatementId()
	 */
	private String statementId;
	
	/**
	 * @see #getMode()
	 */
	private String mode;
	
	/**
	 * @see #getText()
	 */
	private String text;
	
	/**
	 * @see #isDependent()
	 */
	private boolean dependent = false;
	
	private String runAt;
	
	/**
	 * Only consulted by the column_exists condition.
	 */
	private String columnName;
	
	/**
	 * The name of a bounding statement to which the evaluation of this
	 * statement will be tested before execution.  If the bounding
	 * statement is evaluated as a {@link Boolean}, the execution of
	 * {@link #text} will be conditional on the result of that boolean
	 * expression.
	 * 
	 * <p>
	 * Dependent statements do not execute by default.
	 * </p>
	 * 
	 * @return
	 * @see #runAt
	 * @see #isDependent()
	 * @see #setDependent(boolean)
	 */
	public final String getDependsOn() {
		return dependsOn;
	}

	public final void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}
	
	/**
	 * A boolean condition to test the results of executing a dependent
	 * statement to determine if this statement should execute.
	 * 
	 * <p>
	 * If this value is null and a parent dependent statement is configured
	 * the statement will be ignored.
	 * </p>
	 * 
	 * @return
	 * @see #getResult()
	 * @see #getMode()
	 * @see #setMode(String)
	 * @see #getDependsOn()
	 */
	public final String getCondition() {
		return this.condition;
	}
	
	public final void setCondition(String condition) {
		this.condition = condition;
	}
	
	/**
	 * A well known literal to serve as a test value in
	 * conjunction with {@link #getCondition()}. The type of
	 * the value is described by {@link #getType()}.
	 * 
	 * @return
	 * @see #getCondition()
	 */
	public final String getResult() {
		return result;
	}

	public final void setResult(String result) {
		this.result = result;
	}

	/**
	 * Expected to hold a ReturnType name. A null type makes any dependency on this statement fail.
	 */
	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	/**
	 * An unique identifier for a statement.  If
	 * further dependencies are required, this value
	 * is referenced by other statements using the
	 * <code>depends</code> attribute.
	 * 
	 * @return
	 */
	public final String getStatementId() {
		return statementId;
	}

	public final void setStatementId(String statementId) {
		this.statementId = statementId;
	}

	/**
	 * The execution mode of the statement.  Most commonly
	 * this value is either <code>select</code> or <code>update</code>.
	 * 
	 * @return
	 * @see #getText()
	 */
	public final String getMode() {
		return mode;
	}

	public final void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Text (presumably) of the SQL statement to execute.
	 */
	public final String getText() {
		// Built while parsing by concatenating trimmed text chunks.
		return text;
	}
	
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Designates that a statement handles logic evaluated as part of
	 * dependency tests and, as such, should not execute unless specifically
	 * staged to do so.
	 * 
	 * @return
	 * @see #getDependsOn()
	 */
	public final boolean isDependent() {
		// Defaults to false, so a statement runs unless it is marked dependent.
		return dependent;
	}

	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}

	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	/**
	 * Identity rests on the statement id alone, matching the id keys of the statement map. With a
	 * null id the hash is 31 * 1 + 0 = 31.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((getStatementId() == null) ? 0 : getStatementId()
						.hashCode());
		return result;
	}

	/**
	 * Two definitions with equal ids are equal even when their text, mode or condition differ. Two
	 * null ids are also equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		final StatementDefinition other = (StatementDefinition) obj;

		if (getStatementId() == null) {

			if (other.getStatementId() != null)
				return false;
		} else if (!getStatementId().equals(other.getStatementId()))
			return false;

		return true;
	}
}
