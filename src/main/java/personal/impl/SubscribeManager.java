package personal.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.album2.AlbumManager;
import app.api.ApiResponse;
import app.context.AppContext;
import app.logging.Logger2;

import com.google.gson.JsonElement;
import com.galrivan.iv.ivcore.network.CallbackThread;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ThreadType;
import com.galrivan.iv.personal.dao.BaseAlbum;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's subscriptions (the personal page's "收藏" list), for one auth cookie.
 * The list is kept in the personal database (the cache, keyed by the cookie) and in memory;
 * collecting and cancelling go to the subscription service (subType 2, the album id as the
 * subscription key) and, once it agrees, into the database. PersonalServiceImpl makes a new
 * manager when the cookie changes, so an old one never answers for the new account.
 */
public class SubscribeManager implements AlbumManager {

    private static final String TAG = "SubscribeManager";

    private static final String ADD_URL = "https://subscription.example/services/subscribe/add.htm";
    private static final String CANCEL_URL = "https://subscription.example/services/subscribe/cancel.htm";

    private final String cacheKey;
    private final int supportType;
    private final AlbumDbCache<? extends BaseAlbum> cache;

    /**
     * The subscriptions as last read from the database or set with cacheAlbums.
     */
    private final List<VideoAlbum> albums = new ArrayList<>();

    private boolean started;

    public SubscribeManager(String cacheKey, int supportType, AlbumDbCache<? extends BaseAlbum> cache) {
        this.cacheKey = cacheKey;
        this.supportType = supportType;
        this.cache = cache;
    }

    /**
     * The auth cookie this manager answers for.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Reads the stored subscriptions into memory; a second start without stop does nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (cache != null) {
            cache.queryAlbums(cacheKey, new AlbumDbCache.ResultCallback<List<VideoAlbum>>() {
                @Override
                public void onSuccess(List<VideoAlbum> result) {
                    if (result != null) {
                        replace(result);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    /**
     * Lets the database worker go; the in-memory list stays.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (cache != null) {
            cache.stop();
        }
    }

    private void replace(List<VideoAlbum> list) {
        synchronized (albums) {
            albums.clear();
            albums.addAll(list);
        }
    }

    private List<VideoAlbum> snapshot() {
        synchronized (albums) {
            return new ArrayList<>(albums);
        }
    }

    /**
     * The whole list, read again from the database; the answer comes on the main thread.
     */
    @Override
    public Task loadAlbums(AlbumsCallback<List<VideoAlbum>> callback) {
        final MainThreadTask<List<VideoAlbum>> task = new MainThreadTask<>(callback);
        if (cache == null) {
            task.onSuccess(snapshot());
            return task;
        }
        cache.queryAlbums(cacheKey, new AlbumDbCache.ResultCallback<List<VideoAlbum>>() {
            @Override
            public void onSuccess(List<VideoAlbum> result) {
                List<VideoAlbum> list = result == null ? new ArrayList<>() : result;
                replace(list);
                task.onSuccess(new ArrayList<>(list));
            }

            @Override
            public void onFailure(int code, String msg) {
                task.onFailure(code, msg);
            }
        });
        return task;
    }

    /**
     * Replaces the list in memory and stores it.
     */
    @Override
    public void cacheAlbums(List<VideoAlbum> list) {
        List<VideoAlbum> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        replace(copy);
        if (cache != null && !copy.isEmpty()) {
            cache.updateAlbums(cacheKey, copy.toArray(new VideoAlbum[0]), null);
        }
    }

    /**
     * Collects the album (the player's and the right panel's "收藏" button): the subscription
     * service first, then the list and the database.
     */
    @Override
    public Task deleteAlbum(AlbumsCallback<Void> callback, VideoAlbum album) {
        final MainThreadTask<Void> task = new MainThreadTask<>(callback);
        if (album == null) {
            task.onFailure(-1, "no album");
            return task;
        }
        task.request = subscriptionRequest(ADD_URL, album).enqueue(
                new ResultCallback<ApiResponse<JsonElement>>() {
                    @Override
                    @CallbackThread(ThreadType.OriginalThread)
                    public void onResult(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response) {
                        if (isOk(response)) {
                            synchronized (albums) {
                                removeMatching(album);
                                albums.add(0, album);
                            }
                            if (cache != null) {
                                cache.updateAlbums(cacheKey, new VideoAlbum[]{album}, null);
                            }
                            task.onSuccess(null);
                        } else {
                            task.onFailure(response.getCode(), AlbumListLoader.describeError(response));
                        }
                    }
                });
        return task;
    }

