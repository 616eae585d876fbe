package com.cyvotia.app284646.callback;

/**
 * Implementers also receive onMessage; each result callback carries an Integer param.
 */
public interface ResultCallback extends StringCallback {
    public void onSuccess(Object obj, Integer param);
    
    public void onComplete(Object obj, Integer param);
    
    public void onError(Exception e, Integer param);
}
