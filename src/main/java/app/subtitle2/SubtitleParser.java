/*
 * Turns a subtitle XML string into PositionItem cues with a single pass of an XmlPullParser. One
 * PositionItem collects st, et, style and sub values as their start tags appear, and only a
 * closing dia tag appends it and starts a new one, so anything after the last dia is dropped.
 * Names are matched as local names because the factory is namespace aware. Malformed XML
 * propagates to the caller as XmlPullParserException or IOException.
 */
package app.subtitle2;

import app.error.ErrorReporter;
import app.subtitle2.PositionItem.Style2;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @description 字幕解析类
 */
public class SubtitleParser {
    public static List<PositionItem> parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = xmlPullParserFactory.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        List<PositionItem> items = new ArrayList<>();
        PositionItem item = new PositionItem();
        // 标记xml文档结束
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("st".equals(name)) {
                        // nextText reads the element's text and leaves the parser on its end tag;
                        // 0 is the default handed to StringUtils2.toInt.
                        item.startTime = StringUtils2.toInt(xpp.nextText(), 0);
                    } else if ("et".equals(name)) {
                        item.endTime = StringUtils2.toInt(xpp.nextText(), 0);
                    } else if ("style".equals(name)) {
                        Style2 style = new Style2();
                        try {
                            // styleId is taken from the second attribute by position, not by name;
                            // a style tag with fewer attributes is reported and leaves styleId
                            // null.
                            style.styleId = xpp.getAttributeValue(1);
                        } catch (IndexOutOfBoundsException e) {
                            ErrorReporter.report(e);
                        }
                        
                        int eventType1 = xpp.getEventType();
                        int k = 0;
                        // Scans up to 20 events from the style start tag for a position element,
                        // stopping at the first end tag. Its first three attributes are read by
                        // position as alignment, horizontal and vertical margin. These next calls
                        // move the shared parser, so the outer loop resumes from wherever the scan
                        // stopped.
                        while (eventType1 != XmlPullParser.END_TAG && k < 20) {
                            if (eventType1 == XmlPullParser.START_TAG) {
                                if ("position".equals(xpp.getName())) {
                                    style.alignment = xpp.getAttributeValue(0);
                                    style.horizontalMargin = xpp.getAttributeValue(1);
                                    style.verticalMargin = xpp.getAttributeValue(2);
                                    break;
                                }
                            }
                            k++;
                            eventType1 = xpp.next();
                        }
                        item.style = style;
                    } else if ("sub".equals(name)) {
                        // nextToken, unlike next, reports CDATA as CDSECT rather than merging it
                        // into TEXT, which the loop below depends on.
                        int eventType1 = xpp.nextToken();
                        int k = 0;
                        String text = null;
                        // Skips ahead to the CDATA section within 20 tokens, stopping at the first
                        // end tag; if none is found, the last plain text passed is used.
                        while (eventType1 != XmlPullParser.CDSECT && eventType1 != XmlPullParser.END_TAG && k < 20) {
                            if (eventType1 == XmlPullParser.TEXT) {
                                text = xpp.getText();
                            }
                            k++;
                            eventType1 = xpp.nextToken();
                        }

                        item.text = eventType1 == XmlPullParser.CDSECT ? xpp.getText() : text;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only dia end tags commit a cue; other end tags leave the current item
                    // collecting values.
                    if ("dia".equals(name)) {
                        items.add(item);
                        item = new PositionItem();
                    }
                    break;
                default:
            }
            eventType = xpp.next();
        }

        return items;
    }
}
