/*
 * Drives ItemStyleFileCache through checking a cloud answer, committing a downloaded file and
 * re-checking from fresh instances. Kept state outlives the instance: a new cache with the same
 * version tag sees no update, and a new tag asks again. The second test feeds it inputs it must
 * turn down, and each still yields an entry, not null or an exception.
 */
package com.velreren.video.iv.home.uikit.style;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home cards' style file: the cloud names its md5 and url, a new md5 is downloaded to a temp
 * file and committed, and the kept entry holds until the app version (cache tag) changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemStyleFileCacheTest {

    /**
     * The cloud answer names the file's md5 and where to download it. The md5 "abc" is what
     * getCurrentMd5 must report after commit.
     */
    private static final String CLOUD = "{\"md5\":\"abc\",\"url\":\"https://static.example/style.bin\"}";

    /**
     * Binds the Robolectric application to QyContext before each test, ahead of any cache being
     * built.
     */
    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNewStyleFileIsCommittedAndKeptForThisVersion() throws Exception {
        // The constructor argument is the version tag that the kept entry is tied to.
        ItemStyleFileCache cache = new ItemStyleFileCache("12.1.0");
        // Nothing is kept yet for this tag, so a named md5 with a url calls for an update.
        ItemStyleFileCache.CacheEntry entry = cache.checkUpdate(CLOUD);
        assertTrue(entry.isNeedUpdate());
        // The entry's path is where the download would be written. The test makes that file
        // itself, since nothing is downloaded here.
        File temp = new File(entry.getFilePath());
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps this
        // true when the test runs again.
        assertTrue(temp.getParentFile().mkdirs() || temp.getParentFile().isDirectory());
        assertTrue(temp.createNewFile());

        // Commit turns the temp file into the cached file and records "abc" as the current md5;
        // the asserts after it check both.
        assertTrue(cache.commit(entry));
        assertEquals("abc", cache.getCurrentMd5());
        assertTrue(new File(cache.getCachedFilePath()).exists());
        assertFalse(cache.getCachedFilePath().endsWith(".temp"));

        // A fresh instance with the same tag reads the kept md5 "abc", matches the cloud answer
        // and asks for nothing.
        assertFalse(new ItemStyleFileCache("12.1.0").checkUpdate(CLOUD).isNeedUpdate());
        // Only the tag changed, yet the kept entry no longer counts, so the same cloud answer
        // calls for an update again.
        assertTrue(new ItemStyleFileCache("12.2.0").checkUpdate(CLOUD).isNeedUpdate());
    }

    @Test
    public void anMd5ThatLeavesTheCacheFolderOrNoUrlIsIgnored() {
        ItemStyleFileCache cache = new ItemStyleFileCache("12.1.0");
        // This md5 holds "../" segments that would climb two folders out of the cache folder if
        // used as a file name, so no update is offered.
        assertFalse(cache.checkUpdate("{\"md5\":\"../../shared_prefs/x\",\"url\":\"https://static.example/a\"}")
                .isNeedUpdate());
        // A valid md5 without a url gives nothing to download, so no update is offered.
        assertFalse(cache.checkUpdate("{\"md5\":\"def\"}").isNeedUpdate());
        // Input that is not JSON still returns an entry, which is why the isNeedUpdate call cannot
        // throw.
        assertFalse(cache.checkUpdate("not json").isNeedUpdate());
    }
}
