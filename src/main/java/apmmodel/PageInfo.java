package apmmodel;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Performance and error record of one web page, keyed by its url in PageInfoCache. The timing
 * fields are filled from the page's performance timing (JsTimingCollector) and from what the
 * page reports through the bridge; the times are in milliseconds, kept as strings where they go
 * into a pingback as they are.
 */
public class PageInfo {

    public String pageUrl = "";
    public String pageUrlKey = "";
    public String timingUrl = "";

    /** System time when the page load started; 0 while unknown. */
    public long startTime;
    public String startDelay = "";
    public String totalTime = "";
    public String dnsTime = "";
    public String tcpTime = "";
    public String requestTime = "";
    public String responseTime = "";
    public String domTreeTime = "";
    public String loadEventTime = "";
    public String domInteractiveTime = "";
    public String firstInteractiveTime = "";
    public String whiteScreenTime = "";
    public long firstScreenTime;
    public String interactableTime = "";
    public String loadCompleteTime = "";
    /** The first meaningful paint; only the first reported value is kept, -1 while unset. */
    public long fmpTiming = -1;

    /** "-100" while a preload template is pending, "1" once it loaded, "0" without one. */
    public String templateStatus = "";
    public String templateLoadTime = "";
    /** "1" when the url was upgraded from http to https. */
    public String schemeReplaced = "0";
    /** 1 when the page came from the offline cache. */
    public int hitCache;
    /** "self" for a reload in the same page. */
    public String loadType = "";

    public String userId = "";
    public String deviceId = "";
    public String qiyiId = "";
    public String networkType = "";

    // exception records
    public String exceptionType = "";
    public String exceptionUrl = "";
    public String errorInfo = "";
    public String errorStack = "";
    public String fileExtension = "";

    // ad landing page download records (WebAdDownloader): comma separated steps such as
    // ",download,stop,resume", and the url of the app the page downloads
    public String actionLog = "";
    public String errorLog = "";
    public String downloadUrl = "";

    public String jsSummary = "";
    public String resourceSummary = "";

    /** The bridge functions the page called, in first-call order. */
    public final Set<String> bridgeFuncs = Collections.synchronizedSet(new LinkedHashSet<String>());

    public PageInfo() {
    }

    public PageInfo(String pageUrl) {
        this.pageUrl = pageUrl == null ? "" : pageUrl;
    }
}
