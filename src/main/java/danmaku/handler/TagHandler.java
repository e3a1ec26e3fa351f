package danmaku.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import sax.DelegatingHandler;

/**
 * Reads the child tags of one item: the text of each element is collected and handed to
 * handleTag with the element's name when the element ends. The item's own closing tag comes
 * through handleTag too, so the subclass can hand the item to getData() and call
 * getParser().endItem().
 *
 * @param <P> the delegating handler this handler was pushed on
 */
public abstract class TagHandler<P extends DelegatingHandler> extends DefaultHandler {

    private final DanmakuData data;

    private final P parser;

    private StringBuffer text = new StringBuffer();

    public TagHandler(DanmakuData data, P parser) {
        this.data = data;
        this.parser = parser;
    }

    public DanmakuData getData() {
        return data;
    }

    public P getParser() {
        return parser;
    }

    /** Called with each element's name and its text when the element ends. */
    public abstract void handleTag(String tag, StringBuffer val);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text = new StringBuffer();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        StringBuffer value = text;
        text = new StringBuffer();
        // SAX may leave the qualified name empty (as the SAX2 driver of the pull parser does at
        // an element's end): the local name is the name then
        handleTag(qName.isEmpty() ? localName : qName, value);
    }
}
