package richspan;

import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;

/**
 * Text size of the range relative to the danmaku's own size (1 keeps it).
 */
public class FontSizeSpan extends RichSpan {

    @SerializedName("size")
    private float size = 1f;

    public FontSizeSpan() {
        super("fontSize");
    }

    public FontSizeSpan(float size) {
        this();
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    @Override
    public Object createSpan() {
        return new RelativeSizeSpan(size);
    }
}
