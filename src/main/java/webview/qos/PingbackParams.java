/*
 * Holds the fields of one webview QoS report and flattens them into the string map that
 * PingbackQosHelper sends. QosRecord.buildParams fills a new instance for each report, and toMap
 * adds device, network and client values read at the moment of the call. Booleans become "1" or
 * "0", and numbers are converted with String.valueOf.
 */
package webview.qos;

import android.os.Build;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class PingbackParams {
    String url;
    boolean first;
    int pageType;
    /**
     * Holds the step number of a PhaseEnum, not the enum itself.
     */
    int phase;
    /**
     * Milliseconds since the record's previous report. allTime holds milliseconds since the record
     * was created.
     */
    long phaseTimeMs;
    String traceId;
    boolean preTemplate;
    long allTime;
    /**
     * The three source fields start as "" and are filled from the page's query string or URL
     * parameters when those contain them.
     */
    String rpage = "";
    String block = "";
    String rseat = "";

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhaseTimeMs(long phaseTimeMs) {
        this.phaseTimeMs = phaseTimeMs;
    }

    public void setPreTemplate(boolean preTemplate) {
        this.preTemplate = preTemplate;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns a new map on each call. stime is the time the map is built, not the time the phase
     * ended.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", PlatformUtil.getPlatformCode(QyContext.getAppContext()));
        params.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        params.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("os", DeviceUtil.getOsVersion());
        params.put("brand", Build.BRAND);
        params.put("model", DeviceUtil.getModel());
        params.put("diy_net_status", NetWorkTypeUtils.getNetWorkType(QyContext.getAppContext()));
        params.put("diy_trace_id", traceId);
        params.put("purl", url);
        // diy_surl is the URL without its query, while purl keeps the full URL.
        params.put("diy_surl", PingbackQosHelper.stripQuery(url));
        params.put("diy_host", StringUtils2.getHost(url));
        params.put("diy_s_rpage", rpage);
        params.put("diy_s_block", block);
        params.put("diy_s_rseat", rseat);
        params.put("diy_is_first", first ? "1" : "0");
        params.put("diy_pre_template", preTemplate ? "1" : "0");
        params.put("diy_page_type", String.valueOf(pageType));
        params.put("diy_phase", String.valueOf(phase));
        params.put("diy_phase_time_ms", String.valueOf(phaseTimeMs));
        params.put("diy_all_time", String.valueOf(allTime));
        return params;
    }
}
