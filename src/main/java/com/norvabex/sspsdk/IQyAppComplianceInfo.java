package com.norvabex.sspsdk;

import java.util.List;
import java.util.Map;

/**
 * What a download ad must show about its app before the download: the app's name, fixed facts
 * (developer, version, ...) and named links (privacy policy, permissions, ...).
 */
public interface IQyAppComplianceInfo {

    String getAppName();

    List<String> getFixInfoList();

    /** Link name -> URL. */
    Map<String, String> getLinkInfoMap();
}
