package callback;

/**
 * Told when an ad's main creative has been drawn or failed to draw.
 */
public interface RenderCallback {

    /**
     * @param result 1 when the creative rendered, anything else when it failed
     */
    void onRenderResult(int result);
}
