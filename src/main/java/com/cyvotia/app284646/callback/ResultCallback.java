package com.cyvotia.app284646.callback;

/**
 * Implementers also receive onMessage; each result callback carries an Integer status.
 */
public interface ResultCallback extends StringCallback {
    public void onSuccess(Object result, Integer status);
    
    public void onComplete(Object result, Integer status);
    
    public void onError(Exception e, Integer status);
}
