package app.screen;

/**
 * A screen configuration: its size in pixels and whether it is landscape.
 */
public class ScreenConfig {
    public int width;
    public int height;
    public boolean landscape;
}
