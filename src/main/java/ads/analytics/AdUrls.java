/*
 * Holds two endpoint URLs assembled at class initialisation from fixed text and a segment passed
 * through reverseString; both fields are static but not final.
 */
package ads.analytics;

import com.norvabex.ads.internal.common.AdsCommonUtils;

public class AdUrls {
    public static String scpUrl = "http://msga.cupid." + AdsCommonUtils.reverseString("iyiqi") + ".com/scp2.gif";
    public static String mcpUrl = "http://msga.cupid." + AdsCommonUtils.reverseString("iyiqi") + ".com/mcp2.gif";
}
