/*
 * Stand-in for the xLeak memory snapshot passed with each report (see xleak.lib.xLeak).
 */
package xleak.lib.common;

public class MemoryInfo {
    /** Used share of the device memory, in percent. */
    public int totalUsageRate;
    /** Used share of the runtime heap limit, in percent. */
    public int runtimeHeapUsageRate;
    /** Bytes allocated on the native heap. */
    public long nativeHeapAllocatedSize;
}
