package modules;

import app.download.factory.DownloadHelper;
import app.download.factory.DownloadHelperImpl;
import app.storage3.CubeManager;

/**
 * Hands the file-download code the modules it asks: the download service module (the cube
 * parameters and controllers) and the download helper.
 */
public final class ModuleProvider {

    private ModuleProvider() {
    }

    public static CubeManager getCubeManager() {
        return CubeManager.getInstance();
    }

    public static DownloadHelper getDownloadHelper() {
        return DownloadHelperImpl.getInstance();
    }
}
