/*
 * Stores one color for a span range, built from code or by Gson, and turns it into a foreground
 * color span on demand.
 */
package richspan;

import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;

/**
 * Text color of the range.
 */
public class ColorSpan extends RichSpan {

    /**
     * ARGB int; stays 0, which is fully transparent, if the JSON omits "color".
     */
    @SerializedName("color")
    private int color;

    public ColorSpan() {
        super("color");
    }

    public ColorSpan(int color) {
        this();
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public Object createSpan() {
        return new ForegroundColorSpan(color);
    }
}
