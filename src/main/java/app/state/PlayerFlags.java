/*
 * Holds two boolean flags, both false until set; getVisible returns what setEnabled stored, and
 * getEnabled returns what setVisible stored.
 */
package app.state;

public class PlayerFlags {

    private boolean visible;
    private boolean enabled;

    public boolean getVisible() {
        return enabled;
    }

    public boolean getEnabled() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
