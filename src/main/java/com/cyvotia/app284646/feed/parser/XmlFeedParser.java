/*
 * Turns a downloaded RSS or Atom XML stream into a Feed of Entity items through a DOM parse. parse
 * takes the RSS path when the document has a channel element and the Atom path otherwise. Each
 * path walks every item or entry and copies its title, date, links, content, summary and
 * thumbnails into a new Entity, which it adds to the feed; RSS items also get enclosures and geo
 * coordinates. Element text always comes from getText, and the two compiled patterns pull a base
 * URL and an image source out of strings. No other state is kept between calls.
 */
package com.cyvotia.app284646.feed.parser;

import android.text.Html;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.feed.components.Entity;
import com.cyvotia.app284646.feed.components.Feed;
import com.cyvotia.app284646.logging.ErrorLogger;
import com.cyvotia.app284646.util.ByteCodec;
import com.cyvotia.app284646.util.DateFormats;
import com.cyvotia.app284646.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
* Feed parser for RSS and Atom
*/
public final class XmlFeedParser extends com.cyvotia.app284646.feed.FeedParser {
    /**
     * Captures the src of the first img tag. The value is read between a space or quote on each
     * side, so <img class="a" src="pic.jpg"> yields pic.jpg.
     */
    private final static Pattern imgPattern = Pattern.compile("\\<img.*?src=[ \"\'](.*?)[ \"\'].*?\\>");
    private final static Pattern baseUrlPattern = Pattern.compile(".*?[a-zA-Z](\\/|$)");
    @Override
    public final Feed parse(String url, InputStream data) throws
                    IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // keep external entities out of downloaded feeds
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }
        DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
        // Malformed XML throws SAXException out of parse, and read failures throw IOException;
        // neither is caught in this method.
        Document doc = documentBuilder.parse(data);

        Feed feed = new Feed();
        feed.setUrl(url);
        // A channel element marks RSS. When there is none, item(0) returns null and the Atom
        // branch below runs.
        NodeList channels = doc.getElementsByTagName("channel");
        if (channels != null) {
            Element channel = (Element) channels.item(0);
            if (channel != null) {
                Element linkElement = (Element) channel.getElementsByTagName("link").item(0);
                // The channel link is cut to its base with baseUrlPattern, and that base later
                // prefixes relative image sources found in descriptions.
                String link = getText(linkElement);
                Matcher matcher = baseUrlPattern.matcher(link);
                if (matcher.find())
                    feed.setBaseUrl(matcher.group(0));

                Element titleElement = (Element) channel.getElementsByTagName("title").item(0);
                feed.setTitle(getText(titleElement));

                // The fallback to the whole document also finds items that sit beside the channel
                // rather than inside it, as in RDF-style feeds.
                NodeList items = channel.getElementsByTagName("item");
                //hack time - if there are no item nodes, stick on the root doc and try again...
                if (items.getLength() == 0)
                    items = doc.getElementsByTagName("item");

                for (int i = 0; i < items.getLength(); i++) {
                    Entity item = new Entity();
                    Element itemElement = (Element) items.item(i);
                    Element itemTitle = (Element) itemElement.getElementsByTagName("title").item(0);
                    String titleText = getText(itemTitle);
                    // Html.fromHtml turns tags and entities left in the title text into plain
                    // text, so a title whose text is Fish &amp; chips becomes Fish & chips.
                    if (titleText != null)
                        titleText = Html.fromHtml(titleText).toString();
                    item.setTitle(titleText);

                    NodeList pubdateNodes = itemElement.getElementsByTagName("pubDate");
                    if (pubdateNodes != null) {
                        Element pubdateElement = (Element) pubdateNodes.item(0);
                        if (pubdateElement != null) {
                            String pubDateText = getText(pubdateElement);
                            // The date is parsed with the shared httpDateFormat. On failure the
                            // raw text is logged and pubdate stays null, so the item is kept but
                            // undated.
                            Date pubdate = null;
                            try {
                                pubdate = DateFormats.httpDateFormat.parse(pubDateText);
                                DateFormats.dateTimeFormat.format(pubdate);

                            } catch (Exception e) {
                                ErrorLogger.logErrorWithMessage(pubDateText, e);
                            }
                            item.setPubdate(pubdate);
                        }
                    }

                    //get the description
                    String description = "";
                    // When the item has no description, description stays empty, which also turns
                    // off the img-based thumbnail search below.
                    NodeList descriptionNodes = itemElement.getElementsByTagName("description");
                    if (descriptionNodes != null) {
                        Element descriptionElement = (Element) descriptionNodes.item(0);
                        if (descriptionElement != null) {
                            // The raw description becomes the content. The summary drops tags and
                            // entity references, so "<p>Fish &amp; chips</p>" becomes "Fish
                            // chips".
                            description = getText(descriptionElement).trim();
                            item.setContent(description);
                            //strip the markup into the summary
                            if (description != null) {
                                item.setSummary(description.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim());
                            }

                        }
                    }


                    // Tag names are matched literally, prefix included, because the factory is not
                    // made namespace aware, so a creator under a prefix other than dc is not
                    // found.
                    NodeList creatorNodes = itemElement.getElementsByTagName("dc:creator");
                    if (creatorNodes != null) {
                        Element creatorElement = (Element) creatorNodes.item(0);
                        if (creatorElement != null) {
                            String creator = getText(creatorElement).trim();

                            item.setAuthorName(creator);
                        }
                    }

                    // content:encoded is preferred, and a plain content element is only tried when
                    // there is none.
                    NodeList contentNodes = itemElement.getElementsByTagName("content:encoded");
                    if (contentNodes.getLength() == 0)
                        contentNodes = itemElement.getElementsByTagName("content");

                    if (contentNodes != null) {
                        Element contentElement = (Element) contentNodes.item(0);
                        if (contentElement != null) {
                            String contentValue = getText(contentElement).trim();
                            // Full content replaces the description-based content when none is set
                            // yet or when it is longer. A 120-character description loses to a
                            // 3000-character body, while a shorter body leaves the description in
                            // place.
                            if (item.getContent() == null
                                            || (item.getContent() != null && item.getContent() == "")
                                            || contentValue.length() > item.getContent().length())
                                item.setContent(contentValue);
                        }
                    }

                    NodeList enclosureNodes = itemElement.getElementsByTagName("enclosure");
                    // Each enclosure overwrites the media type until the first audio or video one,
                    // whose URL is kept and ends the loop. If none matches, the last enclosure's
                    // type remains and no playable URL is set.
                    for (int j = 0; j < enclosureNodes.getLength(); j++) {
                        Element enclosureElement = (Element) enclosureNodes.item(j);
                        if (enclosureElement != null) {
                            // getAttribute returns an empty string when the attribute is absent,
                            // and lowercasing lets a type such as Audio/MPEG pass the audio test.
                            String enclosureType = enclosureElement.getAttribute("type").toLowerCase();
                            item.setPlayableMediaType(enclosureType);
                            if (enclosureType.matches(".*?(audio).*?")) {
                                item.setPlayableAudioUrl(enclosureElement.getAttribute("url"));
                                break;
                            }
                            if (enclosureType.matches(".*?(video).*?")) {
                                item.setPlayableVideoUrl(enclosureElement.getAttribute("url"));
                                break;
                            }
                        }
                    }

                    NodeList thumbnailNodes = itemElement.getElementsByTagName("media:thumbnail");
                    String thumbUrl = null;
                    String imageUrl = null;
                    // media:content is only read when a media:thumbnail exists; otherwise the
                    // first img in the description supplies the thumbnail.
                    if (thumbnailNodes.getLength() > 0) {
                        thumbUrl = ((Element) thumbnailNodes.item(0)).getAttribute("url");
                        NodeList imageNodes = itemElement.getElementsByTagName("media:content");
                        if (imageNodes.getLength() > 0) {
                            imageUrl = ((Element) imageNodes.item(0)).getAttribute("url");
                        }
                    }
                    else if (description != "") {
                        Matcher imgMatcher = imgPattern.matcher(description);
                        if (imgMatcher.find()) {
                            thumbUrl = imgMatcher.group(1);
                            if (thumbUrl.toLowerCase().indexOf("http") != 0)
                                thumbUrl = feed.getBaseUrl() + thumbUrl;
                        }
                    }

                    if (thumbUrl != null)
                        item.setThumbnailUrl(thumbUrl);

                    if (imageUrl != null)
                        item.setImageUrl(imageUrl);

                    NodeList geoPointNodes = itemElement.getElementsByTagName("geo:point");
                    NodeList geoLatNodes = itemElement.getElementsByTagName("geo:lat");
                    NodeList geoLongNodes = itemElement.getElementsByTagName("geo:long");

                    NodeList geoRSSPointNodes = itemElement.getElementsByTagName("georss:point");
                    // georss:point is preferred over geo:point. Its text is "lat long" separated
                    // by white space, so "45.5 -122.6" gives lat 45.5 and long -122.6.
                    if (geoPointNodes.getLength() > 0 || geoRSSPointNodes.getLength() > 0) {
                        Element geoPointElement;
                        //try georss first
                        if (geoRSSPointNodes.getLength() > 0)
                            geoPointElement = (Element) geoRSSPointNodes.item(0);
                        else
                            //fall back to geo:point
                            geoPointElement = (Element) geoPointNodes.item(0);

                        String geoRSSVal = getText(geoPointElement).trim();
                        String lat;
                        String lng;
                        String[] latLngArr = geoRSSVal.split("\\s+");
                        lat = latLngArr[0];
                        lng = latLngArr[1];

                        item.setGeoPointLat(lat);
                        item.setGeoPointLong(lng);
                    }
                    else if (geoLatNodes.getLength() > 0) {
                        Element geoLatElement = (Element) geoLatNodes.item(0);
                        Element geoLongElement = (Element) geoLongNodes.item(0);
                        String lat = getText(geoLatElement).trim();
                        String lng = getText(geoLongElement).trim();

                        item.setGeoPointLat(lat);
                        item.setGeoPointLong(lng);
                    }

                    NodeList linkNodes = itemElement.getElementsByTagName("link");
                    NodeList guidNodes = itemElement.getElementsByTagName("guid");

                    // An href attribute, as on Atom-style links inside RSS, is preferred over the
                    // link element's text.
                    if (linkNodes.getLength() > 0) {
                        Element itemLinkElement = (Element) linkNodes.item(0);
                        String itemUrl = itemLinkElement.getAttribute("href");
                        if (itemUrl == null || itemUrl == "")
                            itemUrl = getText(itemLinkElement);

                        if (itemUrl != null && itemUrl != "") {
                            item.setUrl(itemUrl);
                            item.setLink(itemUrl);
                        }

                    }

                    if (guidNodes.getLength() > 0) {
                        String guid = getText((Element) guidNodes.item(0));
                        if (guid != null && guid != "")
                            item.setUrl(guid);
                    }



                    feed.addItem(item);
                }
            }
            else {
                //this is atom
                NodeList idNodes = doc.getElementsByTagName("id");
                Element idElement = (Element) idNodes.item(0);
                if (idElement != null) {
                    String feedId = getText(idElement);
                    // The feed id is cut to its base in the same way as the RSS channel link.
                    Matcher matcher = baseUrlPattern.matcher(feedId);
                    if (matcher.find())
                        feed.setFeedId(matcher.group(0));
                }

                doc.getElementsByTagName("author").item(0);
                // The first uri element anywhere in the document supplies the base URL.
                NodeList uriNodes = doc.getElementsByTagName("uri");
                Element uriElement = (Element) uriNodes.item(0);
                if (uriElement != null) {
                    String uri = getText(uriElement);
                    Matcher matcher = baseUrlPattern.matcher(uri);
                    if (matcher.find())
                        feed.setBaseUrl(matcher.group(0));
                }

                NodeList titleNodes = doc.getElementsByTagName("title");
                Element titleElement = (Element) titleNodes.item(0);
                if (titleElement != null) {
                    feed.setTitle(getText(titleElement));
                }

                NodeList entries = doc.getElementsByTagName("entry");

                for (int i = 0; i < entries.getLength(); i++) {
                    // These fields start empty, so an entry that lacks a title, summary or
                    // published element gets empty strings rather than null.
                    String title = "";
                    String summary = "";
                    String pubdate = "";
                    Entity entity = new Entity();
                    Element entry = (Element) entries.item(i);

                    NodeList titleEntryNodes = entry.getElementsByTagName("title");
                    Element titleEntryElement = (Element) titleEntryNodes.item(0);
                    if (titleEntryElement != null) {
                        title = getText(titleEntryElement);
                    }

                    NodeList summaryEntryNodes = entry.getElementsByTagName("summary");
                    Element summaryEntryElement = (Element) summaryEntryNodes.item(0);
                    if (summaryEntryElement != null)
                        summary = getText(summaryEntryElement);

                    NodeList publishedEntryNodes = entry.getElementsByTagName("published");
                    Element publishedEntryElement = (Element) publishedEntryNodes.item(0);
                    if (publishedEntryElement != null)
                        pubdate = getText(publishedEntryElement);


                    NodeList linkNodes = entry.getElementsByTagName("link");
                    NodeList entryIdNodes = entry.getElementsByTagName("id");

                    if (linkNodes.getLength() > 0) {
                        String linkValue = null;
                        // The last link with rel="alternate", or with no rel, which means
                        // alternate, wins. Links with another rel are ignored.
                        for (int j = 0; j < linkNodes.getLength(); j++) {
                            Element linkElement = (Element) linkNodes.item(j);
                            String linkRel = linkElement.getAttribute("rel");
                            if (linkRel != null && (linkRel.trim().length() == 0 || linkRel.trim().toLowerCase().equals("alternate"))) {
                                linkValue = linkElement.getAttribute("href");
                            }
                        }

                        if (linkValue != null && linkValue != "") {
                            entity.setUrl(linkValue);
                            entity.setLink(linkValue);
                        }
                        else {
                            // With no usable alternate link, url is built from the feed URL, an
                            // underscore and the ByteCodec encoding of the title bytes, so entries
                            // of one feed with distinct titles get distinct urls. When the entry
                            // has no link element at all, neither branch runs and only the id
                            // below can set url.
                            String entryUrlBase;
                            if (title != null)
                                entryUrlBase = title;
                            else
                                entryUrlBase = String.valueOf(Math.random());

                            entity.setUrl(feed.getUrl() + "_" + ByteCodec.encode(entryUrlBase.getBytes()));
                        }
                    }

                    if (entryIdNodes.getLength() > 0) {
                        // A non-empty id replaces whichever url was chosen above.
                        String guid = getText((Element) entryIdNodes.item(0));
                        if (guid != null && guid != "")
                            entity.setUrl(guid);
                    }

                    String content = "";
                    // Atom checks content before content:encoded, the reverse of the RSS order.
                    NodeList contentNodes = entry.getElementsByTagName("content");
                    if (contentNodes.getLength() == 0)
                        contentNodes = entry.getElementsByTagName("content:encoded");

                    if (contentNodes != null) {
                        Element contentElement = (Element) contentNodes.item(0);
                        if (contentElement != null) {
                            content = getText(contentElement).trim();
                            // When content is present it overrides any summary element. Its text,
                            // with tags and entity references removed, is cut to
                            // feed.entry.summary.length characters, so with the default of 200 a
                            // 350-character text keeps only its first 200.
                            summary = content.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim();
                            int summaryLength = ModuleRegistry.getInstance().getConfigHolder().getProperties().getInt("feed.entry.summary.length", 200);
                            if (summary.length() > summaryLength)
                                summary = summary.substring(0, summaryLength);
                        }
                    }

                    // Unlike the RSS path, Atom entries get no thumbnail from an img inside their
                    // content.
                    NodeList thumbnailNodes = entry.getElementsByTagName("media:thumbnail");
                    String thumbUrl = null;
                    String imageUrl = null;
                    if (thumbnailNodes.getLength() > 0) {
                        thumbUrl = ((Element) thumbnailNodes.item(0)).getAttribute("url");
                        NodeList imageNodes = entry.getElementsByTagName("media:content");
                        if (imageNodes.getLength() > 0) {
                            imageUrl = ((Element) imageNodes.item(0)).getAttribute("url");
                        }
                    }


                    if (thumbUrl != null)
                        entity.setThumbnailUrl(thumbUrl);

                    if (imageUrl != null)
                        entity.setImageUrl(imageUrl);


                    entity.setTitle(title);
                    entity.setSummary(summary);
                    // A blank or missing published value skips parsing, and the entry stays
                    // undated.
                    if (!StringUtils.isBlankOrNull(pubdate)) {
                        try {
                            // Atom dates are RFC 3339, e.g. 2026-03-04T12:00:00Z
                            entity.setPubdate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(pubdate));
                        }
                        catch (Exception ignore) {
                            // an unparseable date leaves the entry undated
                        }
                    }
                    entity.setContent(content);

                    feed.addItem(entity);
                }

            }
        }
        return feed;
    }


    /**
     * Joins the data of the element's direct character-data children, text and CDATA alike, and
     * comment children as well since they are character data too. Nested elements are skipped, so
     * <title>A <b>B</b></title> yields "A ", and an element with no text gives an empty string.
     */
    private static String getText(Element element) {
        NodeList childNodes = element.getChildNodes();
        StringBuilder result = new StringBuilder();
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node item = childNodes.item(i);
                if (item != null && item instanceof CharacterData)
                    result.append(((CharacterData) item).getData());
            }
        }

        return result.toString();
    }
}
