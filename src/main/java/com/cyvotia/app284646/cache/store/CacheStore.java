package com.cyvotia.app284646.cache.store;

import android.content.Context;

import com.cyvotia.app284646.util.ByteCodec;
import com.cyvotia.app284646.cache.BaseCache;
import com.cyvotia.app284646.cache.CacheEntry;
import com.cyvotia.app284646.components.LoggerModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Persists the entries of a cache into a single,
 * optionally compressed, file
 */
public abstract class CacheStore {
	private String fileName;
	
	/**
	 * A line is the encoded class name, then '|', then encoded key:value pairs joined by ','. The
	 * split calls escape these separators as regex.
	 */
	private final String classSeparator = "|";
	private final String pairSeparator = ":";
	private final String entrySeparator = ",";
	
	/**
	 * Always true here, so save writes gzip and load reads gzip.
	 */
	private boolean compressed = true;
	
	/**
	 * Instantiate a new CacheStore
	 */
	public CacheStore(String fileName) {
		super();
		
		this.fileName = fileName;
	}

    /**
     * Load the index into the hashmap with existing entries
     * 
     * @param context	required for reading from the output stream
     * @param cache		the cache on which the data will be loaded
     * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
     */
    public final void load(Context context, BaseCache cache)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    	// Cleared first, so a missing or empty file leaves the cache empty. A failing line leaves
    	// only the entries read before it.
    	cache.clear();
    	
        String path = this.getDirectory(context).getAbsolutePath()
                + System.getProperty("file.separator")
                + this.fileName;
        File file = new File(path);
        
        String[] lineParts;
        String[] entries;

        MapPersistable persistedEntry;
        
        Map props;

        if(file.exists() && file.length() > 0) {
            InputStream in = null;
            boolean possibleCorruption = false;

            try {
            	in = new FileInputStream(file);
            	
            	if(this.compressed)
            		in = new GZIPInputStream(in);
            	
				//NOW we can create a good old fashioned input stream reader

                InputStreamReader readerStream = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(readerStream);

                String line = reader.readLine();
                
                props = new HashMap();
                while(line != null &&
                		line.trim().length() > 0) {
                	// One map is reused for every line, so fromMap must copy what it needs before
                	// the next line clears it.
                	props.clear();
                	
                	lineParts = line.split("\\" + classSeparator);
                	// Each stored class needs a public no-argument constructor and must implement
                	// both MapPersistable and CacheEntry, or the casts fail.
                	persistedEntry = (MapPersistable)Class.forName(
                			new String(ByteCodec.decode(lineParts[0]))
                			).newInstance();
                	
                	// An entry saved with an empty map has nothing after '|', so no pairs are read.
                	entries = lineParts.length > 1 ? lineParts[1].split("\\" + entrySeparator) : new String[0];
                	if(entries.length > 0) {
                		for(int j = 0; j < entries.length; j++) {
                			String[] pair = entries[j].split("\\" + pairSeparator);
                			// A null value was saved with nothing after ':' and is read back as null.
                			props.put(new String(ByteCodec.decode(pair[0])),
									pair.length > 1 ? new String(ByteCodec.decode(pair[1])) : null);
						}
						persistedEntry.fromMap(props);
                	}
                	
                	cache.put(
                			((CacheEntry)persistedEntry).getCacheKey(),
							(CacheEntry) persistedEntry
							);
                	
                	line = reader.readLine();
                }
            }
            catch(Exception e) {
                // Any failure closes the stream, deletes the store file and rethrows, so the next
                // load starts empty.
                possibleCorruption = true;
                throw e;
            }
            finally {
                if(in != null)
                    in.close();
                if(possibleCorruption) {
                    //now delete that file
                    LoggerModule.getLogger()
                    	.error("Possible cache file corruption, purging cache");
                    file.delete();
                }
            }
        }
    }

    /**
     * Save the hashmap
     * 
     * @param context
     * @param cache
     * @throws IOException
     */
    public final synchronized void save(Context context, BaseCache cache) throws IOException {
    	// Synchronized on this store so two saves cannot write the file at once. load is not
    	// synchronized.
    	File replace = null;
    	File tmp = null;
    	
        OutputStream out = null;
        
        Set cacheKeys = cache.getKeys();
        String path = this.getDirectory(context).getAbsolutePath()
                + System.getProperty("file.separator")
                + this.fileName;
        String pathTmp = path + "_tmp";
        
        MapPersistable item;
        Map props;
        Set keys;
        
        try {
        	replace = new File(path);
        	// The store file is kept as the temp file while the new one is written.
        	if(replace.exists()) {
        		tmp = new File(pathTmp);
            	if(tmp.exists() && !tmp.delete())
            		throw new IOException("Could not delete temp file [" + pathTmp + "]");
            	if(!replace.renameTo(tmp))
            		throw new IOException("Could not rename store file [" + path + "] to temp file [" + pathTmp + "]");
        	}
            
            out = new FileOutputStream(replace);
            
            if(this.compressed)
            	out = new GZIPOutputStream(out);

            StringBuilder buffer = new StringBuilder(128);
            for(Iterator i = cacheKeys.iterator(); i.hasNext(); ) {
            	item = (MapPersistable)cache.get((Comparable) i.next());
                // Null entries are skipped and write no line.
                if(item != null && item instanceof MapPersistable) {
                	props = item.toMap();
                	keys = props.keySet();
                	String key;
                	String value;
                	
                	//class statement goes first
                	buffer.append(ByteCodec.encode(
                			item.getClass().getName().getBytes()));
            		buffer.append(classSeparator);
                	
                	// keyInc puts ',' only between pairs, as in k1:v1,k2:v2 with each part
                	// encoded. A null value leaves nothing after ':'.
                	int keyInc = 0;
                	for(Iterator j = keys.iterator(); j.hasNext(); ++keyInc) {
                		key = (String)j.next();
                		if(keyInc > 0)
                			buffer.append(entrySeparator);
                		value = (String)props.get(key);
                		buffer.append(ByteCodec.encode(key.getBytes()));
                		buffer.append(pairSeparator);
                		if(value != null)
                			buffer.append(ByteCodec.encode(value.getBytes()));
                	}

                    out.write(buffer.toString().getBytes());
                    // Lines end with the platform separator. load reads them with readLine and
                    // stops at the first blank line.
                    out.write(System.getProperty("line.separator").getBytes());
                }
                
                // The buffer is reused across entries and emptied after each one.
                buffer.delete(0, buffer.length());
            }
            out.flush();
            // Closing finishes the gzip stream, so a failed last write also reaches the catch.
            out.close();
        }
        catch(IOException e) {
        	//something went wrong, restore the temp file
        	//so that we can try again on next cycle
        	if(tmp != null && replace != null) {
        		// The backup replaces the partly written store file.
        		if(tmp.exists() && (!replace.exists() || replace.delete()))
        			tmp.renameTo(replace);
        	}
        	
			throw e;
        }
        finally {
            if(out != null) {
                out.close();
            }
            
            //the backup file is no longer needed
            if(tmp != null && tmp.exists()) {
            	tmp.delete();
            }
        }
    }

    /**
     * load and save resolve the store file name inside this directory on every call.
     */
    public abstract File getDirectory(Context context);
}