    /**
     * Whether the album is in the list: the same album id, or the same video id, neither 0.
     */
    @Override
    public boolean isSameAlbum(long src, long dst) {
        synchronized (albums) {
            for (VideoAlbum album : albums) {
                if ((dst != 0 && album.getAlbumId() == dst) || (src != 0 && album.getQipuId() == src)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One page of the list (page from 1, size items a page); a page past the end is empty.
     */
    @Override
    public Task fetchAlbums(final int page, final int size, final AlbumsCallback<List<VideoAlbum>> callback) {
        final MainThreadTask<List<VideoAlbum>> task = new MainThreadTask<>(callback);
        Task load = loadAlbums(new AlbumsCallback<List<VideoAlbum>>() {
            @Override
            public void onSuccess(List<VideoAlbum> result) {
                if (size <= 0) {
                    task.onSuccess(result);
                    return;
                }
                int from = Math.max(0, (Math.max(page, 1) - 1) * size);
                int to = Math.min(result.size(), from + size);
                task.onSuccess(from >= to ? new ArrayList<>() : new ArrayList<>(result.subList(from, to)));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                task.onFailure(errorCode, msg);
            }
        });
        task.inner = load;
        return task;
    }

    /**
     * Cancels the subscriptions with the service, then drops them from the list and the database.
     */
    @Override
    public Task removeAlbums(AlbumsCallback<Void> callback, final VideoAlbum... removed) {
        final MainThreadTask<Void> task = new MainThreadTask<>(callback);
        if (removed == null || removed.length == 0) {
            task.onSuccess(null);
            return task;
        }
        task.request = subscriptionRequest(CANCEL_URL, removed).enqueue(
                new ResultCallback<ApiResponse<JsonElement>>() {
                    @Override
                    @CallbackThread(ThreadType.OriginalThread)
                    public void onResult(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response) {
                        if (isOk(response)) {
                            synchronized (albums) {
                                for (VideoAlbum album : removed) {
                                    removeMatching(album);
                                }
                            }
                            if (cache != null) {
                                cache.deleteAlbums(cacheKey, removed, null);
                            }
                            task.onSuccess(null);
                        } else {
                            task.onFailure(response.getCode(), AlbumListLoader.describeError(response));
                        }
                    }
                });
        return task;
    }

    /**
     * The caller holds the albums lock.
     */
    private void removeMatching(VideoAlbum album) {
        for (int i = albums.size() - 1; i >= 0; i--) {
            VideoAlbum item = albums.get(i);
            if ((album.getAlbumId() != 0 && item.getAlbumId() == album.getAlbumId())
                    || (album.getQipuId() != 0 && item.getQipuId() == album.getQipuId())) {
                albums.remove(i);
            }
        }
    }

    private RequestBuilder subscriptionRequest(String url, VideoAlbum... items) {
        List<String> keys = new ArrayList<>();
        for (VideoAlbum album : items) {
            if (album == null) {
                continue;
            }
            long id = album.getAlbumId() != 0 ? album.getAlbumId() : album.getQipuId();
            keys.add(String.valueOf(id));
        }
        Logger2.log(TAG, url, keys);
        return NetworkClient.newRequest(url)
                .header("Support-Type", String.valueOf(supportType))
                .addParam("subType", "2")
                .addParam("authcookie", cacheKey == null ? "" : cacheKey)
                .addParam("agentType", "909")
                .addParam("version", AppContext.getVersionName())
                .addParam("subKeys", TextUtils.join(",", keys));
    }

    private static boolean isOk(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response) {
        return response != null && response.isSuccess() && response.getResult() != null
                && response.getResult().isResultOk();
    }

    /**
     * A cancelable answer that reaches the caller on the main thread; after cancel nothing is
     * told.
     */
    private static class MainThreadTask<T> implements Task {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private volatile AlbumsCallback<T> callback;
        NetworkClient.Cancelable request;
        Task inner;

        MainThreadTask(AlbumsCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void cancel() {
            callback = null;
            if (request != null) {
                request.cancel();
            }
            if (inner != null) {
                inner.cancel();
            }
        }

        void onSuccess(final T data) {
            MAIN.post(() -> {
                AlbumsCallback<T> cb = callback;
                if (cb != null) {
                    cb.onSuccess(data);
                }
            });
        }

        void onFailure(final int code, final String msg) {
            MAIN.post(() -> {
                AlbumsCallback<T> cb = callback;
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            });
        }
    }
}
