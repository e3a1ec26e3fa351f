package app.perf.util;

import java.io.File;
import java.io.IOException;

/**
 * The file the frozen-frame monitor counts frames in, by path.
 */
public final class FrameCountStore {

    private FrameCountStore() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the empty file (and its directory); false when it exists already or cannot be
     * created.
     */
    public static boolean create(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
