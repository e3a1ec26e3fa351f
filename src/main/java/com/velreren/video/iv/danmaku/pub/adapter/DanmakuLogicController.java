/*
 * Loads air-entity data and top bullets for the current video and feeds them to the danmaku
 * presenter, using a static cache shared by every controller. loadAirEntity first looks up cached
 * bullets by album id; otherwise it requests the air entity. A reply with a top-bullet address
 * makes loadTopBullets fetch and parse bullets, cache them with the entity, and apply them.
 * applyBullets turns bullets into a DanmakuList, caches that list by tv id and adds it to the
 * presenter. setView and setSdk must be called before loading, and reset drops both so that later
 * loads and applies stop early.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.video.iv.danmaku.danmaku.model.AirEntity;
import com.velreren.video.iv.danmaku.job.DanmakuRequestJob;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import app.danmaku.biz.BizFilter;
import app.danmaku.biz.BizModel;
import app.danmaku2.Danmaku;
import danmaku.util.DanmakuLog;
import app.danmaku4.DanmakuLoader;
import app.passport2.PassportHelper;
import video.player.Player;
import app.danmaku.DanmakuSdkPresenter;
import app.danmaku.render.DanmakuList;
import app.http.ResponseCallback;
import app.danmaku2.DanmakuResponseParser;

public class DanmakuLogicController {

    // 弹幕缓存
    private static final Map<String, CacheEntry> cache = new HashMap<>();

    /**
     * Counts load attempts on this instance. loadAirEntity proceeds while the count is 0 to 5, so
     * a controller makes at most six attempts.
     */
    private int retryCount;

    private static void cacheEntity(String cacheKey, List<BizModel<Danmaku>> bullets, AirEntity entity) {
        synchronized (DanmakuLogicController.cache) {
            CacheEntry entry = new CacheEntry();
            entry.bullets = bullets;
            entry.airEntity = entity;
            DanmakuLogicController.cache.put(cacheKey, entry);
        }
    }

    private static void cacheBatch(String cacheKey, DanmakuList data) {
        synchronized (DanmakuLogicController.cache) {
            CacheEntry entry = new CacheEntry();
            entry.batch = data;
            DanmakuLogicController.cache.put(cacheKey, entry);
        }
    }

    public static void clearCache() {
        synchronized (DanmakuLogicController.cache) {
            cache.clear();
        }
    }

    /**
     * A cached batch for the tv id wins over the given bullets, so each tv id is converted only
     * once. That batch is added again on later calls, and an entry with no batch adds nothing.
     */
    private void applyBullets(String aid, List<BizModel<Danmaku>> bullets) {
        DanmakuSdkPresenter sdk = this.sdk;
        DanmakuContext context = sdk == null ? null : sdk.getDanmakuContext();

        String tvid = view == null ? null : view.getTvId();
        int cid = view == null ? -1 : view.getChannelId();
        String platform = "";

        // Without a presenter context or a tv id, nothing can be built or keyed.
        if (context == null || tvid == null) {
            return;
        }

        CacheEntry entry = cache.get(tvid);

        if (entry != null) {
            DanmakuList batch = entry.batch;
            if (batch != null) {
                sdk.addDanmakus(batch);
            }
            return;
        }
        DanmakuList batch = new DanmakuList();

        // Bullets with no meta, or for which filter returns true, are skipped; the rest become
        // danmaku objects bound to the presenter's context.
        for (BizModel<Danmaku> bizModel : bullets) {
            Danmaku meta = bizModel.getMeta();
            if (meta == null) {
                continue;
            }
            // filter
            if (this.filter(bizModel, aid, tvid, cid, platform)) {
                continue;
            }
            batch.add(meta.createDanmaku(context));
        }
        cacheBatch(tvid, batch);
        sdk.addDanmakus(batch);
    }


    /**
     * Returns null for a missing entry or one without bullets, so a batch-only entry does not
     * count as cached.
     */
    private static CacheEntry getCachedEntry(String aid) {
        synchronized (cache) {
            CacheEntry entry = cache.get(aid);
            return entry == null || entry.bullets == null || entry.bullets.size() <= 0
                    ? null
                    : entry;
        }
    }

    private static List<BizModel<Danmaku>> getCachedBullets(String aid) {
        synchronized (cache) {
            CacheEntry entry = cache.get(aid);
            if (entry == null
                    || entry.bullets == null
                    || entry.bullets.size() <= 0) {
                return null;
            }
            return entry.bullets;
        }
    }

    private DanmakuSdkPresenter sdk;
    private boolean requesting;

    private Player view;

    public void loadAirEntity() {
        final Player view = this.view;
        // Only one request runs at a time. requesting is cleared on error and on failure but not
        // on data, so after a reply this controller issues no more requests.
        if (view == null || requesting) {
            return;
        }

        if (retryCount > 5) {
            return;
        }

        requesting = true;
        ++retryCount;
        String aid = view.getAlbumId();
        CacheEntry entry = getCachedEntry(aid);

        List<BizModel<Danmaku>> bullets = getCachedBullets(aid);

        // A cache hit needs both bullets and an entity. It applies them and sets the mask flag
        // without a request, and it leaves requesting set.
        if (entry != null && isNotEmpty(entry.bullets) && entry.airEntity != null) {
            applyBullets(aid, bullets);
            view.setHasMask(entry.airEntity.isHasMask());
            return;
        }
        // The mask stays off until a reply says otherwise.
        view.setHasMask(false);


        new DanmakuRequestJob.Builder()
                .url("https://bar.example/myna-api/air/getAirEntity")
                .param("qyid", QyContext.getQiyiId())
                .param("tvid", view.getTvId())
                .param("uid", PassportHelper.getUserId())
                .intParam("channelid", view.getChannelId())
                .param("albumid", view.getAlbumId())
                .param("dfp", view.getFingerPrint())
                .intParam("isOpen", 1)
                .callback(new ResponseCallback<AirEntity>() {
                    @Override
                    protected void onError(String requestId, String errorMsg) {
                        requesting = false;
                        DanmakuLog.log("[danmaku][logicController]", "getAirEntity onError,errMsg is " + errorMsg);
                    }

                    @Override
                    protected void onData(final String requestId, AirEntity object) {
                        if (object == null) {
                            DanmakuLog.log("[danmaku][logicController]", "getAirEntity Success,data==null");
                        } else {
                            if (!TextUtils.isEmpty(object.getTopBulletUrl())) {
                                loadTopBullets(object, object.getTopBulletUrl(), aid);
                            }
                            view.setHasMask(object.isHasMask());
                        }
                    }

                    @Override
                    public void onFail(int resultCode, Object obj) {
                        requesting = false;
                        DanmakuLog.log("[danmaku][logicController]", "getAirEntity onFail");

                    }
                })
                .build()
                .requestDanmaku();
    }

    private boolean isNotEmpty(Collection<?> bullets) {
        return bullets != null && bullets.size() > 0;
    }

    private void loadTopBullets(final AirEntity airEntity, String topUrl, final String aid) {
        final Player view = this.view;
        final DanmakuSdkPresenter sdk = this.sdk;
        if (view == null || sdk == null) {
            return;
        }

        // Bullets already cached for this album by another load are reused without a new fetch.
        List<BizModel<Danmaku>> cache = getCachedBullets(aid);

        if (isNotEmpty(cache)) {
            applyBullets(aid, cache);
            return;
        }
        // The filter carries the client platform code, channel, album id and tv id for the parser.
        BizFilter bizFilter = new BizFilter<>();
        bizFilter.setPlatform(PlatformUtil.getClientCode(QyContext.getAppContext()));
        bizFilter.setCid(view.getChannelId());
        bizFilter.setAid(view.getAlbumId());
        bizFilter.setTvid(view.getTvId());
        DanmakuResponseParser reader = new DanmakuResponseParser(topUrl, bizFilter);
        reader.load(new DanmakuLoader.Callback2<List<BizModel<Danmaku>>>() {
            @Override
            public void onError(int code, Object reason) {
                requesting = false;
                DanmakuLog.log("[danmaku][DEIFY]", "onFailed code:%d, msg:%s", code, reason);
            }

            @Override
            public void onResult(List<BizModel<Danmaku>> data) {

                final DanmakuContext context;
                DanmakuSdkPresenter sdk1 = DanmakuLogicController.this.sdk;
                context = sdk1 == null ? null : sdk1.getDanmakuContext();
                // If the presenter is gone after reset, the result is neither cached nor applied.
                if (context == null) {
                    return;
                }

                cacheEntity(aid, data, airEntity);
                applyBullets(aid, data);
            }
        });
    }

    // 过滤弹幕
    public boolean filter(BizModel<?> bullet, String aid, String tvid, int cid, String platform) {
        DanmakuLog.log("[danmaku][bizcenter]", "filter checking %s", bullet);
        DanmakuLog.log("[danmaku][bizcenter]", "current info (platform %s, cid %d, aid %s, tvid %s)", platform, cid, aid, tvid);
        bullet.getCriteria();
        return true;
    }

    /**
     * Pending callbacks then find view or sdk null and stop before caching or applying.
     */
    public void reset() {
        view = null;
        sdk = null;
    }

    public void setView(Player view) {
        this.view = view;
    }

    public void setSdk(DanmakuSdkPresenter sdk) {
        this.sdk = sdk;
    }

    /**
     * An entry is filled either with bullets plus airEntity (album key) or with batch (tv key),
     * never all three.
     */
    private static class CacheEntry {
        private List<BizModel<Danmaku>> bullets;
        private DanmakuList batch;
        private AirEntity airEntity;
    }


}
