package com.cyvotia.app284646.statements;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Statements built according to an XML configuration.
 * 
 * <p>
 * Clients can build a configured statement through the
 * static {@link #parse(InputStream)} method.
 * </p>
 */
public final class StatementConfig {
	private Map statements;
	
	/**
	 * @returns Configured statements. 
	 */
	public final Map getStatements() {
		return this.statements;
	}
	
	/**
	 * Create a statement configuration reading
	 * from the specified input stream.
	 * 
	 * @param in
	 * @return A shiny new, configured, statement object.
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static StatementConfig parse(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		// Parse failures propagate to the caller, and no partial configuration is returned.
		StatementHandler handler = new StatementHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		try {
			// External entity resolution is switched off where the parser allows it. A parser that
			// rejects these features still parses the document with its defaults.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// The parser does not support switching off external entities.
		}
		xr.setContentHandler(handler);
		xr.parse(new InputSource(in));
		
		StatementConfig config = new StatementConfig();
		// The map comes straight from the handler, keyed by statement id in document order.
		config.statements = handler.getStatements();
		
		return config;
	}
}
