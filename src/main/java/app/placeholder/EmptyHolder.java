/*
 * Holds no state or behavior, only a public no-argument constructor.
 */
package app.placeholder;

public class EmptyHolder {
    public EmptyHolder() {
    }
}
