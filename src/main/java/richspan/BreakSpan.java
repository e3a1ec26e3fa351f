package richspan;

/**
 * Marks a range the danmaku renderer draws as a segment of its own (the like icon and count);
 * the span set over the range is this object itself.
 */
public class BreakSpan extends RichSpan {

    public BreakSpan() {
        super("break");
    }

    @Override
    public Object createSpan() {
        return this;
    }
}
