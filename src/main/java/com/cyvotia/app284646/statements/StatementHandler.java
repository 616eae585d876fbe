package com.cyvotia.app284646.statements;

import com.cyvotia.app284646.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse the statements file.
 */
final class StatementHandler extends DefaultHandler {
	/**
	 * Keyed on the {@link StatementDefinition#getStatementId()} property.
	 */
	private final Map statementMap = new LinkedHashMap();
	
	/**
	 * Statement currently being parsed.
	 */
	private StatementDefinition current = null;
	
	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		
		// Element names match case-insensitively, and each statement element starts a new current
		// definition.
		if (qName.equalsIgnoreCase("statement")) {
			current = new StatementDefinition();
			current.setStatementId(attributes.getValue("id"));
			current.setDependsOn(attributes.getValue("depends"));
			current.setResult(attributes.getValue("result"));
			current.setType(attributes.getValue("type"));
			current.setCondition(attributes.getValue("condition"));
			current.setMode(attributes.getValue("mode"));
			current.setRunAt(attributes.getValue("runat"));
			
			// Blank column names are left null.
			if(!StringUtils.isBlank(attributes.getValue("column_name"))) {
				current.setColumnName(attributes.getValue("column_name"));
			}
			
			/*
			 * If the statement specifies that it's a dependent statement
			 * store this information so that it doesn't always implicitly
			 * get run.  Dependent statements are ignored without specific
			 * refference by other statements.
			 */
			if(!StringUtils.isBlank(attributes.getValue("dependent"))) {
				// Any value other than true, ignoring case, gives false. An absent or blank value
				// keeps the default of false.
				current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			
			// A repeated id replaces the earlier definition but keeps its first position in the
			// map. A missing id is stored under null.
			statementMap.put(current.getStatementId(), current);
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (current != null) {
			// SAX may deliver text in several chunks. Each is trimmed and appended with no
			// separator, and whitespace-only chunks are dropped.
			String localValue = new String(ch, start, length).trim();
			
			if (localValue.length() > 0) {
				if(current.getText() == null) {
					current.setText(localValue);
				}else {
					current.setText(current.getText() + localValue);
				}
			}
		}
	}
	
	public final Map getStatements() {
		return this.statementMap;
	}
}
