/*
 * Unpacks a downloaded .zip archive into a directory at the same path minus ".zip". The archive is
 * then deleted and the directory is registered with AdDownloadManager as "html". If that directory
 * already has a file listing, only the archive is removed. On any failure the partly written
 * directory is deleted.
 */
package splash.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.io.FileUtils;
import app.logging.Logger2;
final class UnzipTask implements Runnable {
    final String zipPath;

    UnzipTask(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * Each entry path is built under destPath and compared by canonical path. An entry that lands
     * neither on the destination itself nor inside it, e.g. "../x", throws IOException, and that
     * aborts the whole unpack.
     */
    private static File resolveEntry(File destDir, String destPath, String name) throws IOException {
        File target = new File(destPath + File.separator + name);
        String basePath = destDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("zip entry outside of target directory: " + name);
        }
        return target;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        // The last ".zip" is used, so "/c/page.zip" unpacks into "/c/page"; a path without ".zip"
        // does nothing at all.
        int endIndex = zipPath.lastIndexOf(".zip");

        if (endIndex >= 0) {
            String destPath = zipPath.substring(0, endIndex);
            File destFile = new File(destPath);
            if (destFile.exists()) {
                // Already unpacked: only the archive is removed
                if (FileUtils.listFiles(destFile) != null) {
                    FileUtils.deleteFile(new File(zipPath));
                    return;
                }
                // A directory whose listing is null is deleted and unregistered, then unpacked
                // afresh.
                FileUtils.deleteFile(destFile);
                AdDownloadManager.getInstance().removeDownloadedFile(destFile, "html");
            }

            // Create output directory
            destFile.mkdirs();

            ZipInputStream zis = null;

            try {
                zis = new ZipInputStream(new FileInputStream(zipPath));
                ZipEntry entry;
                byte[] buffer = new byte[1024];
                while ((entry = zis.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (entry.isDirectory()) {
                        // The trailing separator of a directory entry is dropped, e.g. "img/"
                        // becomes "img".
                        name = name.substring(0, name.length() - 1);
                        File folder = resolveEntry(destFile, destPath, name);
                        folder.mkdirs();
                        continue;
                    } else {
                        int lastPathIndex = name.lastIndexOf('/');
                        // Parent folders are created for entries such as "css/a.css", which gives
                        // folder "css". A slash at index 0, or no slash, creates none.
                        if (lastPathIndex > 0) {
                            String folderName = name.substring(0, lastPathIndex);
                            File folder = resolveEntry(destFile, destPath, folderName);
                            folder.mkdirs();
                        }
                    }

                    File file = resolveEntry(destFile, destPath, name);
                    file.createNewFile();

                    fos = new FileOutputStream(file);
                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry's bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }

                    // The stream is closed after each entry, before the next entry opens a new
                    // one. The close in finally covers a failure in the middle of a copy.
                    FileUtils.closeQuietly(fos);
                }

                FileUtils.deleteFile(new File(zipPath));
                AdDownloadManager.getInstance().addDownloadedFile(destFile, "html");
                Logger2.info("ssp_splash_manager", "unzip file successfully!");
            } catch (Exception e) {
                // Any failure, including an entry rejected by resolveEntry, removes the partial
                // directory, so a later run does not find it and treat it as already unpacked.
                FileUtils.deleteFile(destFile);
                Logger2.error("ssp_splash_manager", "unzip file failed: ", e);
            } finally {
                FileUtils.closeQuietly(fos);
                FileUtils.closeQuietly(zis);
            }
        }
    }
}
