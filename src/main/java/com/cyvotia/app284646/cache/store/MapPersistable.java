package com.cyvotia.app284646.cache.store;

import java.util.Map;

/**
 * Interface for persisting objects from a Map
 */
public interface MapPersistable {
	/**
	 * Save the properties of this object into a map
	 */
	public abstract Map toMap();
	
	/**
	 * Load the properties of this object from a map
	 */
	public abstract void fromMap(Map input);
}
