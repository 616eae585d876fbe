package com.cyvotia.app284646.db;

/**
 * Implemented to provide an identifier
 */
public interface Identifiable
{
    /**
     * Get the identifier
     * 
     * @return
     */
    public Object getIdentifier();
}
