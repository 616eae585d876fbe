/*
 * Runs a map of statement definitions through the query, update and insert hooks that subclasses
 * supply. runStatements keeps only the statements not marked dependent, in the map's iteration
 * order, and runs each one unless the statement named by its depends attribute fails evaluation.
 * evaluateDependency checks the parent's type and condition names. evaluateCondition then checks
 * that the configured result parses for that type, picks a mode, runs the parent as a query and
 * compares the first row's value with the result. A missing or unparsable setting makes the
 * dependency fail, so the statement that names it is skipped.
 */
package com.cyvotia.app284646.statements;

import com.cyvotia.app284646.components.LoggerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Execution base for models of interpreted statementents.
 */
public abstract class StatementExecutor {
	public StatementExecutor() {
		super();
	}

	public abstract ScriptResult query(String text);
	
	public abstract void executeUpdate(String text);
	
	public abstract void executeInsert(String text);

	/**
	 * Rune a collection of statements, in order.
	 * 
	 * @param statements
	 * @return The number of statements executed successfully.
	 */
	public final int runStatements(Map statements) {
		// Counts statements that get through the mode dispatch without an exception. A select mode
		// matches neither branch but is still counted.
		int count = 0;
		
		/*
		 * Store independent statements to run.  The independent
		 * statements are the only ones valid to run at this point.
		 */
		Map independent = new LinkedHashMap();

		/*
		 * Seperate and store the independent statements
		 */
		for(Iterator iter = statements.values().iterator(); iter.hasNext();) {
			StatementDefinition def = (StatementDefinition)iter.next();
			
			if(!def.isDependent()) {
				independent.put(def.getStatementId(), def);
			}
		}
		
		/*
		 * If there are no independent statements, logically, none should execute.
		 */
		if(independent.size() <= 0) {
			// Returns 0 without looking at any dependencies when the map is empty or every
			// statement is marked dependent.
			return 0;
		}
		
		/*
		 * An independent statement runs unless the statement it depends on
		 * fails its condition.  A dependency that can't be found by its key
		 * is ignored.
		 */
		for(Iterator iter = independent.values().iterator(); iter.hasNext();) {
			StatementDefinition def = (StatementDefinition)iter.next();
			
			boolean runStatement = true;
				
			/*
			 * Find the paired statement.
			 */
			if(def.getDependsOn() != null) {
				// The parent is looked up in the full map, not in independent, so it may be a
				// statement that is marked dependent and never runs on its own.
				StatementDefinition parent = (StatementDefinition)statements.get(def.getDependsOn());
				
				if(parent != null) {
					// The parent is evaluated again for each statement that names it, so its query
					// runs once per such statement.
					runStatement = evaluateDependency(parent);
				}else{
					LoggerModule.getLogger().warn("Statement [" + def.getText() + "] with ID [" + def.getStatementId()
							+ "] is said to depend on statement with ID [" + def.getDependsOn()
							+ "] but the latter could not be found.  The dependency will be ignored.");
				}
			}
		
			if(runStatement) {
				LoggerModule.getLogger().info("Executing script: [" + def.getText() + "].");
				try {
					// valueOf throws for a null or unknown mode. The catch below logs it, and the
					// statement is not counted.
					StatementMode mode = StatementMode.valueOf(def.getMode());
				
					if(mode.equals(StatementMode.update)) {
						executeUpdate(def.getText());
					}else if(mode.equals(StatementMode.insert)) {
						executeInsert(def.getText());
					}
				
					LoggerModule.getLogger().info("Script: [" + def.getText() + "] executed OK.");
					count++;
				}catch(Exception e) {
					LoggerModule.getLogger().error("Script error occurred on: " + def.getText() + ": " + e.getMessage());
				}
			}else {
				LoggerModule.getLogger().info("Script: [" + def.getText() + "] will not be executed due to a failed dependency.");
			}
		}
		
		return count;
	}
	/**
	 * Evaluate the statement that results in a boolean that should be tested.
	 * If the value is true, the dependent statement should execute.   If not,
	 * dependent item should be ignored.
	 * 
	 * @param parent
	 * @return True if the dependency is OK to execute.  False otherwise.
	 */
	private boolean evaluateDependency(StatementDefinition parent) {
		//----------------------------------------------------------
		// Get the dependent statements attributes
		//----------------------------------------------------------
		if(!parent.isDependent()) {
			// A parent that is not marked dependent only draws a warning. It is still evaluated
			// here, and it also runs on its own in runStatements.
			LoggerModule.getLogger().warn("Dependent script ["
					+ parent.getText() + "] with id ["
					+ parent.getStatementId()
					+ "] should designate dependent=\"true\" in configuration");
		}

		// This is the configured literal that the parent's query result is compared with.
		String result = parent.getResult();

		//----------------------------------------------------------
		// verify the result type.
		//----------------------------------------------------------
		if (parent.getType() == null) {
			LoggerModule.getLogger()
					.error("Dependent script ["
							+ parent.getText()
							+ "] with id ["
							+ parent.getStatementId()
							+ "] does not designate a valid return type ["
							+ joinNames(ReturnType.values())
							+ "]. Statement will be ignored.");

			return false;
		} else {
			// Names are case sensitive, so integer matches but Integer gives null and fails the
			// dependency.
			ReturnType type = valueOrNull(ReturnType.class, parent.getType());

			if (type == null) {
				LoggerModule.getLogger()
						.error("Dependent script ["
								+ parent.getText()
								+ "] with id ["
								+ parent.getStatementId()
								+ "] does not designate a valid return type ["
								+ joinNames(ReturnType.values())
								+ "]. Statement will be ignored.");

				return false;
			}
			
			//----------------------------------------------------------
			// Condition must be a non-null value.
			//----------------------------------------------------------
			if(parent.getCondition() == null ||
					valueOrNull(ConditionOperator.class, parent.getCondition()) == null) {
				LoggerModule.getLogger().error("Dependent script ["
						+ parent.getText() + "] with id ["
						+ parent.getStatementId()
						+ "] does not designate a valid condition ["
						+ joinNames(ConditionOperator.values())
						+ "]. Statement will be ignored.");

				return false;
			}else {
				// valueOf cannot throw here, because the name was checked just above.
				ConditionOperator cond = ConditionOperator.valueOf(parent.getCondition());
				return evaluateCondition(parent, type, cond, result);
			}
		}
	}
	
