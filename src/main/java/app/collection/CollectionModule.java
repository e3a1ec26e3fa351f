/*
 * Keeps the device's favourites as one JSON array string in shared preferences and mirrors it in
 * an in-memory list. The list is filled by load, either eagerly through the init action or lazily
 * on the first read or play record through ensureLoaded. collectPlayRecord edits entries in place
 * and then has save rewrite the whole stored array. localList is shared across threads and every
 * access synchronizes on the list itself.
 */
package app.collection;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.collection.ICollectionApi;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

import java.util.ArrayList;
import java.util.List;

import logging.ClickStatLogger;

/**
 * The collection (favourites) module, registered under "collection". It keeps the favourites of
 * this device in shared preferences and loads them on action 208 (init, sent by InitHelper at
 * start); a played video of a collected album moves that favourite to the played episode.
 */
public class CollectionModule extends BaseCommunication<ModuleBean> implements ICollectionApi {

    private static final String TAG = "CollectionModule";
    /**
     * load reads and save writes this exact file and key, so renaming either makes existing
     * installs start with an empty list.
     */
    private static final String SP_NAME = "collection_local";
    private static final String KEY_LIST = "local_collection_list";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CollectionModule instance;

    private final List<QidanInfor> localList = new ArrayList<>();
    /**
     * Set only after a load that had a context; a null context leaves it false so a later call
     * tries again.
     */
    private volatile boolean loaded;

    private CollectionModule() {
    }

    public static CollectionModule getInstance() {
        if (instance == null) {
            synchronized (CollectionModule.class) {
                if (instance == null) {
                    instance = new CollectionModule();
                }
            }
        }
        return instance;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, org.velreren.video.module.icommunication.Callback<V> callback) {
        // Beans for other modules or types are dropped and the callback is never called.
        if (!(bean instanceof CollectionExBean) || bean.getModule() != CollectionExBean.MODULE_COLLECTION) {
            return;
        }
        if (bean.getAction() == 208) {
            ClickStatLogger.c("COLLECTION", TAG, "ACTION_COLLECTION_INIT");
            Context context = ((CollectionExBean) bean).mContext;
            // Unlike ensureLoaded, this always reloads and replaces whatever is already in memory.
            load(context != null ? context : QyContext.getAppContext());
        }
    }

    public String getModuleName() {
        return "collection";
    }

    @Override
    public List<QidanInfor> getLocalCollectionList() {
        ensureLoaded(QyContext.getAppContext());
        synchronized (localList) {
            // A new list holding the same QidanInfor objects, so callers can iterate without the
            // lock, but changing an entry's fields changes the in-memory favourite.
            return new ArrayList<>(localList);
        }
    }

    /**
     * Only a favourite of the same album (or, without an album, the same tv id) changes: it now
     * points at the played video. Nothing is added for videos that are not collected.
     */
    @Override
    public void collectPlayRecord(Context context, boolean fromPlayer, String albumId, String tvId,
            String videoName, String imageUrl, long playTime, long duration) {
        ensureLoaded(context);
        boolean changed = false;
        synchronized (localList) {
            for (QidanInfor infor : localList) {
                boolean sameAlbum = !TextUtils.isEmpty(albumId) && albumId.equals(infor.albumId);
                boolean sameVideo = TextUtils.isEmpty(infor.albumId) && !TextUtils.isEmpty(tvId)
                        && tvId.equals(infor.tvId);
                // Example: a favourite with albumId "a1" and tvId "t1", played as album "a1" and
                // tvId "t2", gets tvId "t2" and the new videoName and is saved; playing "t2" again
                // finds equal tv ids and changes nothing.
                if ((sameAlbum || sameVideo) && !TextUtils.equals(tvId, infor.tvId)) {
                    infor.tvId = tvId != null ? tvId : "";
                    infor.videoName = videoName != null ? videoName : "";
                    changed = true;
                }
            }
        }
        // save takes the lock itself, and it runs only when an entry really changed.
        if (changed) {
            save(context);
        }
    }

    /**
     * Not synchronized, so two threads may both load; each replaces the list wholesale, so nothing
     * is duplicated.
     */
    private void ensureLoaded(Context context) {
        if (!loaded) {
            load(context);
        }
    }

    private void load(Context context) {
        if (context == null) {
            return;
        }
        // The "" default means nothing was ever stored, which yields an empty list.
        String json = SharedPreferencesFactory.get(context, KEY_LIST, "", SP_NAME);
        List<QidanInfor> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    QidanInfor infor = new QidanInfor();
                    infor.albumId = item.optString("albumId");
                    infor.tvId = item.optString("tvId");
                    infor.subkey = item.optString("subkey");
                    infor.albumName = item.optString("albumName");
                    infor.videoName = item.optString("videoName");
                    list.add(infor);
                }
            } catch (JSONException e) {
                ClickStatLogger.c("COLLECTION", TAG, "bad local list: ", e.getMessage());
            }
        }
        // The list is built outside the lock and swapped in at once, so readers never see it half
        // filled.
        synchronized (localList) {
            localList.clear();
            localList.addAll(list);
        }
        loaded = true;
    }

    private void save(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        if (ctx == null) {
            return;
        }
        JSONArray array = new JSONArray();
        synchronized (localList) {
            for (QidanInfor infor : localList) {
                JSONObject item = new JSONObject();
                try {
                    item.put("albumId", infor.albumId);
                    item.put("tvId", infor.tvId);
                    item.put("subkey", infor.subkey);
                    item.put("albumName", infor.albumName);
                    item.put("videoName", infor.videoName);
                } catch (JSONException e) {
                    // An entry that cannot be written is left out of the saved array and so is
                    // lost on the next load.
                    continue;
                }
                array.put(item);
            }
        }
        SharedPreferencesFactory.set(ctx, KEY_LIST, array.toString(), SP_NAME);
    }
}
