// Stand-in for com.google.android.maps.Overlay of the Google Maps add-on for Android, which no
// registry serves. The base type of what a MapView's overlay list holds; nothing is drawn.
package com.google.android.maps;

/**
 * Empty, unlike the add-on's Overlay with its draw and tap callbacks.
 */
public abstract class Overlay {
}
