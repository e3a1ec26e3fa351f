/*
 * Lazily created singleton that turns resource names into paths under the app's cloud_res storage
 * directory. The directory is computed once in the constructor from the application context.
 */
package app.lanvino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class LanviNoManager {
    public static final String TAG = "a";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile LanviNoManager mInstance = null;
    private String lanviNoDir = "";
    /**
     * A concurrent map, so reads from any thread need no extra locking.
     */
    private Map<String, String> resourceMap = new ConcurrentHashMap<>();

    private LanviNoManager() {
        lanviNoDir = resolveLanviNoDir(QyContext.getAppContext());
    }

    public static LanviNoManager getInstance() {
        if (mInstance == null) {
            synchronized (LanviNoManager.class) {
                if (mInstance == null) {
                    Logger2.debug(TAG, "mInstance = null");
                    mInstance = new LanviNoManager();
                }
            }
        }
        return mInstance;
    }

    private String resolveLanviNoDir(Context context) {
        return StorageManager.getStorageDir(context, "cloud_res").getAbsolutePath();
    }

    public String getResourcePath(String name) {
        Logger2.verbose(TAG, "MAP SIZE:" + resourceMap.size());
        // Null, empty or unmapped names all yield an empty string, never null.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (resourceMap.containsKey(name)) {
            // Result is lanviNoDir, the platform separator, then the mapped relative name.
            return lanviNoDir + File.separator + resourceMap.get(name);
        } else {
            return "";
        }
    }
}
