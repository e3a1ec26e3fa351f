package app.phone;

import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 获取各模块接口
 */
public final class ModuleApis {

    /**
     * Each getter fetches a module from ModuleManager by name and interface type.
     */
    public static IShareApi getShareApi() {
        return ModuleManager.getModule("share", IShareApi.class);
    }

    public static IQYSearchApi getSearchApi() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    /**
     * Voice recognition is served by the search module; same as getSearchApi.
     */
    public static IQYSearchApi getVoiceApi() {
        return getSearchApi();
    }

}
