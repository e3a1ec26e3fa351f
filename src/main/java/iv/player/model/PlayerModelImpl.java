/*
 * Loads and holds the data for a player screen: the current media item, the album's episode list
 * and a detail object. init starts three network requests together: paged episode-list loading for
 * the album, a detail request by the item's id, and a detail request by its album id. The first
 * two store their outcomes in shared AtomicReference holders, and dispatchInitResult calls the
 * InitCallback only once both holders are filled. Responses are turned into PlayerMediaImpl and
 * PlayerDetailImpl objects, and each enqueued request is kept so cancel can stop it. Previous and
 * next lookups match the id held by SpeakerPlayerDataCenter against the stored list.
 */
package iv.player.model;

import app.album2.AlbumManager;
import app.locator.ServiceManager;
import app.passport2.PassportHelper;
import org.velreren.basecard.common.utils.StringUtils2;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.videoview.panelservice.albumdetail.CharacterForPad;
import com.galrivan.iv.home.page.card.items.history.EPGDetailInfo;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerDetail;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerPresenter;
import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.info.ActorInfo;
import com.galrivan.iv.ivbase.info.AlbumInfo;
import com.galrivan.iv.ivbase.info.CastInfo;
import com.galrivan.iv.ivbase.info.DirectorInfo;
import com.galrivan.iv.ivbase.info.EpgInfo;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.SimpleApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.personal.pub.PersonalService;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.speaker.SpeakerPlayerDataCenter;

public class PlayerModelImpl implements IVPlayerContract.IVPlayerModel, LifecycleEventObserver {

    /**
     * Detail endpoint base; whichever id is requested, item or album, is appended directly as the
     * last path segment.
     */
    private static final String epgInfoUrl = GlobalConfig.environmentHost + "/api/epgInfo/";
    /**
     * Episode-list endpoint base; the album id is appended, and paging goes in the pos and number
     * query parameters.
     */
    private static final String episodeListUrl =  GlobalConfig.environmentHost + "/api/episodeList/";
    /**
     * Stays null until init finishes, and is set either by dispatchInitResult or by the fallback
     * branch in init.
     */
    private List<IVPlayerMedia> mediaList;
    /**
     * Set by the constructor and setCurrentMedia, and replaced by dispatchInitResult when the
     * detail response carries a fuller copy of the same item.
     */
    private IVPlayerMedia currentMedia;
    private IVPlayerPresenter presenter;
    private IVPlayerDetail detail;
    private boolean videoRetryPending = true;
    private boolean albumRetryPending = true;
    /**
     * The copy-on-write list lets cancel iterate even if a request is added while it runs; entries
     * are added per request and never removed.
     */
    private final List<NetworkClient.Cancelable> requests = new CopyOnWriteArrayList<>();


    /**
     * init and loadAlbumEpisodes dereference currentMedia without a null check, so a null passed
     * here fails once init runs.
     */
    public PlayerModelImpl(IVPlayerMedia currentMedia) {
        this.currentMedia = currentMedia;
    }

    private void onDestroy() {

    }

