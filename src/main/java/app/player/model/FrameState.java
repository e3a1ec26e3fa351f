/*
 * Mutable holder for one video frame and how it is rendered: the pixel bytes with their width and
 * height, a render effect code, and base and current field-of-view values. The frame width and
 * height are fixed by the constructor, because no setters exist for them.
 */
package app.player.model;

public class FrameState {
    private byte[] data;
    private double fovBase;
    private double fovCurrent;
    private int renderEffect;
    private int width;
    private int height;
    private int frameWidth;
    private int frameHeight;

    /**
     * Sets only the frame size; data stays null and the other numbers stay 0 until their setters
     * are called.
     */
    public FrameState(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getRenderEffect() {
        return renderEffect;
    }

    public double getFovBase() {
        return fovBase;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public double getFovCurrent() {
        return fovCurrent;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array show through
     * getData().
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setRenderEffect(int renderEffect) {
        this.renderEffect = renderEffect;
    }

    public void setFovBase(double fovBase) {
        this.fovBase = fovBase;
    }

    public void setFovCurrent(double fovCurrent) {
        this.fovCurrent = fovCurrent;
    }
}
