/*
 * Keeps player sessions in a static map keyed by string: getOrCreate returns the stored session
 * for a key or creates and stores a new one, and removeSession drops the entry. Each session
 * collects video ids, texts, rate lists, player config, play data and state flags through setters,
 * and only isActive reads a field back. Static members also hold an active id, a public flag, a
 * counter and a tag, and isLocalZoomAiEnabled reads a preference.
 */
package player.state;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.tallara.PlayRecorder;

public class PlayerSession {
    public static boolean enabled = true;
    public static int counter = 0;
    private static String activeId;
    public static String defaultTag;
    /**
     * A HashMap also accepts a null key, which then names one session like any other key.
     */
    private static Map<String, PlayerSession> instances = new HashMap<>();
    private String videoId;
    private String channelId;
    private String title;
    private String description;
    private String albumId;
    private String key;
    private QYPlayerConfig playerConfig;
    private List<PlayerRate> pendingRates;
    private List<PlayerRate> defaultRates;
    private List<PlayerRate> loadedRates;
    private List<PlayerRate> supportedRates;

    private String cacheKey;
    private PlayData playData;
    private PlayRecorder playerInfo;
    private boolean pending = false;
    private boolean loaded = false;
    private boolean active = true;

    /**
     * Both constructors are private; getOrCreate uses the keyed one and registers the session
     * under that same key.
     */
    private PlayerSession() {
    }

    private PlayerSession(String key) {
        this.key = key;
    }

    public static boolean hasSession(String key) {
        return instances.containsKey(key);
    }

    public static PlayerSession getOrCreate(String key) {
        // A key mapped to null counts as absent: a new session replaces the null entry, so a
        // non-null session is always returned.
        if (instances.containsKey(key) && instances.get(key) != null) {
            return instances.get(key);
        } else {
            PlayerSession scene = new PlayerSession(key);
            instances.put(key, scene);
            return scene;
        }
    }

    public static boolean isLocalZoomAiEnabled() {

        // Only a stored value of exactly 1 enables it; the default 0 or any other value means off.
        int zoomAiState = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_USE_LOCAL_ZOOMAI", 0);
        return zoomAiState == 1;
    }

    public static void removeSession(String key) {
        // Removing an absent key is a no-op; a removed session object stays usable by anyone still
        // holding it.
        if (instances.containsKey(key)) {
            instances.remove(key);
        }
    }

    public static void setActiveId(String id) {
        activeId = id;
    }

    /**
     * No method in this class changes active, so every session reports true.
     */
    public boolean isActive() {
        return active;
    }

    public void setAlbumId(String id) {
        this.albumId = id;
    }

    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPendingRates(List<PlayerRate> rates) {
        pendingRates = rates;
    }

    public void setDefaultRates(List<PlayerRate> rates) {
        defaultRates = rates;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
    }

    public void setPlayerInfo(PlayRecorder player_info) {
        playerInfo = player_info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayerConfig(QYPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setLoadedRates(List<PlayerRate> loadedRates) {
        this.loadedRates = loadedRates;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setChannelId(String channel_id) {
        this.channelId = channel_id;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setSupportedRates(List<PlayerRate> rates) {
        supportedRates = rates;
    }
}
