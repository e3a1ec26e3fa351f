/*
 * Fetches the passport and qypage module interfaces by registry name from the v2 ModuleManager on
 * every call, without caching. LoginHelper's cookie lookup goes through a different ModuleManager.
 */
package app.playrecord2;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleApis {

    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IQYPageApi getQypageApi() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }
}
