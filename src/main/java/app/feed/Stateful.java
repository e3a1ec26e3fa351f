/*
 * Extends ViewProvider with readiness, release and an integer mode setting.
 */
package app.feed;

public interface Stateful extends ViewProvider {
    boolean isReady();

    void release();

    void setMode(int mode);
}
