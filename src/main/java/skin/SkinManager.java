/*
 * Lazily created process-wide singleton that reports the skin in use, read through SkinSpHelper
 * from preferences. getInstance uses double-checked locking on a volatile field, so concurrent
 * first calls still create one instance.
 */
package skin;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.QYSkin;

public class SkinManager {
    private boolean loaded = false;
    private Map<String, QYSkin> skinMap = new HashMap<>(8);
    private volatile static SkinManager instance;

    private SkinManager() {}

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public String getUsedSkinId() {
        return SkinSpHelper.getSkinUsedValue();
    }

    /**
     * The skin in use as the launch report names it: its id ("" when none is stored).
     */
    public String getSkinName() {
        // A null id becomes an empty string; an absent preference yields the helper's default
        // instead.
        String id = getUsedSkinId();
        return id == null ? "" : id;
    }

}
