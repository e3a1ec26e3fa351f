/*
 * Extracts every entry of a zip file into a directory beside it, checking each entry's resolved
 * path before writing. unzip picks and creates the target directory, then streams the entries one
 * at a time through one shared 8 KB buffer, with copy moving a single entry's bytes into its
 * output file. The first failure ends the run with false, and files already written stay in place.
 */
package fileutil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.logging.Logger2;

/**
 * Unpacks a downloaded zip next to it. With keepZipDir the entries go into a directory named
 * after the zip (without ".zip"); without it, straight into the zip's directory. Entries that
 * would land outside the target directory are refused. The zip itself stays.
 */
public final class ZipUtils {

    private static final String TAG = "ZipUtils";

    private ZipUtils() {
    }

    /** True when every entry was written. */
    public static boolean unzip(String zipPath, boolean keepZipDir) {
        if (zipPath == null) {
            return false;
        }
        File zipFile = new File(zipPath);
        if (!zipFile.isFile()) {
            return false;
        }
        File targetDir = zipFile.getParentFile();
        if (keepZipDir) {
            String name = zipFile.getName();
            // Case-insensitive, so "Pack.ZIP" gives "Pack"; a name with no ".zip" after its first
            // character, such as ".zip" (dot 0) or "pack.tar" (dot -1), gets "_unzip" appended
            // instead.
            int dot = name.toLowerCase().lastIndexOf(".zip");
            targetDir = new File(targetDir, dot > 0 ? name.substring(0, dot) : name + "_unzip");
        }
        if (targetDir == null || (!targetDir.exists() && !targetDir.mkdirs())) {
            return false;
        }
        ZipInputStream zis = null;
        try {
            // The trailing separator keeps a sibling such as "pack2" from passing the prefix check
            // for "pack".
            String rootPath = targetDir.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry like "../x" lands outside
                // rootPath and the whole unzip stops with false.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    Logger2.log(TAG, "entry outside target refused: ", entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    copy(zis, os, buffer);
                } finally {
                    // Closing in finally releases the file even when copy throws; the exception
                    // still reaches the outer catch.
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            Logger2.log(TAG, "unzip failed: ", e.getMessage());
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        // On a ZipInputStream, -1 marks the end of the current entry, not of the whole zip, so
        // each call copies exactly one entry.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
