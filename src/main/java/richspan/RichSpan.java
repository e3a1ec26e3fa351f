package richspan;

import com.google.gson.annotations.SerializedName;

/**
 * One styled range of a rich danmaku text, as it is kept in JSON ("type", "start", "end",
 * "order") and turned into an Android span when the text is shown. order is how many placeholder
 * characters were inserted before the range when the text was built.
 */
public abstract class RichSpan {

    @SerializedName("type")
    protected String type;
    @SerializedName("start")
    protected int start;
    @SerializedName("end")
    protected int end;
    @SerializedName("order")
    protected int order;

    protected RichSpan(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The span object set over the range when the text is shown.
     */
    public abstract Object createSpan();
}
