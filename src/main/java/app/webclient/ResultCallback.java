/*
 * Single-method callback that reports whether an operation succeeded.
 */
package app.webclient;

public interface ResultCallback {
    void onResult(boolean success);
}
