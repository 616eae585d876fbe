/*
 * A final class with no members, so it offers nothing to call.
 */
package com.cyvotia.app284646.feed;

public final class FeedUtils
{
}
