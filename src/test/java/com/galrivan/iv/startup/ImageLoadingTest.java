/*
 * Starts the app against the local server, writes a 48 by 32 red PNG into the temporary folder,
 * and fetches it from the server's /files path in two ways: through ImageLoader's listener and
 * through a Glide submit Future. Both results are awaited with StartedApp.waitFor. The native
 * graphics mode makes Bitmap encoding, decoding and pixel reads real, which the size and colour
 * checks need.
 */
package com.galrivan.iv.startup;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Pictures from the catalogue decode after the start: through the basecore ImageLoader (Fresco,
 * its encoded images in Java memory) and through Glide with the app's module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageLoadingTest {

    /**
     * The folder is handed to StartedApp and also holds the file the server returns; JUnit deletes
     * it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void catalogueImagesDecodeThroughFrescoAndGlide() throws Exception {
        StartedApp app = StartedApp.start(folder.getRoot());
        try {
            Bitmap picture = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "cover.png"))) {
                // PNG is lossless, so the decoded pixels stay exactly red; the quality argument
                // has no effect for this format.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String url = app.server.baseUrl() + "/files/cover.png";

            // The reference holds an Integer status code on error or a Bitmap on success, and its
            // first non-null value ends the wait. An atomic holder keeps the listener's write
            // visible to the waiting test thread.
            AtomicReference<Object> result = new AtomicReference<>();
            ImageLoader.loadImage(app.activity, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int statusCode) {
                    result.set(statusCode);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                    result.set(bitmap);
                }
            });
            assertTrue(StartedApp.waitFor(() -> result.get() != null));
            // The message shows the status code when the loader reported an error instead of a
            // picture.
            assertTrue("fresco: " + result.get(), result.get() instanceof Bitmap);
            Bitmap fresco = (Bitmap) result.get();
            // Matching 48 by 32 shows the picture was decoded at its stored size, without any
            // scaling.
            assertEquals(48, fresco.getWidth());
            assertEquals(32, fresco.getHeight());

            Future<Bitmap> glide = Glide.with(app.activity).asBitmap().load(url).submit();
            assertTrue(StartedApp.waitFor(glide::isDone));
            assertNotNull(glide.get());
            // The point (10, 10) lies inside the 48 by 32 picture, so it reads a pixel filled by
            // eraseColor.
            assertEquals(Color.RED, glide.get().getPixel(10, 10));
        } finally {
            // Stopping in finally shuts the app and server down even when an assertion has failed.
            app.stop();
        }
    }
}
