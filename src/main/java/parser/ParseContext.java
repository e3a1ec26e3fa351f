package parser;

/**
 * Timings of one page request and its parse, filled in by the page parser and the Gson parser
 * and read by the card QoS pingback: request start/end, parse start/end, the page handling
 * (interceptors) start/end, and on failure the exception's simple name.
 */
public class ParseContext {

    public String url;
    public String pageId;

    public long requestStartTime;
    public long requestEndTime;

    public long parseStartTime;
    public long parseEndTime;

    public long handleStartTime;
    public long handleEndTime;

    /**
     * Simple class name of the exception the parse failed with; null while it has not failed.
     */
    public String exceptionName;

    private Object mPage;

    /**
     * A fresh context; one is used per request.
     */
    public static ParseContext obtain() {
        return new ParseContext();
    }

    /**
     * The parsed page, handed over by the parser before the page interceptors run.
     */
    public void setPage(Object page) {
        mPage = page;
    }

    public Object getPage() {
        return mPage;
    }

    /**
     * True when a page was parsed and no exception was recorded.
     */
    public boolean isSuccess() {
        return mPage != null && exceptionName == null;
    }

    @Override
    public String toString() {
        return "ParseContext{pageId=" + pageId + ", url=" + url
                + ", request=" + (requestEndTime - requestStartTime)
                + ", parse=" + (parseEndTime - parseStartTime)
                + ", handle=" + (handleEndTime - handleStartTime)
                + ", exception=" + exceptionName + '}';
    }
}
