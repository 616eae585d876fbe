package com.cyvotia.app284646.cache.store;

import java.util.Map;

/**
 * Interface for persisting objects from a Map
 */
public interface MapPersistable {
	/**
	 * Save the properties of this object into a map
	 */
	Map toMap();
	
	/**
	 * Load the properties of this object from a map
	 */
	void fromMap(Map input);
}
