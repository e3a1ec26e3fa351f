package iconres;

/**
 * How an icon is coloured: one colour (replacing black), a secondary colour for two-colour icons,
 * and a colour filter. {@link #DEFAULT_COLOR} (-1) means "not set".
 */
public class IconConfig {

    public static final int DEFAULT_COLOR = -1;

    private int color = DEFAULT_COLOR;
    private int secondaryColor = DEFAULT_COLOR;
    private int filterColor = DEFAULT_COLOR;

    public int getColor() {
        return color;
    }

    public IconConfig setColor(int color) {
        this.color = color;
        return this;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public IconConfig setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    public int getFilterColor() {
        return filterColor;
    }

    public IconConfig setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }
}
