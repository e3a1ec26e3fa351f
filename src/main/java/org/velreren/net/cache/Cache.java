/*
 * Keeps response bodies with their headers, save time and lifetime on disk, one binary file per
 * cache key, written by put and read back by get in the same field order. The file name comes from
 * the key's hash and length, so the key itself is stored first and checked on read to tell
 * colliding keys apart. A file that cannot be read is deleted, so the next get misses. get, put,
 * remove and clear share the instance lock; getSize reads the directory without it.
 */
package org.velreren.net.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response bodies kept on disk by cache key, one file per key in the cache directory. Used by
 * requests built with a CACHE_MODE other than ONLY_NET.
 */
public class Cache {

    /**
     * One stored response.
     */
    public static class Entry {
        public byte[] data;
        public Map<String, List<String>> multiHeaders;
        /** When the entry was written, in epoch milliseconds. */
        public long savedTime;
        /** How long the entry stays valid, in milliseconds; 0 or less never expires. */
        public long ttl;

        /**
         * An entry saved before a nonzero globalExpired cutoff is expired whatever its ttl;
         * otherwise it expires once more than ttl ms have passed, e.g. savedTime 1000 with ttl
         * 60000 is still valid at now 61000 and expired at 61001.
         */
        public boolean isExpired(long now, long globalExpired) {
            if (globalExpired > 0 && savedTime < globalExpired) {
                return true;
            }
            return ttl > 0 && now - savedTime > ttl;
        }
    }

    private final File dir;

    public Cache(File dir) {
        this.dir = dir;
    }

    public File getDirectory() {
        return dir;
    }

    /**
     * Two keys with equal hashCode and length share one file, so a later put of one replaces the
     * other's entry.
     */
    private File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public synchronized Entry get(String key) {
        if (dir == null || key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // A file holding another key counts as a miss but is left in place.
            String storedKey = in.readUTF();
            if (!key.equals(storedKey)) {
                return null;
            }
            Entry entry = new Entry();
            entry.savedTime = in.readLong();
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            entry.multiHeaders = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                String name = in.readUTF();
                int valueCount = in.readInt();
                List<String> values = new ArrayList<>(valueCount);
                for (int j = 0; j < valueCount; j++) {
                    values.add(in.readUTF());
                }
                entry.multiHeaders.put(name, values);
            }
            int length = in.readInt();
            entry.data = new byte[length];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // Truncated or malformed files, including a body shorter than its stored length, are
            // removed so later reads miss at once.
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized void put(String key, Entry entry) {
        if (dir == null || key == null || entry == null || entry.data == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DataOutputStream out = null;
        File file = fileFor(key);
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeUTF(key);
            out.writeLong(entry.savedTime);
            out.writeLong(entry.ttl);
            Map<String, List<String>> headers = entry.multiHeaders;
            // Headers with a null name or value list are skipped when written, so they are counted
            // first to make the stored count match the entries that follow.
            int count = 0;
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        count++;
                    }
                }
            }
            out.writeInt(count);
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    if (header.getKey() == null || header.getValue() == null) {
                        continue;
                    }
                    out.writeUTF(header.getKey());
                    out.writeInt(header.getValue().size());
                    for (String value : header.getValue()) {
                        // Null values are stored as "", so they come back as empty strings.
                        out.writeUTF(value == null ? "" : value);
                    }
                }
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            // writeUTF throws for a string over 65535 encoded bytes; the partly written file is
            // deleted rather than left half written.
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    public synchronized void remove(String key) {
        if (dir != null && key != null) {
            fileFor(key).delete();
        }
    }

    public synchronized void clear() {
        deleteChildren(dir);
    }

    /**
     * Total bytes of the files in the cache directory.
     */
    public long getSize() {
        return sizeOf(dir);
    }

    /**
     * A plain file counts as its length and a directory as the sum of its tree; a missing path
     * counts 0.
     */
    static long sizeOf(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Directories are emptied first because File.delete fails on a non-empty directory;
            // the cache directory itself is kept.
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
