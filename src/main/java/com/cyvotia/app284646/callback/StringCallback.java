/*
 * Callback contract with a single method that receives a text message.
 */
package com.cyvotia.app284646.callback;

public interface StringCallback {
    public void onMessage(String msg);
}
