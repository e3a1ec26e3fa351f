/*
 * Supplies one integer count through getCount; no range is set here.
 */
package app.util.counter;

public interface  Counter {
    int getCount();
}
