/*
 * Keeps one file per key in a directory under a byte budget, with an append-only text journal from
 * which open rebuilds the index after a restart. A change always runs edit, then
 * Editor.newOutputStream, then commit or abort: edit logs DIRTY, the caller writes key.tmp, commit
 * renames it to key and logs CLEAN with its length, and abort deletes it and logs CLEAN or REMOVE.
 * get logs READ, completeEdit evicts least recently used entries, and get, remove and completeEdit
 * may rewrite the journal. A null journalWriter marks the cache closed, and the public operations
 * synchronize on the cache.
 */
package app.imageloader;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache of files in one directory, one file per key, dropping the least recently
 * used files once the total passes maxSize. A journal file in the directory records every
 * write, read and removal, so the cache survives restarts; it is compacted when it has grown
 * much larger than the entries it describes. Keys are file names: letters, digits, '_' and '-'.
 * Not for use by two processes at once.
 */
final class DiskLruCache implements Closeable {

    private static final String JOURNAL_FILE = "journal";
    private static final String JOURNAL_FILE_TMP = "journal.tmp";
    /**
     * The header is four lines, MAGIC, VERSION, appVersion and a blank line; readJournal rejects
     * any other header.
     */
    private static final String MAGIC = "app.imageloader.DiskLruCache";
    private static final String VERSION = "1";
    /**
     * Records are "CLEAN key length", "DIRTY key", "REMOVE key" and "READ key", one per line.
     */
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    /** Redundant journal lines allowed before the journal is rebuilt. */
    private static final int REBUILD_THRESHOLD = 2000;

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final long maxSize;
    /**
     * Sum of the lengths of committed entries; it may exceed maxSize until trimToSize runs.
     */
    private long size;
    private Writer journalWriter;
    /** Access order, so the first entry is the least recently used. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Journal lines beyond one per live entry; 10 records describing 3 entries give 7.
     */
    private int redundantOpCount;

    private DiskLruCache(File directory, int appVersion, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
    }

