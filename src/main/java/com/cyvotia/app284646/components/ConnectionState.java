package com.cyvotia.app284646.components;

/**
 * Represents the connectivity states of the device.
 */
public enum ConnectionState {
	/**
	 * Only airplane mode is told apart; every other condition counts as CONNECTED.
	 */
	CONNECTED,
	AIRPLANE_MODE
}
