/*
 * A single query that reports whether debug behaviour is on.
 */
package app.common;

public interface DebugFlags {
    boolean isDebug();
}
