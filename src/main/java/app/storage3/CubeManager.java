package app.storage3;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.download5.CubeFileDownloadController;
import app.download5.VideoDownloadController;

import org.velreren.video.module.icommunication.BaseCommunication;

/**
 * The download service module ("download_service"): holds the parameters handed to the cube
 * (HCDN) downloader, such as "tf-status" and "background", and the video and cube file download
 * controllers the download center binds. There is one instance per process; getExternalManager
 * is the same instance, for the download center's side.
 */
public class CubeManager extends BaseCommunication<Object> {
    private static final CubeManager instance = new CubeManager();

    private final Map<String, String> cubeParams = Collections.synchronizedMap(new HashMap<>());
    private volatile VideoDownloadController videoController;
    private volatile CubeFileDownloadController cubeController;

    private CubeManager() {
    }

    public static CubeManager getInstance() {
        return instance;
    }

    public static CubeManager getExternalManager() {
        return instance;
    }

    /**
     * Sets one cube parameter; a null value removes it.
     */
    public void setCubeParam(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            cubeParams.remove(key);
        } else {
            cubeParams.put(key, value);
        }
    }

    /**
     * The value of a cube parameter; null when unset.
     */
    public String getCubeParam(String key) {
        return cubeParams.get(key);
    }

    public void bindVideoController(VideoDownloadController controller) {
        videoController = controller;
    }

    public void bindCubeController(CubeFileDownloadController controller) {
        cubeController = controller;
    }

    public VideoDownloadController getVideoController() {
        return videoController;
    }

    public CubeFileDownloadController getCubeController() {
        return cubeController;
    }
}
