/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app284646;

public final class ReservedHolder {
}
