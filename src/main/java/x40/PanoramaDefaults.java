package x40;

/**
 * Defaults of the GL panorama view.
 */
public final class PanoramaDefaults {

    /**
     * The display mode the GL panorama view builds its renderer with (1: the whole picture around
     * the viewer).
     */
    public static final int defaultMode = 1;

    private PanoramaDefaults() {
    }
}