    @Override
    public void setCurrentMedia(IVPlayerMedia currentMedia) {
        IVPlayerMedia oldMedia = this.currentMedia;
        this.currentMedia = currentMedia;
        if (presenter != null) {
            // The presenter is told only when the qipuId changes; replacing the item with another
            // object that has the same id is silent. When a presenter is bound, the new media must
            // be non-null because its getQipuId is called.
            if (oldMedia == null || !TextUtils.equals(oldMedia.getQipuId(), currentMedia.getQipuId())) {
                presenter.onCurrentMediaChanged(currentMedia);
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Other lifecycle events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    @Override
    public void bindPresenter(IVPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void init(InitCallback callback) {
        // Both holders start null, and dispatchInitResult treats null as not yet arrived, so
        // whichever of the list and detail requests finishes second produces the callback.
        AtomicReference<SimpleApiResponse<List<IVPlayerMedia>>> listApi = new AtomicReference<>();
        AtomicReference<SimpleApiResponse<IVPlayerDetail>> detailApi = new AtomicReference<>();
        // The detail requests and their retries use this captured item even if setCurrentMedia
        // replaces currentMedia meanwhile.
        IVPlayerMedia videoInfoMedia = currentMedia;
        List<IVPlayerMedia> episodes = new ArrayList<>();
        // Pages start at position 0 and all pages accumulate into the same episodes list before
        // success fires.
        loadAlbumEpisodes(0, episodes, new InitCallback() {
            @Override
            public void success() {
                SimpleApiResponse<List<IVPlayerMedia>> result = new SimpleApiResponse<>(episodes, 200);
                listApi.set(result);
                PlayerModelImpl.this.dispatchInitResult(listApi, detailApi, callback);

                Log.i("IVPlayerModelImpl", "requestAlbumInfo success: medialist: " + episodes.size() + " isOk: " + detailApi.get() + " callback: " + callback);
                // This branch runs only if the detail request already failed before the list
                // finished. dispatchInitResult has just reported that failure, so the callback
                // gets failure and then success, and mediaList is set here without the reversal
                // that dispatchInitResult applies.
                if (detailApi.get() != null && !detailApi.get().isSuccess() && episodes.size() > 0 && callback != null) {
                    PlayerModelImpl.this.mediaList = episodes;
                    // 视频详情请求失败但剧集列表不为空时，仍回调成功
                    callback.success();
                }
            }

            @Override
            public void failure(int code, String msg) {
                // The failure is stored as well, so dispatchInitResult can report it as soon as
                // the detail result arrives.
                SimpleApiResponse<List<IVPlayerMedia>> result = new SimpleApiResponse<>(null, code, msg);
                listApi.set(result);
                PlayerModelImpl.this.dispatchInitResult(listApi, detailApi, callback);
                Log.i("IVPlayerModelImpl", "requestAlbumInfo failure: medialist: " + episodes.size() + " msg: " + msg + " code: " + code);
                // Code -103 is retried once per model instance, because the flag is never reset.
                // The retry starts again at position 0 after clearing the episodes list.
                if (code == -103 && albumRetryPending) {
                    // 重传一遍
                    episodes.clear();
                    // Passing this same callback means a failing retry returns here, where the
                    // cleared flag stops further retries.
                    loadAlbumEpisodes(0, episodes, this);
                    albumRetryPending = false;
                }
            }
        });
        // This item-level detail feeds the shared detail holder and so decides, together with the
        // list, what the InitCallback receives.
        requestVideoInfo(videoInfoMedia, videoInfoMedia.getQipuId(), new DetailCallback() {
            @Override
            public void success(IVPlayerDetail detail) {
                // For an item without an album id, this response is kept as the detail; otherwise
                // the album-level request below supplies it.
                if (TextUtils.isEmpty(videoInfoMedia.getAlbumId())) {
                    // 单集的时候，设置detail
                    PlayerModelImpl.this.detail = detail;
                }
                SimpleApiResponse<IVPlayerDetail> result = new SimpleApiResponse<>(detail, 200);
                detailApi.set(result);
                PlayerModelImpl.this.dispatchInitResult(listApi, detailApi, callback);
                Log.i("IVPlayerModelImpl", "requestVideoInfo success: medialist: " + episodes.size());

            }

            @Override
            public void failure(int code, String msg) {
                SimpleApiResponse<IVPlayerDetail> result = new SimpleApiResponse<>(null, code, msg);
                detailApi.set(result);
                PlayerModelImpl.this.dispatchInitResult(listApi, detailApi, callback);
                Log.i("IVPlayerModelImpl", "requestVideoInfo failure: medialist: " + episodes.size() + " msg: " + msg + " code: " + code);
                if (code == -103 && videoRetryPending) {
                    // 重传一遍
                    requestVideoInfo(videoInfoMedia, videoInfoMedia.getQipuId(), this);
                    videoRetryPending = false;
                }
            }
        });
        IVPlayerMedia albumInfoMedia = currentMedia;
        // The album-level detail only sets this.detail and never touches the holders, so its
        // outcome does not affect the InitCallback. With an empty album id, requestVideoInfo fails
        // at once with -1 and this just logs.
        requestVideoInfo(albumInfoMedia, albumInfoMedia.getAlbumId(), new DetailCallback() {
            @Override
            public void success(IVPlayerDetail detail) {
                PlayerModelImpl.this.detail = detail;
            }

            @Override
            public void failure(int code, String msg) {
                Log.e("IVPlayerModelImpl", "failure: code=" + code + ",msg=" + msg);
            }
        });
    }

    @Override
    public void requestMediaDetail(IVPlayerMedia media, DetailCallback callback) {
        // loadMediaDetail also attaches the detail to a PlayerMediaImpl before this wrapper
        // forwards it; a null callback is allowed.
        loadMediaDetail(media, new DetailCallback() {
            @Override
            public void success(IVPlayerDetail detail) {
                if (callback != null) {
                    callback.success(detail);
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.failure(code, msg);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Every request enqueued so far is cancelled, including finished ones, and the list is not
        // cleared.
        for (NetworkClient.Cancelable request : requests) {
            request.cancel();
        }
    }

    @Override
    public IVPlayerMedia getCurrentMedia() {
        return currentMedia;
    }

    @Override
    public IVPlayerDetail getDetail() {
        return detail;
    }

    @Override
    public List<IVPlayerMedia> getMediaList() {
        return mediaList;
    }

    @Override
    public IVPlayerMedia getPreviousMedia() {
        // The position comes from the id in SpeakerPlayerDataCenter, not from currentMedia, and is
        // compared ignoring case. For the list [a,b,c], id b gives index 1 and returns a; id a
        // gives index 0 and returns null; an unknown id leaves -1 and returns null.
        String qipuId = SpeakerPlayerDataCenter.getInstance().getTvId();
        List<IVPlayerMedia> mediaList = getMediaList();
        if (!TextUtils.isEmpty(qipuId) && !CollectionUtils.isEmpty(mediaList)) {
            int index = -1;
            for (int i = 0; i < mediaList.size(); i++) {
                IVPlayerMedia media = mediaList.get(i);
                if (qipuId.equalsIgnoreCase(media.getQipuId())) {
                    index = i;
                    break;
                }
            }
            if (index > 0) {
                return mediaList.get(index - 1);
            }
            return null;
        }
        return null;
    }

    @Override
    public IVPlayerMedia getNextMedia() {
        SpeakerPlayerDataCenter.getInstance().getAlbumId();
        // This returns the element after the match. If the match is the last element, the loop
        // ends with findTv set and wraps to the first element: for [a,b,c], id c returns a, and an
        // unknown id returns null.
        String qipuId = SpeakerPlayerDataCenter.getInstance().getTvId();
        List<IVPlayerMedia> mediaList = getMediaList();
        if (!TextUtils.isEmpty(qipuId) && !CollectionUtils.isEmpty(mediaList)) {
            boolean findTv = false;
            for (IVPlayerMedia media : mediaList) {
                if (findTv) {
                    return media;
                }
                if (qipuId.equalsIgnoreCase(media.getQipuId())) {
                    findTv = true;
                }
            }
            if (findTv) {
                return mediaList.get(0);
            }
            return null;
        }
        return null;
    }

    /**
     * Called after each of the two init responses and does nothing until both are present. A list
     * failure takes precedence over a detail failure; for example, list ok and detail code 500
     * gives failure(500, msg).
     */
    private void dispatchInitResult(AtomicReference<SimpleApiResponse<List<IVPlayerMedia>>> listApi, AtomicReference<SimpleApiResponse<IVPlayerDetail>> detailApi, InitCallback callback) {
        SimpleApiResponse<List<IVPlayerMedia>> media = listApi.get();
        SimpleApiResponse<IVPlayerDetail> detail = detailApi.get();
        if (media != null && detail != null) {
            if (!media.isSuccess()) {
                if (callback != null) {
                    callback.failure(media.getCode(), media.getMsg());
                }
            } else if (!detail.isSuccess()) {
                if (callback != null) {
                    callback.failure(detail.getCode(), detail.getMsg());
                }
            } else {
                List<IVPlayerMedia> mediaList = media.getResult();
                IVPlayerDetail detailItem = detail.getResult();
                // The response item replaces currentMedia only when both album and qipu ids match.
                // buildMedia derives the album id from sourceCode first, so that derivation must
                // agree with currentMedia's album id.
                if (detailItem != null && detailItem.getVideoMedia() != null) {
                    IVPlayerMedia video = detailItem.getVideoMedia();
                    if (TextUtils.equals(currentMedia.getAlbumId(), video.getAlbumId()) && TextUtils.equals(currentMedia.getQipuId(), video.getQipuId())) {
                        // 把缺失的信息补全
                        currentMedia = video;
                    }
                }

                // Collections.reverse works in place on this same list object, the episodes list
                // from init. For example, [ep1, ep2, ep3] whose first item has sourceCode 5
                // becomes [ep3, ep2, ep1]; with sourceCode 0 the order is kept.
                this.mediaList = mediaList;
                // 倒序排序
                if (mediaList != null && mediaList.size() > 0 && mediaList.get(0).getSourceCode() != 0) {
                    Collections.reverse(this.mediaList);
                }
                if (callback != null) {
                    callback.success();
                }
            }
        }
    }

    /**
     * Pages load recursively. Each page appends to allEpisode, and while hasMore is true the next
     * page starts at the server-supplied pos. success fires once after the last page, while the
     * first failing page calls failure and leaves earlier pages in the list. The album id is
     * re-read from currentMedia for each page, and an empty id reports success at once with the
     * list unchanged.
     */
    private void loadAlbumEpisodes(int pos, List<IVPlayerMedia> allEpisode, InitCallback callback) {
        String albumId = currentMedia.getAlbumId();
        if (StringUtils2.isEmpty(albumId)) {
            // 专辑id为空 直接跳过加载剧集
            callback.success();
            return;
        }
        // Each page asks for 60 items.
        NetworkClient.Cancelable request = NetworkClient.newRequest(episodeListUrl + albumId)
                .addParam("pos", pos)
                .addParam("number", 60L)
                .setParams(QueryParamsUtils.buildParamMap())
                .enqueue(new ResultCallback<AlbumInfo>() {
            @Override
            public void onResult(ApiResponse<AlbumInfo> response) {
                // A successful response with a null result is still treated as failure with the
                // response's code.
                if (response.isSuccess() && response.getResult() != null) {
                    AlbumInfo albumInfo = response.getResult();
                    List<EpgInfo> list = albumInfo.getEpg();
                    if (list != null) {
                        for (EpgInfo item : list) {
                            PlayerMediaImpl bean = new PlayerMediaImpl();
                            bean.setQipuId(item.getQipuId());
                            bean.setAlbumId(albumId);
                            bean.setIconId(item.getIconId());
                            bean.setSourceCode(item.getSourceCode());
                            bean.setTitle(item.getShortName());
                            bean.setChnId(item.getChnId());
                            // 如果sourceCode大于0则显示shortName，否则显示order
                            String short_title = item.getSourceCode() > 0 ? (item.getShortName()) : (item.getOrder() + "");
                            if (StringUtils2.isEmpty(short_title)) {
                                short_title = item.getName();
                            }
                            bean.setShortTitle(short_title);
                            bean.setSubTitle(item.getSubTitle());
                            bean.setContentType(item.getContentType());
                            bean.setPublishTime(item.getPublishTime());
                            bean.setDownloadType(item.getDownloadType());
                            // The first non-empty of the four pictures is used, resized to
                            // 480x270; if all are empty the picture is null.
                            bean.setPic(pickImageUrl(item.getPic(), item.getAlbumCover(), item.getAlbumPic(), item.getPosterPic()));
                            bean.setOrder(item.getOrder());
                            bean.setFstFrmCov(item.getFstFrmCov());
                            bean.setScreenSize(item.getScreenSize());
                            allEpisode.add(bean);
                        }
                    }
                    if (albumInfo.isHasMore()) {
                        loadAlbumEpisodes(albumInfo.getPos(), allEpisode, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    callback.failure(response.getCode(), response.getMsg());
                }
            }
        });
        // Each page's request is tracked separately, so cancel reaches whichever page is in
        // flight.
        requests.add(request);
    }

    /**
     * On success the detail is also stored on the media itself when it is a PlayerMediaImpl.
     */
    private void loadMediaDetail(IVPlayerMedia media, DetailCallback callback) {
        requestVideoInfo(media, media.getQipuId(), new DetailCallback() {
            @Override
            public void success(IVPlayerDetail detail) {
                if (media instanceof PlayerMediaImpl) {
                    ((PlayerMediaImpl) media).setDetail(detail);
                }
                if (callback != null) {
                    callback.success(detail);
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.failure(code, msg);
                }
            }
        });
    }

    /**
     * Returns null when no candidate is non-empty or none are passed.
     */
    private String pickImageUrl(String... image) {
        for (String item : image) {
            if (!TextUtils.isEmpty(item)) {
                return buildImageUrl(item);
            }
        }
        return null;
    }

    private String buildImageUrl(String url) {
        return PicUrlUtils.insertSizeSuffix(url, 480, 270);
    }

    // 不管传了哪个id（qipuId 或 albumId），都放到qipuId这个参数上
    private void requestVideoInfo(IVPlayerMedia media, String qipuId, DetailCallback callback) {
        // An empty id fails synchronously with code -1 before any request, so callbacks can run
        // inside the caller's call stack.
        if (StringUtils2.isEmpty(qipuId)) {
            callback.failure(-1, "requestVideoInfo qipuId is empty");
            return;
        }
        NetworkClient.Cancelable request = NetworkClient.newRequest(epgInfoUrl + qipuId)
                .enqueue(new ResultCallback<EPGDetailInfo>() {
                    @Override
                    public void onResult(ApiResponse<EPGDetailInfo> response) {
                        // Success requires a successful response plus a non-null result and data;
                        // anything else goes to failure.
                        if (response.isSuccess() && response.getResult() != null && response.getResult().getData() != null) {
                            EPGDetailInfo detailInfo = response.getResult();
                            EPGDetailInfo.EPGDataInfo data = detailInfo.getData();
                            PlayerDetailImpl detail = buildDetail(data);
                            // A qipuId of 0 leaves the video media unset, which makes
                            // dispatchInitResult skip replacing currentMedia.
                            if (data.getQipuId() != 0) {
                                IVPlayerMedia videoMedia = buildMedia(data);
                                detail.setVideoMedia(videoMedia);
                            }
                            if (callback != null) {
                                callback.success(detail);
                            }
                        } else {
                            if (callback != null) {
                                int code = response.getCode();
                                // A response that reports success but lacks a result or data gets
                                // its code negated; for example, 200 becomes -200.
                                if (response.isSuccess()) {
                                    // 返回 success 但 result or data为空
                                    code = -code;
                                }
                                callback.failure(code, response.getMsg());
                            }
                        }
                    }

                    // The album and qipu ids come from the passed media, not the response, so an
                    // album-level request yields a detail carrying the item's ids.
                    public PlayerDetailImpl buildDetail(EPGDetailInfo.EPGDataInfo data) {
                        // 返回详情对象保存title desc，请求到视频信息更新到media里
                        String title = data.getShortName();
                        String desc = data.getDesc();
                        PlayerDetailImpl detail = new PlayerDetailImpl();
                        detail.setTitle(title);
                        detail.setDesc(desc);
                        detail.setAlbumId(media.getAlbumId());
                        detail.setQipuId(media.getQipuId());
                        CastInfo cast = data.getCast();
                        if (cast != null) {
                            List<CharacterForPad> allActors = detail.getAllActors();
                            if (allActors == null) {
                                allActors = new ArrayList<>();
                                detail.setAllActors(allActors);
                            }
                            addCharacters(allActors, cast.getDirector());
                            addCharacters(allActors, cast.getMainActor());
                            addCharacters(allActors, cast.getActor());
                            addCharacters(allActors, cast.getHost());
                            addCharacters(allActors, cast.getGuest());
                            // Duplicates are removed by CharacterForPad.equals, keeping the first
                            // occurrence in the order director, main actor, actor, host, guest.
                            List<CharacterForPad> newActors = new ArrayList<>();
                            for (CharacterForPad actor : allActors) {
                                if (!newActors.contains(actor)) {
                                    newActors.add(actor);
                                }
                            }
                            detail.setAllActors(newActors);
                        }

                        // The collected flag is looked up only for logged-in users and is false
                        // otherwise.
                        AlbumManager albumManager = ServiceManager.getService(PersonalService.class).getPageFragment();
                        boolean isLoggedIn = PassportHelper.isLoggedIn();
                        boolean isCollected = false;
                        if (isLoggedIn) {
                            isCollected = albumManager.isSameAlbum(data.getQipuId(), data.getAlbumId());
                        }
                        detail.setCollected(isCollected);
                        // The media is updated in place only when the requested id is its own
                        // qipuId, that is, for item-level requests and not for album-level ones.
                        if (qipuId.equals(media.getQipuId())) {
                            // 如果请求当前播放视频信息 且 media类型合规 则更新媒体信息
                            if (media instanceof PlayerMediaImpl) {
                                PlayerMediaImpl bean = (PlayerMediaImpl) media;
                                bean.setIconId(data.getIconId() + "");
                                bean.setPic(pickImageUrl(data.getPic(), data.getAlbumCover()));
                                bean.setTitle(data.getShortName());
                                bean.setChnId(data.getChnId());
                                String short_title = data.getSourceCode() > 0 ? (data.getShortName()) : (data.getOrder() + "");
                                bean.setShortTitle(short_title);
                            }
                        }
                        return detail;
                    }

                    // Each info becomes one entry. A director without a character gets a fixed
                    // label after it is added, which still shows because the list holds the same
                    // object.
                    private void addCharacters(List<CharacterForPad> allActors, List<? extends ActorInfo> actor) {
                        if (actor == null) {
                            return;
                        }
                        for (ActorInfo item : actor) {
                            CharacterForPad detailActor = new CharacterForPad();
                            detailActor.setName(item.getN());
                            detailActor.setIcon(item.getCover());
                            detailActor.setCharacter(item.getCharacter());
                            detailActor.setId(item.getId());
                            allActors.add(detailActor);
                            if (detailActor.getCharacter() == null && item instanceof DirectorInfo) {
                                detailActor.setCharacter("导演");
                            }
                        }
                    }

                    // The album id is sourceCode if non-zero, else the response album id, else the
                    // qipuId; for example, sourceCode 0, albumId 0 and qipuId 123 give "123".
                    private IVPlayerMedia buildMedia(EPGDetailInfo.EPGDataInfo data) {
                        PlayerMediaImpl bean = new PlayerMediaImpl();
                        bean.setQipuId(data.getQipuId() + "");
                        long albumId = data.getSourceCode() != 0 ? data.getSourceCode() : data.getAlbumId();
                        if (albumId == 0) {
                            albumId = data.getQipuId();
                        }
                        bean.setAlbumId(albumId + "");
                        bean.setIconId(data.getIconId() + "");
                        bean.setSourceCode(data.getSourceCode());
                        bean.setTitle(data.getShortName());
                        bean.setChnId(data.getChnId());
                        // 如果sourceCode大于0则显示shortName，否则显示order
                        String short_title = data.getSourceCode() > 0 ? (data.getShortName()) : (data.getOrder() + "");
                        bean.setShortTitle(short_title);
                        // A content type that is not all digits becomes 0, and such a download
                        // type becomes -1.
                        bean.setContentType(!TextUtils.isEmpty(data.getContentType()) && TextUtils.isDigitsOnly(data.getContentType()) ? Integer.parseInt(data.getContentType()) : 0);
                        bean.setPublishTime(data.getPublishTime());
                        bean.setDownloadType(!TextUtils.isEmpty(data.getDownloadType()) && TextUtils.isDigitsOnly(data.getDownloadType()) ? Integer.parseInt(data.getDownloadType()) : -1);
                        bean.setPic(pickImageUrl(data.getPic(), data.getAlbumCover()));
                        bean.setOrder(data.getOrder());
                        return bean;
                    }
                });
        // Detail requests are tracked like episode pages, so cancel covers them too.
        requests.add(request);
    }
}
