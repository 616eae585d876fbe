/*
 * Declares the one parsing step that turns a feed's input stream, read for a given URL, into a
 * Feed.
 */
package com.cyvotia.app284646.feed;

import com.cyvotia.app284646.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser
{
  public abstract Feed parse(String url, InputStream input)
    throws IOException, ParserConfigurationException, SAXException;
}
