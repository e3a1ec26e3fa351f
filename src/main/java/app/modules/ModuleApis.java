/*
 * Static getters that fetch the client, player, download and download-service modules from
 * ModuleManager by registered name and interface type, passing back whatever it returns for that
 * pair without caching it here.
 */
package app.modules;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleApis {

    public static IClientApi getClientApi() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }
}
