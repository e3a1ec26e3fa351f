/*
 * Stores fetched image bytes as files under the cache directory, one file per key, named by the
 * MD5 hex digest of the key, or by its hashCode when hashing fails. getFetcher reads a whole file
 * into a pooled GrowableByteBuffer and updates the file's modified time; putData writes to a .tmp
 * file, renames it over the entry and then trims. The last-modified time serves as the
 * least-recently-used order, and trim deletes the oldest files until the count and byte limits
 * hold; a limit of 0 or less means no limit. Writes, clear and trim share one lock, while reads
 * run without it.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;

import com.norlelor.imageprovider.engine.fetcher.ByteBufferView;
import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;
import com.norlelor.imageprovider.util.ImageLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk cache of fetched image bytes: one file per key under the app's cache directory, named
 * by the key's MD5. Past the count or size limit the least recently used files are deleted. While
 * disabled nothing is read or written.
 */
public class ChannelAdapter implements FetcherCache {
    private static final String TAG = "ImageProvider/DiskCache";
    private static final String DIR_NAME = "imageprovider";

    /**
     * False when the cache was disabled or no context was given, since there is then no directory.
     */
    protected final boolean enable;
    private final int maxCount;
    private final long maxSize;
    private final File directory;
    private final Object lock = new Object();

    public ChannelAdapter(Context context, boolean enable, int maxCount, int maxSize) {
        this(context, DIR_NAME, enable, maxCount, maxSize);
    }

    protected ChannelAdapter(Context context, String dirName, boolean enable, int maxCount, int maxSize) {
        this.enable = enable && context != null;
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        this.directory = context != null ? new File(context.getCacheDir(), dirName) : null;
    }

    protected File fileOf(String key) {
        if (directory == null || key == null) {
            return null;
        }
        return new File(directory, md5(key));
    }

    @Override
    public GrowableByteBuffer getFetcher(String key) {
        if (!enable) {
            return null;
        }
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        long length = file.length();
        // Empty files and files longer than Integer.MAX_VALUE bytes count as misses, because the
        // buffer is sized by an int.
        if (length <= 0 || length > Integer.MAX_VALUE) {
            return null;
        }
        // Pooled buffer; each miss or error path after this point recycles it.
        GrowableByteBuffer buffer = GrowableByteBuffer.obtain((int) length);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = buffer.getBuffer();
            int read = 0;
            // A read may return fewer bytes than asked, so the loop runs until the file length is
            // reached or the stream ends early.
            while (read < length) {
                int n = in.read(bytes, read, (int) length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // A short read means the file shrank or was cut off, so the partial bytes are
            // discarded and the call reports a miss.
            if (read != length) {
                buffer.recycle();
                return null;
            }
            buffer.setRange(bytes, 0, read);
            // Marks the entry as recently used.
            file.setLastModified(System.currentTimeMillis());
            return buffer;
        } catch (IOException e) {
            ImageLog.error(TAG, "read " + file, e);
            buffer.recycle();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public void putData(String key, ByteBufferView data) {
        if (!enable || data == null || data.getLimit() <= 0) {
            return;
        }
        File file = fileOf(key);
        if (file == null) {
            return;
        }
        // Serializes writers so that two puts never write the same temp file at once, and trim
        // works on a stable listing.
        synchronized (lock) {
            if (!directory.exists() && !directory.mkdirs()) {
                ImageLog.warn(TAG, "cannot create " + directory);
                return;
            }
            // Writing under a temp name first means the real name only ever holds a complete
            // entry.
            File temp = new File(directory, file.getName() + ".tmp");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                out.write(data.getBuffer(), data.getOffset(), data.getLimit());
                out.flush();
            } catch (IOException e) {
                ImageLog.error(TAG, "write " + file, e);
                closeQuietly(out);
                temp.delete();
                return;
            } finally {
                closeQuietly(out);
            }
            // The old entry is removed first because renameTo does not reliably replace an
            // existing file.
            if (file.exists()) {
                file.delete();
            }
            // If the rename fails, the new data is dropped, and with the old file already deleted
            // the key becomes a miss.
            if (!temp.renameTo(file)) {
                temp.delete();
                return;
            }
            trim();
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            File[] files = directory != null ? directory.listFiles() : null;
            if (files == null) {
                return;
            }
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes the least recently used files until both limits hold.
     */
    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Nothing is sorted when both limits already hold.
        if ((maxCount <= 0 || files.length <= maxCount) && (maxSize <= 0 || total <= maxSize)) {
            return;
        }
        // Sorts by oldest modified time first, so the entries read or written longest ago are
        // deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = files.length;
        for (File f : files) {
            // Both limits are rechecked before each delete, and a failed delete leaves count and
            // total unchanged, e.g. with maxCount 3 and five files, the two oldest are deleted.
            boolean overCount = maxCount > 0 && count > maxCount;
            boolean overSize = maxSize > 0 && total > maxSize;
            if (!overCount && !overSize) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                count--;
                total -= length;
            }
        }
    }

    protected static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives a
                // 32-character name.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal text of the key's hashCode becomes the
            // file name.
            return String.valueOf(key.hashCode());
        }
    }
}
