package phone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File chores of the offline web package folder.
 */
public final class OfflineFileHelper {

    private OfflineFileHelper() {
    }

    /**
     * The folder's package folders (dir true) or package files (dir false), newest first, so a
     * caller trimming the cache deletes from the end.
     */
    public static List<File> listCacheFiles(String resDir, boolean dir) {
        List<File> list = new ArrayList<>();
        if (resDir == null) {
            return list;
        }
        File[] files = new File(resDir).listFiles();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            if (dir ? f.isDirectory() : f.isFile()) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    /**
     * Deletes the leftovers of unfinished downloads in the folder: temporary files ("*.tmp") and
     * empty folders.
     */
    public static void clearCacheDir(String resDir) {
        if (resDir == null) {
            return;
        }
        File[] files = new File(resDir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : Arrays.asList(files)) {
            if (f.isFile() && f.getName().endsWith(".tmp")) {
                f.delete();
            } else if (f.isDirectory()) {
                String[] children = f.list();
                if (children == null || children.length == 0) {
                    f.delete();
                }
            }
        }
    }
}
