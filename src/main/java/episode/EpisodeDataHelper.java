package episode;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerDetail;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.speaker.SpeakerPlayerDataCenter;

import org.velreren.basecard.common.utils.CollectionUtils;

import iv.player.model.PlayerMediaImpl;
import iv.player.model.PlayerModelImpl;

/**
 * Holds one current instance behind static accessors. init7 replaces it, and each getter reads
 * that instance's model, returning null while it has none.
 */
public class EpisodeDataHelper {
    static  String TAG = "a";
    /**
     * The starting instance never builds a model, so every static getter returns null until init7
     * has run.
     */
    private static EpisodeDataHelper instance = new EpisodeDataHelper("","", 0,null);
    private final String tvId;
    private final String albumId;
    private final int type;
    public  static  int currentIndex = 0;
    /**
     * Set by markNewIntent when the player page gets a new intent; initEpisodes clears it.
     */
    private static volatile boolean newIntentPending;
    /**
     * This is static, so every constructor call overwrites it. success() uses whatever value is
     * here when it runs, and reset() clears it.
     */
    private static IVideoPlayerContract.Presenter presenter;
    // 存储多个回调接口
    private static List<EpisodeCallback> callbacks = new CopyOnWriteArrayList<>();
    private IVPlayerModel model;

    public EpisodeDataHelper(String tvId, String albumId, int type,IVideoPlayerContract.Presenter presenter) {
        this.tvId = tvId;
        this.albumId = albumId;
        this.type = type;
        // Writing through this still sets the static field shared by all instances.
        this.presenter = presenter;
        Log.i(TAG, "EpisodeDataHelper: mPresenter: " + this.presenter);
    }

