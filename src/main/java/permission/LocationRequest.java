package permission;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for the device location on behalf of a scene (ScenePermissionHelper
 * .requestLocationInfo): who asks (scene and biz params, checked against the scene permission
 * rules), which source (type) and how long a fresh fix may take.
 */
public class LocationRequest {

    /** Any source: the newest last known fix of every enabled provider. */
    public static final int TYPE_ANY = 0;
    /** Satellite fixes only. */
    public static final int TYPE_GPS = 1;
    /** Network (cell / Wi-Fi) fixes only. */
    public static final int TYPE_NETWORK = 2;

    /** Use a cached fix when there is one. */
    public static final int POLICY_CACHE_FIRST = 0;

    private final Context context;
    private final String scene;
    private final Map<String, String> params;
    private final int policy;
    private final int type;
    private final long timeout;
    private final PermissionListener listener;

    private LocationRequest(Builder builder) {
        this.listener = builder.listener;
        this.context = builder.context;
        this.scene = builder.scene;
        this.params = builder.params;
        this.policy = builder.policy;
        this.type = builder.type;
        this.timeout = builder.timeout;
    }

    public Context getContext() {
        return context;
    }

    public String getScene() {
        return scene;
    }

    /** The biz params ("biz_name", "module_name"). */
    public Map<String, String> getParams() {
        return params;
    }

    public int getPolicy() {
        return policy;
    }

    public int getType() {
        return type;
    }

    /** Milliseconds a fresh fix may take. */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Who is told the answer; when it is also a LocationProvider.Callback, it gets the fix (or null)
     * as soon as requestLocationInfo knows it.
     */
    public PermissionListener getListener() {
        return listener;
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String scene;
        private Map<String, String> params = new HashMap<>();
        private int policy = POLICY_CACHE_FIRST;
        private int type = TYPE_ANY;
        private long timeout = 5000L;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
