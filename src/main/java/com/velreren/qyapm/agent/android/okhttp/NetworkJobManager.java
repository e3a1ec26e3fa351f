package com.velreren.qyapm.agent.android.okhttp;

import java.util.HashMap;
import java.util.List;

import app.logging.Logger2;

/**
 * Entry point for the business traces of the monitoring agent. The traces go to the collector
 * that the agent sets when it starts; until then, or while the agent is off, they are dropped.
 */
public class NetworkJobManager {

    /**
     * Takes the business traces. CollectNetworkJobsImpl has both methods with these parameters.
     */
    public interface BizTraceCollector {

        void collectBizTrace(HashMap<String, Object> map);

        void collectBizTrace(List<HashMap<String, Object>> list);
    }

    private static final NetworkJobManager INSTANCE = new NetworkJobManager();

    private volatile BizTraceCollector collector;

    private NetworkJobManager() {
    }

    public static NetworkJobManager getInstance() {
        return INSTANCE;
    }

    /** Null stops the traces from being kept. */
    public void setCollector(BizTraceCollector collector) {
        this.collector = collector;
    }

    /** One trace: its fields by name. */
    public void collectBizTrace(HashMap<String, Object> map) {
        BizTraceCollector current = collector;
        if (current == null || map == null) {
            Logger2.log("NetworkJobManager", "biz trace dropped, no collector");
            return;
        }
        current.collectBizTrace(map);
    }

    /** Several traces at once. */
    public void collectBizTrace(List<HashMap<String, Object>> list) {
        BizTraceCollector current = collector;
        if (current == null || list == null) {
            Logger2.log("NetworkJobManager", "biz traces dropped, no collector");
            return;
        }
        current.collectBizTrace(list);
    }
}
