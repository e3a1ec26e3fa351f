/*
 * Keeps a per-key in-memory copy of album rows backed by a BaseAlbumDao, and runs every query,
 * insert, update and delete on one background HandlerThread. The public methods only wrap their
 * arguments in a CacheRequest and post a message. dispatch routes that message to a synchronized
 * handler, which fills the key's CacheSlot from the DAO on first use, writes changes through the
 * DAO, mirrors them in the slot and reports through the request's ResultCallback on the worker
 * thread. The worker is created on demand by post or start. It is shut down by stop, or by a
 * ten-minute idle timer once no work messages remain queued.
 */
package personal.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.locator.FailureCallback;

import com.galrivan.iv.personal.dao.BaseAlbum;
import com.galrivan.iv.personal.dao.BaseAlbumDao;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDbCache<T extends BaseAlbum>
{
    /**
     * Message codes handled by dispatch. MSG_START has no case of its own and only arms the idle
     * timer. MSG_STOP waits for pending work, while MSG_GC does not.
     */
    private static final int MSG_START = 100;
    private static final int MSG_QUERY = 101;
    private static final int MSG_UPD_ALBUMS = 102;
    private static final int MSG_SAVE_ALBUMS = 103;
    private static final int MSG_DEL_ALBUMS = 104;
    private static final int MSG_DEL_ALL = 105;
    private static final int MSG_STOP = 106;
    private static final int MSG_GC = 107;

    private final BaseAlbumDao<T> dao;
    private final Class<T> albumClass;

    /**
     * Slots per key, created on first access by slotFor; they are read and written only from the
     * synchronized message handlers.
     */
    private final Map<CacheKey, CacheSlot> slots = new HashMap<>(16);

    /**
     * handler is the current worker's Handler. idle is true when no worker runs or one has been
     * asked to stop, so the next post starts a new thread.
     */
    private volatile Handler handler;
    private volatile boolean idle = true;

    /**
     * Scratch lists reused by every saveAlbums call and emptied by mergeSlot; sharing them relies
     * on saveAlbums only running inside synchronized handlers.
     */
    private final List<T> toUpdate = new ArrayList<>();
    private final List<T> toInsert = new ArrayList<>();

    /**
     * Reused buffer that handleQuery fills and clears on each query.
     */
    private final List<VideoAlbum> reportBuffer = new ArrayList<>();

    private final Handler.Callback callback = msg -> this.handleMessage(msg);

    public AlbumDbCache(BaseAlbumDao<T> dao, Class<T> albumClass)
    {
        this.dao = dao;
        this.albumClass = albumClass;
    }

    /**
     * Fills the slot from the DAO only the first time a key is seen; later saves and clears then
     * work against the slot contents.
     */
    private void loadIfNeeded(CacheKey pgc)
    {
        final CacheSlot cache = slotFor(pgc);
        if(!cache.loaded)
        {
            loadFromDb(pgc.key, null);
        }
    }

    /**
     * Soft-deletes every cached album of the key by setting _delete to 1 and writing all of them
     * back in one update, then empties the slot. The slot is loaded first so rows not yet cached
     * are included. With no rows the DAO is not called, but the callback still gets success.
     */
    private synchronized void handleClear(android.os.Message msg)
    {
        CacheRequest req = (CacheRequest) msg.obj;
        CacheKey pgc = new CacheKey(req.key);

        loadIfNeeded(pgc);

        final CacheSlot cache = slotFor(pgc);

        if(!cache.albums.isEmpty())
        {
            for(T album : cache.albums)
                album._delete = 1;

            dao.update(cache.albums.toArray(newArray()));

            cache.albums.clear();
        }

        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback = (ResultCallback<Void>) req.callback;
        if(callback != null)
            callback.onSuccess(null);
    }

    /**
     * Deletion reuses the save path with the delete flag set, so matched rows are updated and
     * unknown ones are inserted already marked deleted.
     */
    private synchronized void handleDeleteAlbums(android.os.Message msg)
    {
        saveAlbums(msg, 1);
    }

    /**
     * Stops the worker only when no query, save, update or delete message is queued: it quits the
     * looper and interrupts the thread, which also makes dispatch skip re-arming the timer. idle
     * is reset only if this handler is still the current one, so a newer worker started after stop
     * keeps its state. With work pending, MSG_STOP retries every 100 ms, while MSG_GC gives up and
     * relies on the timer that the pending work re-arms.
     */
    private synchronized void quitIfIdle(android.os.Message msg, boolean force)
    {
        Handler handler = msg.getTarget();
        if(!handler.hasMessages(MSG_QUERY) && !handler.hasMessages(MSG_SAVE_ALBUMS) &&
                !handler.hasMessages(MSG_UPD_ALBUMS) && !handler.hasMessages(MSG_DEL_ALL) && !handler.hasMessages(MSG_DEL_ALBUMS))
        {
            try
            {
                if(handler == this.handler)
                    idle = true;
                Looper looper = handler.getLooper();
                Thread thread = looper.getThread();
                looper.quit();
                thread.interrupt();
            }
            catch(Throwable t)
            {
                // Ignored.
            }
        }
        else if(!force)
        {//继续gc
            handler.sendEmptyMessageDelayed(MSG_STOP, 100);
        }
    }

    /**
     * Returns the slot for the key, creating and registering an empty, unloaded one on first use.
     */
    private CacheSlot slotFor(CacheKey pgc)
    {
        CacheSlot cache = slots.get(pgc);
        if(cache == null)
        {
            cache = new CacheSlot();
            slots.put(pgc, cache);
        }
        return cache;
    }

    /**
     * Looks for an existing row with the same album id and content type, first in the cached slot
     * and then through the DAO, and converts the source into a fresh model. Without a match _in_db
     * is 1, which saveAlbums routes to insert. With a match the row id, author cookie and delete
     * flag are copied and _in_db is 0, routing it to update; saveAlbums then overwrites the copied
     * delete flag.
     */
    @SuppressWarnings("unchecked")
    private T findOrConvert(final String aid, VideoAlbum src)
    {
        BaseAlbum album = findMatch(slotFor(new CacheKey(aid)).albums.toArray(newArray()), src);
        if(album == null)
            album = findMatch(dao.load(aid, src.getAlbumId()), src);

        BaseAlbum temp = src.convert(albumClass);
        if(album == null)
        {
            temp._author_cookie = aid;
            temp._in_db = 1;
        }
        else
        {
            temp._id = album._id;
            temp._author_cookie = album._author_cookie;
            temp._in_db = 0;

            temp._delete = album._delete;
        }
        return (T) temp;
    }

    /**
     * Linear search returning the first album whose album id and content type both equal the
     * source's; returns null for a null or empty array or a null source.
     */
    private T findMatch(T[] dbAlbums, VideoAlbum src)
    {
        if((dbAlbums == null) || (dbAlbums.length == 0) || (src == null))
            return null;

        for(BaseAlbum album : dbAlbums)
            if((src.getAlbumId() == album.albumId) && (src.getContentType() == album.contentType))
                return (T) album;

        return null;
    }

    /**
     * After every message, MSG_START included, the MSG_GC timer is replaced by a new one of 600000
     * ms, so the worker quits only after ten minutes without messages. A thread interrupted by
     * quitIfIdle is not re-armed.
     */
    private void dispatch(Message msg)
    {
        switch(msg.what)
        {
            case MSG_QUERY:
                handleQuery(msg);
                break;

            case MSG_DEL_ALL:
                handleClear(msg);
                break;

            case MSG_DEL_ALBUMS:
                handleDeleteAlbums(msg);
                break;

            case MSG_UPD_ALBUMS:
            case MSG_SAVE_ALBUMS:
                handleSaveAlbums(msg);
                break;

            case MSG_STOP:
                quitIfIdle(msg, false);
                break;

            case MSG_GC:
                quitIfIdle(msg, true);
                break;
        }

        Handler handler = msg.getTarget();
        if(!handler.getLooper().getThread().isInterrupted())
        {
            handler.removeMessages(MSG_GC);
            handler.sendEmptyMessageDelayed(MSG_GC, 10 * 60 * 1000);
        }
    }

    private synchronized void handleSaveAlbums(Message msg)
    {
        saveAlbums(msg, 0);
    }

    /**
     * Always reports the message as handled.
     */
    private boolean handleMessage(Message msg)
    {
        dispatch(msg);
        return true;
    }

    /**
     * Always reloads from the DAO rather than checking loaded, so the reply reflects the stored
     * rows and the slot is refreshed as well.
     */
    private synchronized void handleQuery(Message msg)
    {
        CacheRequest req = (CacheRequest) msg.obj;

        reportBuffer.clear();
        loadFromDb(req.key, reportBuffer);

        @SuppressWarnings("unchecked")
        ResultCallback<List<VideoAlbum>> callback = (ResultCallback<List<VideoAlbum>>) req.callback;
        if(callback != null)
        {
            // Make hard copy of the list, because the source list will be reused...
            ArrayList<VideoAlbum> clone = new ArrayList<>(reportBuffer);
            callback.onSuccess(clone);
        }

        reportBuffer.clear();
    }

    /**
     * Replaces the slot contents only when the DAO returns rows; a null or empty result leaves
     * existing entries untouched. The slot is marked loaded either way, so an empty key is not
     * queried again by loadIfNeeded.
     */
    private void loadFromDb(String key, List<VideoAlbum> dst)
    {
        CacheSlot slot = slotFor(new CacheKey(key));

        T[] albums = dao.load(key);
        if(albums != null && albums.length > 0)
        {
            List<T> modelList = Arrays.asList(albums);

            slot.albums.clear();
            slot.albums.addAll(modelList);

            // Report only when a destination list is given.
            if(dst != null)
            {
                for(T album : albums)
                    dst.add(VideoAlbum.create(album));
            }
        }

        slot.loaded = true;
    }

    /**
     * Zero-length array of the runtime album class, so toArray yields a real T[] for the DAO.
     */
    private T[] newArray()
    {
        //noinspection unchecked
        return (T[]) Array.newInstance(albumClass, 0);
    }

    /**
     * Restarts the worker if it is idle before queueing, so calls made after stop or the idle
     * timeout still run. Messages are handled in posting order.
     */
    private synchronized void post(String key, VideoAlbum[] albums, ResultCallback<?> callback, int what)
    {
        if(idle)
            start();

        Message msg = handler.obtainMessage(what);
        msg.obj = new CacheRequest(key, albums, callback);
        handler.sendMessage(msg);
    }

    private static class CacheRequest
    {
        final String key;
        final VideoAlbum[] albums;
        final ResultCallback<?> callback;

        CacheRequest(String key, VideoAlbum[] albums, ResultCallback<?> callback)
        {
            this.key = key;
            this.albums = albums;
            this.callback = callback;
        }
    }

    /**
     * Removes slot entries equal to the saved models, by T's equals, and appends the saved ones;
     * then empties the scratch list for the next batch.
     */
    private void mergeSlot(String aid, List<T> dstList)
    {
        CacheSlot slot = slotFor(new CacheKey(aid));
        slot.albums.removeAll(dstList);
        slot.albums.addAll(dstList);
        dstList.clear(); // We don't need to use it in the later operations.
    }

    /**
     * Splits the request into inserts and updates via findOrConvert and stamps each model with the
     * given flag (0 for save, 1 for delete). Inserts are written before updates, and both are
     * mirrored in the slot. For example, three albums of which one already exists give one update
     * and two inserts, each batch written in a single DAO call.
     */
    private void saveAlbums(Message msg, int delete)
    {
        CacheRequest req = (CacheRequest) msg.obj;

        final String aid = req.key;
        loadIfNeeded(new CacheKey(aid));

        VideoAlbum[] albums = req.albums;
        toUpdate.clear();
        toInsert.clear();

        for(VideoAlbum album : albums)
        {
            T model = findOrConvert(aid, album);
            model._delete = delete;

            (model._in_db > 0 ? toInsert : toUpdate).add(model);
        }

        if(toInsert.size() > 0)
        {
            dao.insert(toInsert.toArray(newArray()));
            mergeSlot(aid, toInsert);
        }

        if(toUpdate.size() > 0)
        {
            dao.update(toUpdate.toArray(newArray()));
            mergeSlot(aid, toUpdate);
        }

        @SuppressWarnings("unchecked")
        ResultCallback<Void> callback = (ResultCallback<Void>) req.callback;
        if(callback != null)
            callback.onSuccess(null);
    }

    /**
     * Soft-deletes all albums of the key asynchronously; the callback, if any, runs on the worker
     * thread.
     */
    public void clearAlbums(String aid, ResultCallback<Void> callback)
    {
        post(aid, null, callback, MSG_DEL_ALL);
    }

    public void deleteAlbums(String aid, VideoAlbum[] albums, ResultCallback<Void> callback)
    {
        post(aid, albums, callback, MSG_DEL_ALBUMS);
    }

    public void updateAlbums(String aid, VideoAlbum[] albums, ResultCallback<Void> callback)
    {
        post(aid, albums, callback, MSG_UPD_ALBUMS);
    }

    /**
     * Replies with a copy of the stored albums converted to VideoAlbum.
     */
    public void queryAlbums(String aid, ResultCallback<List<VideoAlbum>> callback)
    {
        post(aid, null, callback, MSG_QUERY);
    }

    /**
     * Creates a new worker thread and handler only when idle; calling it while a worker runs has
     * no effect.
     */
    public synchronized void start()
    {
        if(idle)
        {
            HandlerThread thread = new HandlerThread(getClass().getName());
            thread.start();

            handler = new Handler(thread.getLooper(), callback);
            handler.sendEmptyMessage(MSG_START);
        }
        idle = false;
    }

    /**
     * Asks the running worker to quit once its queued work drains, and marks the cache idle at
     * once so a later post starts a fresh worker.
     */
    public synchronized void stop()
    {
        if(!idle)
            handler.sendEmptyMessage(MSG_STOP);
        idle = true;
    }

    interface ResultCallback<T> extends FailureCallback
    {
        void onSuccess(T result);
    }

    /**
     * Map key wrapping the author key. Equality uses TextUtils.equals, so two null keys match. The
     * hash of a null key is 31, from Arrays.hashCode of a one-element array.
     */
    private static class CacheKey
    {
        final String key;

        CacheKey(String key)
        {
            this.key = key;
        }

        @Override
        public boolean equals(Object o)
        {
            if(this == o) return true;

            if((o == null) || (getClass() != o.getClass())) return false;

            CacheKey pgc = (CacheKey) o;
            return TextUtils.equals(key, pgc.key);
        }

        @Override
        public int hashCode()
        {
            return Arrays.hashCode(new Object[]{key});
        }
    }

    /**
     * Cached rows of one key, plus whether the DAO has been read for it.
     */
    private class CacheSlot
    {
        List<T> albums = new ArrayList<>();
        boolean loaded;
    }
}
