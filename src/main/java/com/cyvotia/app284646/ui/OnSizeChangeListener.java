/*
 * Abstract class with no members and no behaviour of its own.
 */
package com.cyvotia.app284646.ui;

public abstract class OnSizeChangeListener {

}
