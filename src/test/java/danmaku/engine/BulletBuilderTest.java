/*
 * Builds a reply danmaku through BulletBuilder against a shadowed BulletEngine and checks the
 * sizes of the images sent to the engine. Every drawable resource yields the same 100x100 PNG. The
 * builder's queued work runs by idling its handler's looper. The reply icon must then arrive at
 * 16x16 dp and the divider at 1x10 dp.
 */
package danmaku.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.IBulletEngineHandler;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import danmaku.util.DimenUtils;
import player.codes.CodeTypeTable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BulletBuilderTest.ShadowEngine.class)
public class BulletBuilderTest {

    /** The native renderer's stand-in: it starts, and keeps the size of each image it is sent. */
    @Implements(BulletEngine.class)
    public static class ShadowEngine {
        /**
         * Static, because Robolectric makes a shadow for each engine while the test reads the
         * sizes through the class. Entries are "widthxheight" in pixels, in the order the images
         * were sent.
         */
        static final List<String> sizes = new ArrayList<>();
        /**
         * Kept by createHandler so that start can report back to the engine's handler.
         */
        private IBulletEngineHandler handler;

        /**
         * Any non-zero handle will do: it is only passed back in the calls below.
         */
        @Implementation
        protected long create() {
            return 1;
        }

        /**
         * Records the engine's handler and returns a handle, as create does.
         */
        @Implementation
        protected long createHandler(IBulletEngineHandler engineHandler) {
            handler = engineHandler;
            return 1;
        }

        /**
         * Calls onStart straight away, so the engine counts as started once startEngine returns.
         */
        @Implementation
        protected void start(long nativeEngine) {
            handler.onStart();
        }

        /**
         * Records each image's pixel size; the display flag is ignored.
         */
        @Implementation
        protected void setImage(long nativeEngine, ImageDescription description, boolean display) {
            sizes.add(description.bitmap.getWidth() + "x" + description.bitmap.getHeight());
        }
    }

    @Test
    public void theReplyIconIsSentAtItsSmallSize() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the project's icons are plain colours; here every drawable is a 100x100 picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoding at quality 100 keeps the PNG at 100x100, so any smaller size recorded later was
        // scaled down by the builder.
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] picture = png.toByteArray();
        // Every raw resource, whatever its id, opens the same PNG, so each icon the builder loads
        // decodes to 100x100.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id, TypedValue value) {
                return new ByteArrayInputStream(picture);
            }
        };
        // DanmakuContext.appContext now hands out the overridden Resources, so icon loading goes
        // through openRawResource above.
        DanmakuContext.appContext = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Created after appContext is replaced, so the new context sees the overridden resources.
        DanmakuContext context = DanmakuContext.create();
        // The empty strings are passed as they stand; loadNative and startEngine then run against
        // the shadowed methods.
        BulletEngine engine = new BulletEngine(app, "", "", true, context);
        engine.loadNative();
        engine.startEngine();
        // Only the context and engine are supplied; the nulls are arguments this path does not
        // reach.
        BulletBuilder builder = new BulletBuilder(null, context, null, engine, null);
        BaseDanmaku danmaku = context.danmakuFactory.createDanmaku(CodeTypeTable.getCodeType(0), context);
        danmaku.text = "reply";
        danmaku.setItemType(100);

        // Enqueueing only posts work to the builder's handler; nothing reaches the engine until
        // its looper runs.
        builder.enqueueDanmaku(danmaku);
        // m_handler is private, so reflection is the only way to get at its looper.
        Field handler = BulletBuilder.class.getDeclaredField("m_handler");
        handler.setAccessible(true);
        // idle runs every message already queued on that looper, including the build of the
        // enqueued danmaku.
        shadowOf(((Handler) handler.get(builder)).getLooper()).idle();

        // A square of dpToPx(16) pixels, far below the 100x100 source, shows the icon was scaled
        // to its small size.
        int side = DimenUtils.dpToPx(16.0F);
        assertTrue(ShadowEngine.sizes.toString(), ShadowEngine.sizes.contains(side + "x" + side));
        // the divider, shrunk the same way
        assertTrue(ShadowEngine.sizes.toString(), ShadowEngine.sizes.contains(DimenUtils.dpToPx(1.0F) + "x" + DimenUtils.dpToPx(10.0F)));
    }
}
