/*
 * Runs a BaseFileTask for a remote drawable directly on the test thread against a local
 * StubServer, with a RemoteDrawableLoader, and checks that the callback receives a decoded image.
 * Disk and memory caching are switched off, so neither cache can supply the picture.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.engine.resource.ImageResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A remote drawable asked for without the disk cache is downloaded from the stand-in server and
 * decoded from its bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseFileTaskTest {

    @Test
    public void aPictureNotKeptOnDiskStillLoads() throws Exception {
        StubServer server = StubServer.start(StubServer.SAMPLE, 0);
        try {
            ImageRequest request = new ImageRequest(server.baseUrl() + "/files/poster.png");
            request.loadRemoteDrawable();
            request.setCacheInDisk(false);
            request.setCacheInMemory(false);
            request.async(false);
            // One reference holds whichever outcome arrives: the resource on success, or the
            // exception on failure or cancel, so a failing run shows the exception text in the
            // assertion message below.
            AtomicReference<Object> loaded = new AtomicReference<>();
            CallbackDispatcher callback = new CallbackDispatcher() {
                @Override
                boolean matches(CallbackDispatcher other) {
                    return other == this;
                }

                @Override
                void onResourceReady(ImageRequest request, ImageResource result) {
                    loaded.set(result);
                }

                @Override
                void onLoadFail(ImageRequest request, Exception exception) {
                    loaded.set(exception);
                }

                @Override
                void onCancel(ImageRequest request, Exception exception) {
                    loaded.set(exception);
                }
            };
            // run() is called directly rather than through the TaskManager, so the outcome is
            // checked right after it returns.
            new BaseFileTask(RuntimeEnvironment.getApplication(), request, callback, new TaskManager(1), null,
                    new RemoteDrawableLoader(RuntimeEnvironment.getApplication(), true)).run();

            assertTrue(String.valueOf(loaded.get()), loaded.get() instanceof ImageResource);
            assertNotNull(((ImageResource) loaded.get()).getBitmap2());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
