/*
 * Stand-in for xLeak's monitor kinds (see xleak.lib.xLeak).
 */
package xleak.lib.monitor;

public final class Monitor {

    private Monitor() {
    }

    /** What a report is about. */
    public enum Type {
        NATIVE_MEMLEAKS,
        NATIVE_OOM,
        RUNTIME_OOM,
        NATIVE_FDLEAKS
    }
}
