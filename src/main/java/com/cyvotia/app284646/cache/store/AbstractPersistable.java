package com.cyvotia.app284646.cache.store;

/**
 * Base class for objects persisted through a map
 */
public abstract class AbstractPersistable implements MapPersistable {
}
