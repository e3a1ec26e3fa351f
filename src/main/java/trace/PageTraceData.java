package trace;

/**
 * The trace state a card page carries (under {@link #TRACE_KEY} in the page's trace map): 0 while
 * its first-show trace has not been sent, another value once it has been sent or is not wanted.
 */
public class PageTraceData {

    public static final String TRACE_KEY = "card_page_trace";

    private int mTraceState;

    public int getTraceState() {
        return mTraceState;
    }

    public void setTraceState(int traceState) {
        mTraceState = traceState;
    }
}
