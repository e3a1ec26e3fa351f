package app.download.module;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Base of the download module: it takes module beans (BaseCommunication) and offers the download
 * API that DownloadModuleImpl implements.
 */
public abstract class DownloadModuleBase extends BaseCommunication<ModuleBean> implements IDownloadApi {

    /**
     * The name the module is registered under.
     */
    @Override
    public String getModuleName() {
        return "download";
    }
}