	/**
	 * The constant of the given name, or null for a name the enum does not have (names are case
	 * sensitive).
	 */
	private static <E extends Enum<E>> E valueOrNull(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Builds a comma-separated list of constant names for the error messages; for example,
	 * ReturnType gives string,integer,bool.
	 */
	private static String joinNames(Enum[] values) {
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < values.length; i++) {
			if(i > 0) {
				sb.append(",");
			}
			
			sb.append(values[i].name());
		}
		
		return sb.toString();
	}
	
	private boolean evaluateCondition(StatementDefinition parent, ReturnType type, ConditionOperator condition, String value) {
		//----------------------------------------------------------
		// Gotta know the return type of the statement.  Otherwise
		// who the hell knows what the value is.
		//----------------------------------------------------------
		try {
			// This first pass only validates: it parses the configured result for its type,
			// discards the value, and rejects conditions that do not fit the type. The string type
			// matches no case and passes straight through.
			switch(type) {
				case bool:
					// parseBoolean does not throw; null or any text other than true (ignoring
					// case) reads as false, so a bool result is never rejected at this step.
					Boolean.parseBoolean(value);
					
					switch(condition) {
						case equal: break;
						case exists: break;
						case column_exists: break;
						default: {
							LoggerModule.getLogger().error("Dependent script ["
									+ parent.getText() + "] with id ["
									+ parent.getStatementId()
									+ "] does not describe a valid condition ["
									+ condition.name()
									+ "] according to the return type ["
									+ type.name() 
									+ "].  Statement will be ignored.");
							return false;
						}
					}
					
					break;
					
				case integer: 
					// A null or non-numeric result throws NumberFormatException, which the catch
					// below handles by failing the dependency; for example, a result of 5x fails.
					Long.parseLong(value);
					
					switch(condition) {
						case equal: break;
						case greaterthan: break;
						case greaterthanequal: break;
						case lessthanequal: break;
						case lessthan: break;
						case notequal: break;
						default: {
							LoggerModule.getLogger().error("Dependent script ["
									+ parent.getText() + "] with id ["
									+ parent.getStatementId()
									+ "] does not describe a valid condition ["
									+ condition.name()
									+ "] according to the return type ["
									+ type.name() 
									+ "].  Statement will be ignored.");
							return false;
						}
					}
			}
		}catch(Exception e ) {
			LoggerModule.getLogger().error("Dependent script ["
					+ parent.getText() + "] with id ["
					+ parent.getStatementId()
					+ "] does not describe a valid return value ["
					+ value + "]" 
					+ " according to the return type [" 
					+ type.name() 
					+ "].  Statement will be ignored.");
			
			return false;
		}
		
		//----------------------------------------------------------
		// Something to run with, I guess.
		//----------------------------------------------------------
		StatementMode mode;
		
		// A missing or unknown mode falls back to select with a warning instead of failing.
		if (parent.getMode() == null) {
			LoggerModule.getLogger().warn("Dependent script ["
					+ parent.getText() + "] with id ["
					+ parent.getStatementId()
					+ "] does not designate a valid mode ["
					+ joinNames(StatementMode.values())
					+ "].  Default mode [select] will be used.");

			mode = StatementMode.select;
		} else {
			mode = valueOrNull(StatementMode.class, parent.getMode());

			if (mode == null) {
				LoggerModule.getLogger()
						.warn("Invalid statement mode [" + parent.getMode()
								+ "] for dependent statement ["
								+ parent.getText() + "] with id ["
								+ parent.getStatementId() + "].   Default mode "
								+ "[select] will be used.");

				mode = StatementMode.select;
			}
		}

		//----------------------------------------------------------
		// Update mode must have a bool or integer return type.
		//----------------------------------------------------------
		if (mode == StatementMode.update) {
			// An update with the string type fails here. With bool or integer it passes this
			// check, but the mode switch below has no update case.
			switch (type) {
				case bool: break;
				case integer: break;
				default: {
					LoggerModule.getLogger().error(
							"Dependent script [" + parent.getText()
									+ "] with id [" + parent.getStatementId()
									+ "] does not designate a valid "
									+ "return type for mode [" + mode.name() + "]. "
									+ "Statement will be ignored.");
					
					return false;
				}
			}
		}

		ScriptResult scriptResult = null;
		
		try {
			// Only select runs the parent. Any other mode falls through to the final return false,
			// so the dependency fails.
			switch (mode) {
				case select: {
					LoggerModule.getLogger().info(
							"Executing dependency script [" + parent.getText()
									+ "]");
					
					// An exception from query passes through the finally and out of runStatements,
					// because the dependency check there sits outside its try.
					scriptResult = query(parent.getText());
					
					switch(type) {
						case bool: {
							// A null result compares as false. For example, condition exists with
							// result false lets the statement run only when the query returns no
							// rows.
							boolean dependency = value == null ? false : Boolean
									.parseBoolean(value);
		
							boolean returnValue = false;
							boolean scriptValue = false; 
		
							switch(condition) {
								case exists: {
									returnValue = scriptResult.hasRows();
									return (returnValue == dependency);
								}
								
								case equal: {
									if(scriptResult.hasRows()) {
										scriptValue = scriptResult.readBoolean();
										return scriptValue == dependency;
									}else {
										// With no rows the script value is taken as false, so
										// equal with result false passes on an empty result.
										returnValue = false;
										return returnValue == dependency;
									}
								}
								
								case column_exists: {
									// This checks the configured column name against the query's
									// columns and does not depend on whether any rows came back.
									scriptValue = scriptResult.hasColumn(parent.getColumnName());
									return scriptValue == dependency;
								}
							}
		
							return false;
						}case integer: {		
							// Parsing cannot fail here, because the first pass already rejected an
							// unparsable value.
							long dependency = Long.parseLong(value);
							long scriptValue = 0;
		
							// Only the first row is read, and an empty result compares as 0. For
							// example, greaterthan with result 5 passes when that row holds 7, and
							// fails on no rows because 0 > 5 is false.
							if (scriptResult.hasRows()) {
								scriptValue = scriptResult.readLong();
							}
		
							switch(condition) {
								case equal: return scriptValue == dependency;
								case greaterthan: return scriptValue > dependency;
								case greaterthanequal: return scriptValue >= dependency;
								case lessthanequal: return scriptValue <= dependency;
								case lessthan: return scriptValue < dependency;
								case notequal: return scriptValue != dependency;
							}
							
							return false;
						}
					}
					
					// This line is reached for the string type, which has no comparison.
					return false;
				}
			}
			
			return false;
		} finally {
			// This closes the query result on every return path, including the early returns
			// inside the switches.
			if (scriptResult != null) {
				scriptResult.close();
			}
		}
	}
}
