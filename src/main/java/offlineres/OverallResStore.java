package offlineres;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared (template) offline web packages that are downloaded and unpacked: each package's MD5
 * with the folder it was unpacked to.
 */
public final class OverallResStore {

    private static final OverallResStore INSTANCE = new OverallResStore();

    private final Map<String, File> ready = new ConcurrentHashMap<>();

    private OverallResStore() {
    }

    public static OverallResStore getInstance() {
        return INSTANCE;
    }

    /** The package md5, unpacked under resDir/md5, can be used. */
    public void markReady(String resDir, String md5) {
        if (resDir != null && md5 != null) {
            ready.put(md5, new File(resDir, md5));
        }
    }

    public void remove(String md5) {
        if (md5 != null) {
            ready.remove(md5);
        }
    }

    public boolean isReady(String md5) {
        return md5 != null && ready.containsKey(md5);
    }

    /** The unpacked folder of the package; null when it is not ready. */
    public File getDir(String md5) {
        return md5 == null ? null : ready.get(md5);
    }
}
