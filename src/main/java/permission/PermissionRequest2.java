/*
 * Holds the inputs of a permission request (params map, type, scene, context, timeout) and is
 * filled only through the nested Builder, because the constructor is private. The Builder creates
 * one request up front and each setter writes straight into it. build returns that same instance,
 * so setters called after build still change the request already handed out.
 */
package permission;

import android.content.Context;

import java.util.Map;

public class PermissionRequest2 {

    @Deprecated
    private PermissionListener listener;
    private Map<String, String> params;
    private int type;
    private String scene;
    private Context context;
    private long timeout;

    private PermissionRequest2() {

    }

    public Map<String, String> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public PolicyInfo getPolicy() {
        return null;
    }

    public String getScene() {
        return scene;
    }

    public long getTimeout() {
        return timeout;
    }

    public static final class Builder {

        private final PermissionRequest2 config;

        /**
         * The context is the only value set at construction. Fields that no setter touches keep
         * their defaults: null for objects and 0 for type and timeout.
         */
        public Builder(Context context) {
            this.config = new PermissionRequest2();
            this.config.context = context;
        }

        public PermissionRequest2 build() {
            return config;
        }

        public Builder setParams(Map<String, String> params) {
            this.config.params = params;
            return this;
        }

        @Deprecated
        public Builder setListener(PermissionListener listener) {
            this.config.listener = listener;
            return this;
        }

        public Builder setType(int type) {
            this.config.type = type;
            return this;
        }

        public Builder setScene(String scene) {
            this.config.scene = scene;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.config.timeout = timeout;
            return this;
        }

    }
}
