/*
 * Cancels a NetworkImageTask without force before running it, for a request marked not cancelable,
 * and checks that run() still downloads from a local StubServer and hands a decoded resource to
 * the callback. Both caches are off, so the picture has to be fetched.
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
 * A picture whose request may not be cancelled still loads from the stand-in server after a
 * cancel without force, as the task manager's shutdown sends to every task.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageTaskTest {

    @Test
    public void aRequestThatIsNotCancelableStillLoadsAfterACancel() throws Exception {
        StubServer server = StubServer.start(StubServer.SAMPLE, 0);
        try {
            ImageRequest request = new ImageRequest(server.baseUrl() + "/files/poster.png");
            // With this flag false, the task is expected to finish the load despite the cancel
            // sent below.
            request.setCancelable(false);
            request.setCacheInDisk(false);
            request.setCacheInMemory(false);
            request.async(false);
            // Any of the three outcomes lands in this one reference, so a cancel or a failure is
            // shown as the exception in the assertion's message.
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
            NetworkImageTask task = new NetworkImageTask(RuntimeEnvironment.getApplication(), request, callback,
                    new TaskManager(1), null, null);
            // The second argument, false, makes this a cancel without force; it is sent before
            // run(), so the load starts after the cancel has been made.
            task.cancel("shutdown", false);
            task.run();

            assertTrue(String.valueOf(loaded.get()), loaded.get() instanceof ImageResource);
            assertNotNull(((ImageResource) loaded.get()).getBitmap2());
        } finally {
            server.stop();
        }
    }
}
