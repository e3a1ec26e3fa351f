/*
 * Stand-in for xLeak's report listener (see xleak.lib.xLeak).
 */
package xleak.lib.listener;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public interface MonitorTriggerListener {
    void onTrigger(Monitor.Type type, Object monitorInfo, MemoryInfo memoryInfo);
}
