/*
 * An immutable holder of two strings, set once in the constructor and read through getters.
 */
package app.danmaku.render;

public class StringPair {
    private String first;

    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
