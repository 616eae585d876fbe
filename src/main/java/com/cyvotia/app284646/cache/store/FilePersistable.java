package com.cyvotia.app284646.cache.store;

import android.content.Context;

import com.cyvotia.app284646.util.ByteCodec;
import com.cyvotia.app284646.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements persistence using a stream of encoded key:value lines
 */
public abstract class FilePersistable extends AbstractPersistable {
	/**
	 * Load the properties of this object from its input stream
	 */
	public boolean load(Context context) throws IOException {
		// Each line holds one key:value pair, and both parts pass through ByteCodec.convert.
		InputStream in = null;
		try {
			in = openInput(context);
			if(in == null) {
				return false;
			}
			
			Map props = new HashMap();
			for(String line: StreamUtils.readLines(in, "UTF-8")) {
				// A line without ':' makes parts[1] throw. The finally block still closes the
				// stream.
				String[] parts = line.split(":");
				props.put(ByteCodec.convert(parts[0]), ByteCodec.convert(parts[1]));
			}
		
			// fromMap runs once, after every line is read, so a failing line leaves the object
			// unchanged.
			this.fromMap(props);
		} finally {
			if(in != null) {
				in.close();
			}
		}
		return true;
	}
	
	/**
	 * Save the properties of this object to its output stream
	 */
	public boolean save(Context context) throws IOException {
		OutputStream out = null;
		try {
			out = openOutput(context);
			
			//get the property to save
			Map properties = this.toMap();
			String value, key;
			
			//write it out
			for(Iterator i = properties.keySet().iterator(); i.hasNext(); ) {
				key = (String)i.next();
				value = (String)properties.get(key);
				// Null values write no line at all, so on load their keys are absent from the map.
				if(value != null) {
					out.write(ByteCodec.convert(key.getBytes()));
					out.write(":".getBytes());
					out.write(ByteCodec.convert(value.getBytes()));
					out.write("\n".getBytes());
				}
			}
			out.flush();
		} finally {
			if(out != null) {
				out.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Get OutputStream where this persistable will be saved when save is called
	 */
	protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;
	
	/**
	 * Get InputStream where this persistable will be loaded from when load is called
	 */
    protected abstract InputStream openInput(Context context) throws FileNotFoundException;
}
