package com.galrivan.iv;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.IBulletEngineHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the danmaku's native bullet renderer (the "bullet_engine" library, not in the
 * tree), for the Robolectric host: it draws nothing. It gives the engine a handle and reports its
 * start and stop to the engine's handler, so BulletEngine runs and keeps the bullets it is given in
 * its own queue; its other native calls do nothing. A test names it in {@code @Config(shadows)}.
 */
@Implements(BulletEngine.class)
public class ShadowBulletEngine {

    private IBulletEngineHandler handler;

    @Implementation
    protected long create() {
        return 1;
    }

    @Implementation
    protected long createHandler(IBulletEngineHandler engineHandler) {
        handler = engineHandler;
        return 1;
    }

    @Implementation
    protected void start(long nativeEngine) {
        handler.onStart();
    }

    @Implementation
    protected void stop(long nativeEngine) {
        handler.onStop();
    }
}
