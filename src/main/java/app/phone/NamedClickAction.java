/*
 * An abstract click action carrying a mutable name, which WebClickCallbackHelper uses to
 * unregister it and in its log line.
 */
package app.phone;

public abstract class NamedClickAction {
    private String name;

    public NamedClickAction(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract void hasclick();
}
