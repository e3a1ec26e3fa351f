package span;

/**
 * A span of rich text that can be clicked. The text it belongs to hands every such span the same
 * listener, which then hears the clicks and long clicks on the span.
 */
public interface SpanClickStyle {

    void setClickListener(SpanClickListener listener);
}
