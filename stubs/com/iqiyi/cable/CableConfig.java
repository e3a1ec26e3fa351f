// Stand-in for the cross-process call library "Cable" (com.iqiyi.cable), which no registry
// serves. Its configuration: how processes are chosen, which to preload, where its log goes.
// The stand-in runs everything in the calling process and reads only the log delegate.
package com.iqiyi.cable;

import java.util.List;

public abstract class CableConfig {

    /**
     * Where the library writes its log lines.
     */
    public interface LogDelegate {
        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public abstract int createProcessStrategy();

    public abstract List<String> preLoadProcessList();

    public abstract LogDelegate initLog();

    public abstract boolean isDebug();
}
