package fontsize;

/**
 * Font sizes (sp) of one pay font key: the standard size and the enlarged size. Every enlarged
 * mode (large, extra large, super large, elder) uses the enlarged size.
 */
public class SizeEntry {

    private final float standard;
    private final float enlarged;

    public SizeEntry(float standard, float enlarged) {
        this.standard = standard;
        this.enlarged = enlarged;
    }

    public float getStandard() {
        return standard;
    }

    public float getLarge() {
        return enlarged;
    }

    public float getExtraLarge() {
        return enlarged;
    }

    public float getSuperLarge() {
        return enlarged;
    }

    public float getElder() {
        return enlarged;
    }
}
