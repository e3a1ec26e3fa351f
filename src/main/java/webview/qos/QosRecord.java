/*
 * Tracks one webview page load: its URL, page type, current phase, timings and a random trace ID.
 * PingbackQosHelper moves the phase forward, calls updateTimes, and then sends
 * buildParams().toMap().
 */
package webview.qos;

import com.iqiyi.webview.qos.PageTypeEnum;
import com.iqiyi.webview.qos.PhaseEnum;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.UUID;

public class QosRecord{

    private final boolean first;

    private final String url;
    private long startTime;
    private long lastTime;
    private long totalTime;
    private long phaseTime;
    private PhaseEnum phase;

    private final int pageType;

    private final String traceId;

    private boolean preTemplate;
    private String query;

    public QosRecord(String url, PageTypeEnum pageType) {
        this.url = url;
        this.phase = PhaseEnum.START;
        // Consumes the shared PingbackQosHelper.enabled flag, so only the first record created
        // while it is true reports as first.
        this.first = PingbackQosHelper.enabled;
        this.pageType = pageType.type;
        this.startTime = System.currentTimeMillis();
        this.lastTime = this.startTime;
        this.totalTime = 0;
        this.phaseTime = 0;
        PingbackQosHelper.enabled = false;
        this.preTemplate = false;
        this.traceId = UUID.randomUUID().toString();
    }

    /**
     * Splits the stored query on "&" and "=". Pairs that do not split into exactly two parts are
     * skipped, for example "a=b=c" or "rpage=".
     */
    private void applyQueryParams(PingbackParams pingbackParams) {
        if (StringUtils2.isNotEmpty(query)) {
            String[] params = query.split("&");
            if (params.length > 0) {
                for (String param : params) {
                    String[] kv = param.split("=");
                    if (kv.length == 2) {
                        if ("rpage".equals(kv[0])) {
                            pingbackParams.setRpage(kv[1]);
                        } else if ("block".equals(kv[0])) {
                            pingbackParams.setBlock(kv[1]);
                        } else if ("rseat".equals(kv[0])) {
                            pingbackParams.setRseat(kv[1]);
                        }
                    }
                }
            }
        }
    }

    private void applyUrlParams(PingbackParams pingbackParams) {
        // Runs after applyQueryParams, so a source value found in the URL replaces one taken from
        // the query.
        HashMap<String, String> paramsMap = StringUtils2.parseUrlParams(url);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            if (paramsMap.containsKey("rpage")) {
                pingbackParams.setRpage(paramsMap.get("rpage"));
            }
            if (paramsMap.containsKey("block")) {
                pingbackParams.setBlock(paramsMap.get("block"));
            }
            if (paramsMap.containsKey("rseat")) {
                pingbackParams.setRseat(paramsMap.get("rseat"));
            }
        }
    }

    public int getPageType() {
        return pageType;
    }

    public PhaseEnum getPhase() {
        return phase;
    }

    public long getPhaseTime() {
        return phaseTime;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isPreTemplate() {
        return preTemplate;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * For example, with creation at t=1000, a LOAD at 1300 gives phaseTime 300 and totalTime 300.
     * A REQUEST at 1800 then gives phaseTime 500 and totalTime 800.
     */
    public void updateTimes(long now) {
        this.phaseTime = now - lastTime;
        this.totalTime = now - startTime;
        this.lastTime = now;
    }

    public void setPhase(PhaseEnum phase) {
        this.phase = phase;
    }

    public void setPreTemplate(boolean preTemplate) {
        this.preTemplate = preTemplate;
    }

    /**
     * Builds a new PingbackParams from the current state on each call. The three source fields are
     * filled from the query string first and the URL second.
     */
    public PingbackParams buildParams() {
        PingbackParams pingbackParams = new PingbackParams();
        pingbackParams.setUrl(url);
        pingbackParams.setFirst(first);
        pingbackParams.setPageType(pageType);
        pingbackParams.setPhase(phase.step);
        pingbackParams.setPhaseTimeMs(phaseTime);
        pingbackParams.setPreTemplate(preTemplate);
        pingbackParams.setTraceId(traceId);
        pingbackParams.setAllTime(totalTime);
        applyQueryParams(pingbackParams);
        applyUrlParams(pingbackParams);
        return pingbackParams;
    }

}
