package sax;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;

/**
 * A SAX handler that hands the events of a sub-tree to another handler. pushHandler makes a
 * handler current until endItem drops it again; with none pushed this handler is current.
 * Character data always goes to the current handler.
 */
public class DelegatingHandler extends DefaultHandler {

    private final ArrayDeque<DefaultHandler> handlers = new ArrayDeque<>();

    /** Makes handler current until the matching endItem. */
    public void pushHandler(DefaultHandler handler) {
        if (handler != null) {
            handlers.push(handler);
        }
    }

    /** The handler events go to now: the last one pushed, or this one. */
    public DefaultHandler currentHandler() {
        DefaultHandler handler = handlers.peek();
        return handler != null ? handler : this;
    }

    /** The current item is done: the handler pushed for it is dropped. */
    public void endItem() {
        handlers.poll();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        DefaultHandler handler = currentHandler();
        if (handler != this) {
            handler.characters(ch, start, length);
        }
    }
}
