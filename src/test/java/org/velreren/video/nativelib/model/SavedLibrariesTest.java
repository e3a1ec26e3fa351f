/*
 * Two checks on saved library data: an ApkSoSource written to JSON and rebuilt through
 * SoSourceFactory by class name keeps priority 5, and a LibraryOwner goes through Java
 * serialization without error.
 */
package org.velreren.video.nativelib.model;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Library sources and owners can be saved, and a source read back keeps what it held.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedLibrariesTest {

    @Test
    public void aSourceReadBackFromItsJsonKeepsItsPriority() throws Exception {
        SoSource source = new ApkSoSource(new JSONObject().put("cat", "libexample").put("priority", 5));
        // The factory is told which SoSource type to rebuild by the class name passed with the
        // JSON.
        SoSource restored = SoSourceFactory.create(source.toJson(), ApkSoSource.class.getName());
        assertEquals(5, restored.priority);
    }

    @Test
    public void anOwnerCanBeSerialized() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new LibraryOwner("libexample"));
        // Some bytes were written, so writeObject finished; the stream is not read back.
        assertTrue(bytes.size() > 0);
    }
}
