package richspan;

import android.text.style.ScaleXSpan;

import com.google.gson.annotations.SerializedName;

/**
 * Narrows (below 1) or widens the characters of the range horizontally by the multiplier, e.g.
 * 0.85 for the like count.
 */
public class SpacingSpan extends RichSpan {

    @SerializedName("multiplier")
    private float spacingMultiplier = 1f;

    public SpacingSpan() {
        super("spacing");
    }

    public SpacingSpan(float spacingMultiplier) {
        this();
        this.spacingMultiplier = spacingMultiplier;
    }

    public float getSpacingMultiplier() {
        return spacingMultiplier;
    }

    @Override
    public Object createSpan() {
        return new ScaleXSpan(spacingMultiplier);
    }
}
