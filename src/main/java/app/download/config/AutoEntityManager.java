package app.download.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.model.Category;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;

import app.logging.Logger2;

/**
 * The albums switched on for automatic download, kept in memory by album id and stored as one
 * JSON text under AutoDownloadConfig's "AUTOENTITY". Every change that saves an entity writes the
 * store at once; commit writes it again.
 *
 * <p>An album's kind comes from the channel id of its reserved episodes: the variety channel (6)
 * is a variety album, the series, cartoon and children channels are serial albums, and the film
 * channel (1) is an album that is one whole (hasCid).
 */
public class AutoEntityManager {

    /**
     * Told about each episode the automatic download found: aid, tvid, the payload ("videoImg",
     * "size"), title, channel id, column, block, episode count and the reservation type.
     */
    public interface DownloadTaskListener {

        void onAddEpisode(String aid, String tvid, Map param, String title, int channelId, String clm,
                int block, int episodeCount, int reserveType);
    }

    private static final String TAG = "AutoEntityManager";

    private static final AutoEntityManager INSTANCE = new AutoEntityManager();

    private final Map<String, AutoEntity> entities = new LinkedHashMap<>();

    private final Gson gson = new Gson();

    private boolean loaded;

    private volatile boolean enabled;

    private volatile boolean updating;

    private AutoEntityManager() {
    }

    public static AutoEntityManager getInstance() {
        return INSTANCE;
    }

    /** Switches the store on (the download service does on start) and reads it. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            synchronized (entities) {
                ensureLoaded();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** True while an update round asks the server for new episodes. */
    public void setUpdated(boolean updating) {
        this.updating = updating;
    }

    public boolean isUpdating() {
        return updating;
    }