    /**
     * 添加分集数据回调
     *
     * @param callback 分集数据回调
     */
    public static void addCallback(EpisodeCallback callback) {
        if (callback == null) {
            Log.w(TAG, "EpisodeDataHelper: addCallback: callback is null, ignoring");
            return;
        }
        Log.i(TAG, "EpisodeDataHelper: addCallback: " + callback);

        // The check and the add share one lock, so racing calls cannot register the same callback
        // twice. A duplicate is ignored.
        synchronized (EpisodeDataHelper.class) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void clearCallbacks() {
        Log.i(TAG, "EpisodeDataHelper: clearCallbacks");
        synchronized (EpisodeDataHelper.class) {
            callbacks.clear();
        }
    }

    /**
     * Callbacks are static and survive this call. Only reset() or clearCallbacks() drops them. The
     * new instance is published after initModel() returns, so until then getters keep reading the
     * previous model.
     */
    public static void init7(String tvId, String albumId, int type ,IVideoPlayerContract.Presenter presenter) {
        EpisodeDataHelper episodeDataHelper = new EpisodeDataHelper(tvId, albumId, type,presenter);
        episodeDataHelper.initModel();
        instance = episodeDataHelper;
    }

    public static IVPlayerMedia getCurrentMedia() {
        if (instance.model != null) {
            return instance.model.getCurrentMedia();
        }
        return null;
    }

    public static IVPlayerDetail getCurrentDetail() {
        if (instance.model != null) {
            return instance.model.getDetail();
        }
        return null;
    }

    /**
     * Returns the first media whose qipu id matches. Returns null for an empty id, no model, or an
     * empty list.
     */
    public static IVPlayerMedia findMediaByQipuId(String qipuid) {
        if (TextUtils.isEmpty(qipuid)) {
            return null;
        }
        if (instance.model != null) {
            List<IVPlayerMedia> mediaList = instance.model.getMediaList();
            if (mediaList != null && !mediaList.isEmpty()) {
                for (IVPlayerMedia media : mediaList) {
                    if (media.getQipuId().equals(qipuid)) {
                        return media;
                    }
                }
            }
        }
        return null;
    }
    public static List<IVPlayerMedia> getMediaList() {
        if (instance.model != null) {
            return instance.model.getMediaList();
        }
        return null;
    }

    public static List<IVPlayerMedia> getAllMedia() {
        if (instance.model != null) {
            return instance.model.getMediaList();
        }
        return null;
    }

    public static IVPlayerMedia getNextMedia() {
        if (instance.model != null) {
            return instance.model.getNextMedia();
        }
        return null;
    }

    public static IVPlayerMedia getPreviousMedia() {
        if (instance.model != null) {
            return instance.model.getPreviousMedia();
        }
        return null;
    }

    /**
     * The qipu id always comes from albumId. The album id comes from tvId unless tvId is empty or
     * "0". Example: tvId "456", albumId "123" gives album "456", qipu "123". tvId "0" gives album
     * "123".
     */
    private void initModel() {
        Log.i(TAG, "EpisodeDataHelper: init: " + presenter);
        PlayerMediaImpl media = new PlayerMediaImpl();
        String albumId = !TextUtils.isEmpty(this.tvId) && !TextUtils.equals(this.tvId, "0") ? this.tvId : this.albumId;
        media.setAlbumId(albumId);
        media.setQipuId(this.albumId);
        media.setSourceCode(0L);
        media.setChnId(this.type);

        model = new PlayerModelImpl(media);
        model.init(new IVPlayerModel.InitCallback() {
            @Override
            public void failure(int code, String err) {
                Log.i(TAG, "failure: code: " + code + " msg: " + err);
                synchronized (EpisodeDataHelper.class) {
                    for (EpisodeCallback item : callbacks) {
                        if (item != null) {
                            try {
                                // The failure code is only logged. Listeners always receive 0.
                                item.onError(0);
                            } catch (Exception e) {
                                Log.e(TAG, "EpisodeDataHelper: callback.onError error", e);
                            }
                        }
                    }
                }
            }

            @Override
            public void success() {
                List<IVPlayerMedia> mediaList = model.getMediaList();
                IVPlayerMedia currentMedia = model.getCurrentMedia();
                if (null != currentMedia) {

                    // For channel 35 with an empty list, the list is filled with the current media
                    // alone, titled "1".
                    if (CollectionUtils.isEmpty(mediaList) && currentMedia.getChnId() == 35) {
                        //列表为空时用当前节目手动构造列表数据
                        if (currentMedia instanceof PlayerMediaImpl && !currentMedia.getShortTitle().equals("1")) {
                            ((PlayerMediaImpl) currentMedia).setShortTitle("1");
                        }
                        mediaList.add(currentMedia);
                    }
                    // The presenter is read at callback time, so after reset() the button update
                    // is skipped.
                    if (presenter != null) {
                        presenter.updateAlbumAndNextBtn();
                    }
                    Log.i(TAG, "success: currentMedia: " + currentMedia
                            +" mediaList " + mediaList + " mPresenter " + presenter);
                }
                // Listeners are notified even when there is no current media. One throwing
                // listener is logged and does not stop the rest.
                synchronized (EpisodeDataHelper.class) {
                    for (EpisodeCallback item : callbacks) {
                        if (item != null) {
                            try {
                                item.onSuccess(mediaList,1);
                            } catch (Exception e) {
                                Log.e(TAG, "EpisodeDataHelper: callback.onSuccess error", e);
                            }
                        }
                    }
                }
            }
        });
    }

    public static boolean isCurrentMedia(IVPlayerMedia media) {
        String tvid = SpeakerPlayerDataCenter.getInstance().getTvId();
        return tvid.equals(media.getQipuId());
    }

    /**
     * Clears the presenter and callbacks only. The instance and its model stay, so getters still
     * return the last loaded data.
     */
    public static void reset(){
        presenter = null;
        clearCallbacks();
    }

    /**
     * 移除分集数据回调
     *
     * @param callback 要移除的回调
     */
    public static void removeCallback(EpisodeCallback callback) {
        if (callback == null) {
            Log.w(TAG, "EpisodeDataHelper: removeCallback: callback is null, ignoring");
            return;
        }
        Log.i(TAG, "EpisodeDataHelper: removeCallback: " + callback);
        synchronized (EpisodeDataHelper.class) {
            callbacks.remove(callback);
        }
    }

    public static void setCurrentMedia(IVPlayerMedia media) {
        if (instance.model != null) {
            instance.model.setCurrentMedia(media);
        }
    }

    /**
     * Loads the episodes of an album for the page: the album (or cloud cinema) id, the episode's
     * tv id and its channel; same as init7, which takes the album id first as the micro player
     * passes it (its model lists the first id's episodes and details the second).
     */
    public static void initEpisodes(String albumId, String tvId, int cid, IVideoPlayerContract.Presenter presenter) {
        newIntentPending = false;
        init7(albumId, tvId, cid, presenter);
    }

    /** The episodes of the current album, as the list on screen shows them; null without a model. */
    public static List<IVPlayerMedia> getEpisodeList() {
        return getMediaList();
    }

    /** Same list as getEpisodeList, for the album strip of the small player. */
    public static List<IVPlayerMedia> getAlbumList() {
        List<IVPlayerMedia> list = getMediaList();
        return list != null ? list : new java.util.ArrayList<IVPlayerMedia>();
    }

    public static IVPlayerMedia getNextEpisode() {
        return getNextMedia();
    }

    public static void setCurrentEpisode(IVPlayerMedia media) {
        setCurrentMedia(media);
    }

    /** The detail the collect (favourite) state is shown on; null without a model. */
    public static IVPlayerDetail getCollectTarget() {
        return getCurrentDetail();
    }

    /** The player page got a new intent: the episodes will be loaded again for it. */
    public static void markNewIntent() {
        newIntentPending = true;
    }

    /**
     * Drops everything: presenter, callbacks and the loaded model, so the getters answer null
     * until the next initEpisodes.
     */
    public static void clear() {
        reset();
        instance = new EpisodeDataHelper("", "", 0, null);
        currentIndex = 0;
        newIntentPending = false;
    }
}
