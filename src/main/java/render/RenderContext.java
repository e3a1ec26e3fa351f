package render;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;

/**
 * The GL context that danmaku surfaces share: an EGL context to share textures with and the
 * config it was made with. Both null means that each surface makes its own.
 */
public class RenderContext {

    private final EGLContext sharedContext;
    private final EGLConfig config;

    public RenderContext(EGLContext sharedContext, EGLConfig config) {
        this.sharedContext = sharedContext;
        this.config = config;
    }

    public EGLContext getSharedContext() {
        return sharedContext;
    }

    public EGLConfig getConfig() {
        return config;
    }
}