    /**
     * Opens the cache in directory, creating it when missing. A journal written by another
     * appVersion, or one that cannot be read, empties the cache.
     */
    static DiskLruCache open(File directory, int appVersion, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, maxSize);
        // An existing journal is replayed and then appended to; any IOException on the way wipes
        // the directory and falls through to a fresh start.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), DimenUtil.ASCII_CHARSET));
                return cache;
            } catch (IOException journalIsCorrupt) {
                cache.delete();
            }
        }
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create " + directory);
        }
        // A new instance, so entries and size partly loaded from a bad journal are dropped.
        cache = new DiskLruCache(directory, appVersion, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        // The loop below ends only on the EOFException readLine throws at end of file.
        try (LineReader reader = new LineReader(new FileInputStream(journalFile), DimenUtil.ASCII_CHARSET)) {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + appVersionString + ", " + blank + "]");
            }
            int lineCount = 0;
            while (true) {
                try {
                    readJournalLine(reader.readLine());
                    lineCount++;
                } catch (EOFException endOfJournal) {
                    break;
                }
            }
            redundantOpCount = lineCount - entries.size();
        }
    }

    private void readJournalLine(String line) throws IOException {
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // Returns before the lookup so a removed key is not created again.
        if (REMOVE.equals(parts[0]) && parts.length == 2) {
            entries.remove(key);
            return;
        }
        // A get on the access-ordered map makes the key most recent, so replaying CLEAN and READ
        // lines restores the LRU order.
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        if (CLEAN.equals(parts[0]) && parts.length == 3) {
            entry.readable = true;
            entry.currentEditor = null;
            try {
                entry.length = Long.parseLong(parts[2]);
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (DIRTY.equals(parts[0]) && parts.length == 2) {
            // Only a marker: an entry still holding one after replay had a DIRTY line with no
            // later CLEAN or REMOVE, and processJournal drops it.
            entry.currentEditor = new Editor(entry);
        } else if (!(READ.equals(parts[0]) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Adds up the sizes of the clean entries and drops the ones left dirty by a crash, with their
     * files.
     */
    private void processJournal() throws IOException {
        // A temporary journal left by an interrupted rebuild is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = entries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                size += entry.length;
            } else {
                entry.currentEditor = null;
                deleteIfExists(entry.getCleanFile());
                deleteIfExists(entry.getDirtyFile());
                i.remove();
            }
        }
    }

    /**
     * Writes a journal holding only the current entries, replacing the old one.
     */
    private synchronized void rebuildJournal() throws IOException {
        // The old writer must be closed before its file is replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        // Writing to journal.tmp first leaves the old journal intact if writing fails.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), DimenUtil.ASCII_CHARSET))) {
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n\n");
            for (Entry entry : entries.values()) {
                // Entries under edit stay DIRTY so their later CLEAN or REMOVE line still
                // completes them.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
                }
            }
        }
        // renameTo does not replace an existing file on every platform, so the old journal is
        // deleted first.
        if (journalFile.exists() && !journalFile.delete()) {
            throw new IOException("cannot replace " + journalFile);
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp);
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), DimenUtil.ASCII_CHARSET));
        // The rebuilt journal holds exactly one line per entry.
        redundantOpCount = 0;
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * The cached file for key, or null when there is none or it is being written.
     */
    synchronized File get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = entries.get(key);
        // An entry whose first edit is not yet committed is not readable.
        if (entry == null || !entry.readable) {
            return null;
        }
        File file = entry.getCleanFile();
        // A file deleted outside the cache reads as a miss and logs nothing.
        if (!file.exists()) {
            return null;
        }
        redundantOpCount++;
        // Appended without a flush; it reaches disk on a later flush, edit or close.
        journalWriter.append(READ + ' ').append(key).append('\n');
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        return file;
    }

    /**
     * An editor for the entry of key, or null when another edit of it is in progress.
     */
    synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = entries.get(key);
        // Only one editor per key at a time.
        if (entry != null && entry.currentEditor != null) {
            return null;
        }
        // A new entry starts unreadable, so get answers null until commit.
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // Flushed before any data is written, so a crash leaves a DIRTY record and the next open
        // deletes the partial key.tmp.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // An editor that is no longer the entry's current one cannot complete it.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        File dirty = entry.getDirtyFile();
        // A commit with no key.tmp written takes the abort branch.
        if (success && dirty.exists()) {
            File clean = entry.getCleanFile();
            // The committed file is removed first so the rename can take its place.
            deleteIfExists(clean);
            if (!dirty.renameTo(clean)) {
                throw new IOException("cannot rename " + dirty);
            }
            // With size 1000, an old length of 300 and a new one of 500, size becomes 1000 - 300 +
            // 500 = 1200.
            long oldLength = entry.readable ? entry.length : 0;
            entry.length = clean.length();
            size = size - oldLength + entry.length;
            entry.readable = true;
            entry.currentEditor = null;
            journalWriter.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
        } else {
            deleteIfExists(dirty);
            entry.currentEditor = null;
            // An aborted re-edit keeps the committed file and logs CLEAN to close the DIRTY
            // record; an entry never committed is removed.
            if (entry.readable) {
                journalWriter.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
            } else {
                entries.remove(entry.key);
                journalWriter.write(REMOVE + ' ' + entry.key + '\n');
            }
        }
        redundantOpCount++;
        journalWriter.flush();
        // A commit may have pushed size past maxSize.
        trimToSize();
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
    }

    private boolean journalRebuildRequired() {
        // Both limits apply: with 5000 entries, 2000 redundant lines are not enough, and a rebuild
        // waits for 5000.
        return redundantOpCount >= REBUILD_THRESHOLD && redundantOpCount >= entries.size();
    }

    /**
     * Drops the entry of key and its file; false when there was none or it is being written.
     */
    synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = entries.get(key);
        // Entries under edit cannot be removed, which is why trimToSize skips them.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        deleteIfExists(entry.getCleanFile());
        size -= entry.length;
        entry.length = 0;
        redundantOpCount++;
        journalWriter.append(REMOVE + ' ').append(key).append('\n');
        entries.remove(key);
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        return true;
    }

    synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        journalWriter.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Copied because abort, through completeEdit, may remove entries from the map while it is
        // walked.
        for (Entry entry : new ArrayList<>(entries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        // Null marks the cache closed, so a second close returns at once.
        journalWriter = null;
    }

    /**
     * Closes the cache and deletes everything in its directory.
     */
    void delete() throws IOException {
        close();
        // deleteContents throws on a directory it cannot list, hence the existence check.
        if (directory.exists()) {
            DimenUtil.deleteContents(directory);
        }
    }

    private void trimToSize() throws IOException {
        // Walking entrySet does not count as access, so the first entry not under edit is the
        // least recently used; when every entry is under edit, size stays above maxSize.
        while (size > maxSize) {
            Map.Entry<String, Entry> eldest = null;
            for (Map.Entry<String, Entry> candidate : entries.entrySet()) {
                if (candidate.getValue().currentEditor == null) {
                    eldest = candidate;
                    break;
                }
            }
            if (eldest == null) {
                return;
            }
            remove(eldest.getKey());
        }
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void validateKey(String key) {
        // Keys become file names; '.' is not allowed, so no key can clash with another key's
        // ".tmp" file.
        if (key == null || !key.matches("[a-zA-Z0-9_-]{1,120}")) {
            throw new IllegalArgumentException("keys must match [a-zA-Z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /**
     * Writes the file of one entry; commit publishes it, abort throws it away.
     */
    final class Editor {
        private final Entry entry;
        private boolean done;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * A stream to the new content of value index (this cache keeps one value, index 0).
         */
        OutputStream newOutputStream(int index) throws IOException {
            if (index != 0) {
                throw new IllegalArgumentException("index " + index + " out of range");
            }
            // The editor check and opening the stream happen under the cache lock, so completeEdit
            // cannot run between them.
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                File dirty = entry.getDirtyFile();
                try {
                    return new FileOutputStream(dirty);
                } catch (FileNotFoundException e) {
                    // The directory may have been removed under the cache.
                    if (!directory.mkdirs() && !directory.isDirectory()) {
                        throw e;
                    }
                    // One retry after the directory is recreated; a second failure propagates.
                    return new FileOutputStream(dirty);
                }
            }
        }

        void commit() throws IOException {
            // done makes commit and abort one-shot: after either, both do nothing.
            if (!done) {
                done = true;
                completeEdit(this, true);
            }
        }

        void abort() throws IOException {
            if (!done) {
                done = true;
                completeEdit(this, false);
            }
        }
    }

    /**
     * length counts only once readable is true; currentEditor is non-null while an edit is in
     * progress.
     */
    private final class Entry {
        private final String key;
        private long length;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
        }

        File getCleanFile() {
            return new File(directory, key);
        }

        /**
         * The file being written, renamed over the clean file on commit.
         */
        File getDirtyFile() {
            return new File(directory, key + ".tmp");
        }
    }
}