    /** The album's entity; null when the album was never switched on. */
    public AutoEntity getEntity(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return null;
        }
        synchronized (entities) {
            ensureLoaded();
            return entities.get(albumId);
        }
    }

    public AutoEntity findByKey(String albumId) {
        return getEntity(albumId);
    }

    /** The first entity with this album name; null when none has it. */
    public AutoEntity findByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        synchronized (entities) {
            ensureLoaded();
            for (AutoEntity entity : entities.values()) {
                if (name.equals(entity.name)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** Stores the entity in place of the album's earlier one. */
    public void saveEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId)) {
            return;
        }
        synchronized (entities) {
            ensureLoaded();
            entities.put(entity.albumId, entity);
            write();
        }
    }

    /** Adds the album switched on; an album already there keeps its episodes and turns on. */
    public void addAutoEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId)) {
            return;
        }
        synchronized (entities) {
            ensureLoaded();
            AutoEntity old = entities.get(entity.albumId);
            if (old != null) {
                old.enabled = true;
                if (!TextUtils.isEmpty(entity.name)) {
                    old.name = entity.name;
                }
            } else {
                entity.enabled = true;
                entities.put(entity.albumId, entity);
            }
            write();
        }
    }

    /** Removes the album with the entity's id. */
    public void removeAutoEntity(AutoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.albumId)) {
            return;
        }
        synchronized (entities) {
            ensureLoaded();
            if (entities.remove(entity.albumId) != null) {
                write();
            }
        }
    }

    /** Switches the album on or off, adding it when it is new. */
    public void update(String albumId, boolean on, String name) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        synchronized (entities) {
            ensureLoaded();
            AutoEntity entity = entities.get(albumId);
            if (entity == null) {
                entity = new AutoEntity(albumId, name);
                entities.put(albumId, entity);
            } else if (!TextUtils.isEmpty(name)) {
                entity.name = name;
            }
            entity.enabled = on;
            write();
        }
    }

    /** Replaces the album's reserved episodes; the channel of the first one with an id is kept. */
    public void saveReserveEpisodes(String albumId, Set<_SD> reserveEpisodes) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        synchronized (entities) {
            ensureLoaded();
            AutoEntity entity = entities.get(albumId);
            if (entity == null) {
                entity = new AutoEntity(albumId);
                entities.put(albumId, entity);
            }
            entity.reserveEpisodes = reserveEpisodes == null ? new HashSet<>() : new HashSet<>(reserveEpisodes);
            entity.hasReserve = !entity.reserveEpisodes.isEmpty();
            for (_SD episode : entity.reserveEpisodes) {
                int cid = parseInt(episode.cid);
                if (cid > 0) {
                    entity.cid = cid;
                    break;
                }
            }
            write();
        }
    }

    /** The album's known episodes ("albumId_tvId"); empty when there are none. */
    public Set<String> getCurrentEpisodes(String albumId) {
        AutoEntity entity = getEntity(albumId);
        if (entity == null || entity.episodes == null) {
            return new HashSet<>();
        }
        return new HashSet<>(entity.episodes);
    }

    /**
     * Whether the album's episodes out so far are known, so that later rounds add only new
     * ones.
     */
    public boolean isAlbumComplete(String albumId) {
        AutoEntity entity = getEntity(albumId);
        return entity != null && entity.episodes != null && !entity.episodes.isEmpty();
    }

    /** Whether the channel's albums are one whole (films), reserved and fetched at once. */
    public boolean hasCid(int cid) {
        return cid == Category.CATEGORY_INDEX_MOIVE;
    }

    /** The switched-on albums, comma separated; "" when there are none. */
    public String getAutoAlbumIds() {
        return getSwitchAlbumIds();
    }

    /** The switched-on albums, comma separated; "" when there are none. */
    public String getSwitchAlbumIds() {
        List<String> ids = new ArrayList<>();
        synchronized (entities) {
            ensureLoaded();
            for (AutoEntity entity : entities.values()) {
                if (entity.enabled) {
                    ids.add(entity.albumId);
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * The switched-on albums whose episodes out so far are not known yet, comma separated; ""
     * when there are none.
     */
    public String getEpisodeSetId() {
        List<String> ids = new ArrayList<>();
        synchronized (entities) {
            ensureLoaded();
            for (AutoEntity entity : entities.values()) {
                if (entity.enabled && (entity.episodes == null || entity.episodes.isEmpty())) {
                    ids.add(entity.albumId);
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    /** Of the given albums (comma separated), the serial ones, comma separated. */
    public String getAlbumSerial(String albumIds) {
        return filterByKind(albumIds, false);
    }

    /** Of the given albums (comma separated), the variety ones, comma separated. */
    public String getAlbumVariety(String albumIds) {
        return filterByKind(albumIds, true);
    }

    /**
     * The known episodes ("albumId_tvId") of the variety albums among the given ones, comma
     * separated, so the server can tell which of their episodes are new.
     */
    public String getLastVarietyIds(String albumIds) {
        List<String> keys = new ArrayList<>();
        if (TextUtils.isEmpty(albumIds)) {
            return "";
        }
        synchronized (entities) {
            ensureLoaded();
            for (String id : albumIds.split(",")) {
                AutoEntity entity = entities.get(id.trim());
                if (entity != null && isVariety(entity) && entity.episodes != null) {
                    keys.addAll(entity.episodes);
                }
            }
        }
        return TextUtils.join(",", keys);
    }

    /** The albums with episodes reserved ahead of release. */
    public List<AutoEntity> getReserveEntities() {
        List<AutoEntity> result = new ArrayList<>();
        synchronized (entities) {
            ensureLoaded();
            for (AutoEntity entity : entities.values()) {
                if (entity.hasReserve) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /** Drops every album. */
    public void clearAutoEntities() {
        synchronized (entities) {
            ensureLoaded();
            entities.clear();
            write();
        }
    }

    /** Writes the store. */
    public void commit() {
        synchronized (entities) {
            ensureLoaded();
            write();
        }
    }

    private String filterByKind(String albumIds, boolean variety) {
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(albumIds)) {
            return "";
        }
        synchronized (entities) {
            ensureLoaded();
            for (String id : albumIds.split(",")) {
                AutoEntity entity = entities.get(id.trim());
                if (entity == null) {
                    continue;
                }
                if (variety ? isVariety(entity) : isSerial(entity)) {
                    ids.add(entity.albumId);
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    private static boolean isVariety(AutoEntity entity) {
        return entity.cid == Category.CATEGORY_INDEX_VARIETY;
    }

    private static boolean isSerial(AutoEntity entity) {
        return entity.cid == Category.CATEGORY_INDEX_TV || entity.cid == Category.CATEGORY_INDEX_COMIC
                || entity.cid == Category.CATEGORY_INDEX_CHILD;
    }

    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Called under the lock on entities. */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        String stored = AutoDownloadConfig.getInstance().getAutoEntity();
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            List<AutoEntity> list = gson.fromJson(stored, new TypeToken<List<AutoEntity>>() { }.getType());
            if (list != null) {
                for (AutoEntity entity : list) {
                    if (entity != null && !TextUtils.isEmpty(entity.albumId)) {
                        if (entity.episodes == null) {
                            entity.episodes = new HashSet<>();
                        }
                        if (entity.reserveEpisodes == null) {
                            entity.reserveEpisodes = new HashSet<>();
                        }
                        entities.put(entity.albumId, entity);
                    }
                }
            }
        } catch (JsonParseException e) {
            Logger2.log(TAG, "stored entities unreadable, starting empty");
        }
    }

    /** Called under the lock on entities; an empty store removes the key. */
    private void write() {
        if (entities.isEmpty()) {
            AutoDownloadConfig.getInstance().setAutoEntity("");
            return;
        }
        AutoDownloadConfig.getInstance().setAutoEntity(gson.toJson(new ArrayList<>(entities.values())));
    }
}
