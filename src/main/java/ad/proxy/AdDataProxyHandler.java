/*
 * Routes ad data from the ad engine to the presenter and player on the main thread. Raw JSON
 * strings arrive through onAdRequestBack, onOutsideAdRequestBack and onAdsCallback. Slot JSON is
 * parsed into a template type and a zone id that pick a message code, and handleMessage maps each
 * code to a handler that asks CupidAdRepository for a data source and passes it to PlayerControl
 * and AdPresenter. The shared state is mCurrentAd, the mAlready gate on onAdReady, mShowingAd and
 * the PlayerFlags, whose enabled bit holds back most non-roll presenter updates. detach clears the
 * collaborators so later messages and callbacks do nothing.
 */
package ad.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.error.ErrorReporter;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.AdDataCallback;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.CupidAdRepository;
import ic.AdPresenter;
import cupid.adstate.CupidAdStateNotifier;
import adextra.AdExtraMap;
import app.log4.PlayerLog;
import app.state.PlayerFlags;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Bound to the main looper, so every handleMessage case, and any Runnable posted with this
 * handler's own postDelayed, runs on the main thread whichever thread calls the public entry
 * points.
 */
public class AdDataProxyHandler extends Handler {
    /**
     * Roll ad currently in play. Next and ready callbacks set it; show start, state reports and
     * the acceleration check read it; reset, stop and detach clear it.
     */
    private CupidAD<PreAD> mCurrentAd;
    private CupidAdRepository mAdRequest = new CupidAdRepository();
    /**
     * Taken once from PlayerControl.getSession() in the constructor and not cleared by detach.
     * When it is null, the delayed next and show-start steps run at once or on this handler.
     */
    private ScheduledAsyncTask mScheduledExecutor;
    private AdPresenter mPresenter;
    private PlayerControl mPlayerControl;
    /**
     * Makes onAdReady act once. It is set there and by handleAdNext, and only resetAdState,
     * stopAdPlayback and detach clear it, so a later onAdReady before a reset is dropped.
     */
    private boolean mAlready = false;
    /**
     * Re-read from shared preferences on each next callback. When true, handleAdNext runs on the
     * calling thread and the presenter call is deferred through a delayed post.
     */
    boolean mRollAdDataParseInSubThread;
    /**
     * The enabled bit goes true when a timered MRAID ad starts. While it is enabled, or when the
     * flag is null, corner, pause, content, overlay and whole-corner updates skip the presenter,
     * though the data source still reaches the player.
     */
    private PlayerFlags mFlag;
    /**
     * True after a show=1 callback, false after show=0 or detach; isAdShowing reports it.
     */
    private boolean mShowingAd;

    public AdDataProxyHandler(AdPresenter presenter, PlayerControl playerControl, PlayerFlags flag) {
        // The main looper makes the presenter calls in handleMessage run on the main thread.
        super(Looper.getMainLooper());
        mPresenter = presenter;
        mPlayerControl = playerControl;
        mFlag = flag;
        if (mPlayerControl != null) {
            mScheduledExecutor = mPlayerControl.getSession();
        }
    }

    /**
     * Clears the once-gate, the flag bits and the current ad without posting anything, unlike
     * stopAdPlayback, which also queues the stop message.
     */
    public void resetAdState() {
        mAlready = false;
        if (mFlag != null) {
            mFlag.setEnabled(false);
            mFlag.setVisible(false);
        }
        mCurrentAd = null;
    }

    /**
     * Handles a slot response. The template type picks a message through dispatchSlotMessage, then
     * the player is told synchronously on the caller's thread, so it can hear of the slot before
     * the queued message is handled.
     */
    public void onAdRequestBack(String data) {
        int templateType = parseTemplateType(data);

        dispatchSlotMessage(templateType, data);

        if (mPlayerControl != null) {
            mPlayerControl.onAdReqBack(templateType, data);
        }
    }

    public void stopAdPlayback() {
        mAlready = false;
        // Message -1 reaches mPresenter.stopAd() on the main thread. If detach runs first,
        // handleMessage drops it because the presenter is null.
        obtainMessage(-1).sendToTarget();
        if (mFlag != null) {
            mFlag.setEnabled(false);
            mFlag.setVisible(false);
        }
        mCurrentAd = null;
    }

    /**
     * Unlike the queued path for template 21, this calls onOutsideAdReady directly on the caller's
     * thread and keeps the given adType instead of UN_KNOW. Every other template is ignored here.
     */
    public void onOutsideAdRequestBack(CupidConstants.OutsideAdType adType, String data) {
        final int templateType = parseTemplateType(data);
        if (templateType == 21) {
            onOutsideAdReady(data, adType);
        }
    }

    /**
     * Drops the collaborators but leaves queued messages in place. Those messages then stop at the
     * presenter check in handleMessage, and pending repository callbacks stop at their own null
     * checks.
     */
    public void detach() {
        mAlready = false;
        mPlayerControl = null;
        mPresenter = null;
        mFlag = null;
        mCurrentAd = null;
        mShowingAd = false;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message, the stop message included, is discarded once detach has cleared the
        // presenter.
        if (mPresenter == null) {
            return;
        }
        // Codes match dispatchSlotMessage and onAdsCallback. For example, a slot with template 22
        // arrives as message 22 and opens onCardAdReady, while -1, 0, 1, 2, 7, 11, 14, 16 and 100
        // come from stopAdPlayback and the engine callbacks.
        switch (msg.what) {
            case -1:
                mPresenter.stopAd();
                break;
            case 22:
                onCardAdReady((String) msg.obj);
                break;
            case 100:
                onAdReadyShow((Integer) msg.obj);
                break;
            case 10:
                onPauseAdReady((String) msg.obj);
                break;
            case 11:
                onSlotTipReady((String) msg.obj);
                break;
            case 0:
                onAdPreMidEnd();
                break;
            case 1:
                // With an executor and a positive delay from getDelayTime, the next ad is parsed
                // later on the executor. The data is copied to a final local because the Looper
                // recycles msg after handleMessage returns.
                if (mScheduledExecutor != null && getDelayTime() > 0) {
                    final String data = (String) msg.obj;

                    mScheduledExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleAdNext(data);
                        }
                    }, getDelayTime());
                } else {
                    handleAdNext((String) msg.obj);
                }
                break;
            case 7:
                handleTimeredAdCommand( (String) msg.obj);
                break;
            case 16:
                onAdFailed((String) msg.obj);
                break;
            case 17:
                onViewPointReady((String) msg.obj);
                break;
            case 13:
                onBannerAdReady((String) msg.obj);
                break;
            case 2:
                // Uses the same delay rule as case 1. With no executor or a zero delay,
                // onRollAdStart2 runs at once with whatever mCurrentAd holds.
                if (mScheduledExecutor != null && getDelayTime() > 0) {
                    mScheduledExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAdShowStart();
                        }
                    }, getDelayTime());
                } else {
                    onAdShowStart();
                }
                break;
            case 33:
                onCommonAdReady((String) msg.obj);
                break;
            case 21:
                // Queued template-21 slots carry no outside-ad type, so UN_KNOW is set on the ad.
                onOutsideAdReady((String) msg.obj, CupidConstants.OutsideAdType.UN_KNOW);
                break;
            case 23:
                onFloatAdReady((String) msg.obj);
                break;
            case 25:
                onTrailerAdReady((String) msg.obj);
                break;
            case 27:
                onPasterAdReady((String) msg.obj);
                break;
            case 14:
                onPreAdGuideShow((String) msg.obj);
                break;
            case 35:
                onRollAdReady((String) msg.obj);
                break;
            case 37:
                onPopupAdReady((String) msg.obj);
                break;
            case 32:
                onOverlayAdReady((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Whole-corner data goes to the player first. The presenter update also needs the flag to be
     * present and disabled, and, when a player is attached, an ad already showing on it.
     */
    private void onOverlayAdReady(String adDateStr) {
        mAdRequest.onWholeCornerAdDataSourceReady(adDateStr, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                CupidAD cupidAD = (CupidAD) dataSource.getObject();
                if (cupidAD == null || mPresenter == null) {
                    return;
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mFlag == null || mFlag.getEnabled()) {
                    return;
                }
                // With no player control this check is skipped, so the update goes ahead.
                if (mPlayerControl != null && !mPlayerControl.isAdShowing()) {
                    return;
                }
                mPresenter.updateWholeCornerAd(cupidAD);
            }
        });
    }

    /**
     * Public and not queued, so a caller off the main thread reaches the presenter directly,
     * whereas the mid-ad callback routes the same data through message 11.
     */
    public void onSlotTipReady(String data) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler, onSlotTipReady; startTime ", data);
        if (mPresenter != null) {
            mPresenter.updateSlotTipAd(data);
        }
    }

    @SuppressWarnings("unchecked")
    private void onViewPointReady(String adDateStr) {
        mAdRequest.onViewPointAdDataSourceReady(adDateStr, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                HashMap viewPointDatas = (HashMap) dataSource.getObject();
                // Returns before any update when StringUtils2.isEmptyMap rejects the map.
                if (StringUtils2.isEmptyMap(viewPointDatas, 1)) {
                    return;
                }

                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mPresenter != null) {
                    mPresenter.updateViewPointAd(viewPointDatas);
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
            }
        });
    }

    /**
     * Paster, trailer, popup and float data only reach the player; none of these handlers calls
     * the presenter or checks the flag.
     */
    private void onPasterAdReady(String data) {
        mAdRequest.onBannerCacheAdDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (mPlayerControl == null) {
                    return;
                }
                mPlayerControl.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * Template 25 slots outside the fixed zones land here, and the data source only goes to the
     * player.
     */
    private void onTrailerAdReady(String data) {
        mAdRequest.onBannerEpisodeAdDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (mPlayerControl == null) {
                    return;
                }
                mPlayerControl.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * Clears the static AdsUtilsHelper.mIsBlockFromShowingAdn before parsing. This happens for
     * every banner-group template and for template 15 in the second fixed zone.
     */
    private void onBannerAdReady(String data) {
        AdsUtilsHelper.mIsBlockFromShowingAdn = false;
        mAdRequest.onRenderAdDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (mPlayerControl == null) {
                    return;
                }
                mPlayerControl.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * Handles template 10 slots. The data source is checked for null first, and the presenter
     * update is skipped while the flag is enabled or missing.
     */
    private void onPauseAdReady(String data) {
        mAdRequest.onCornerAdDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (dataSource == null) {
                    return;
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mFlag == null || mFlag.getEnabled()) {
                    return;
                }
                CupidAD ad = (CupidAD) dataSource.getObject();
                if (mPresenter != null) {
                    mPresenter.updateCornerAd(ad);
                }
            }
        });
    }

    /**
     * Reached through the third fixed zone id in dispatchSlotMessage, and also through template 37
     * outside that zone.
     */
    private void onPopupAdReady(String data) {
        mAdRequest.onSpeedPlayDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (mPlayerControl == null) {
                    return;
                }
                mPlayerControl.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * A missing adid gives 0 from optInt, which is still passed to showPreAdGuide. Malformed JSON
     * is reported and nothing is shown.
     */
    private void onPreAdGuideShow(String data) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler", " onAdCallbackPreAdGuideShow. data: ", data);
        try {
            JSONObject jo = new JSONObject(data);
            int mAdId = jo.optInt("adid");

            if (mPresenter != null) {
                mPresenter.showPreAdGuide(mAdId);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * timered_ad_command values: 1 starts an MRAID ad, 2 ends it and 3 shows its close button. A
     * missing or other value does nothing.
     */
    private void handleTimeredAdCommand(String data) {
        PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandleronAdCallbackMraidAdItem : " + data);
        if (mPresenter == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            int adCmd = json.optInt("timered_ad_command");
            if (adCmd == 1) {
                String timeredAdData = json.optString("timered_ad_data");
                // timered_ad_data holds JSON text, so it is parsed a second time. When it is
                // absent or not an object, parsing throws and the catch below ends the command.
                JSONObject jsonObject = new JSONObject(timeredAdData);
                JSONArray array = jsonObject.optJSONArray("timered_ad");
                if (array != null) {
                    JSONObject obj = array.optJSONObject(0);
                    if (obj != null) {
                        // The flag is enabled before the ad is fetched, so other ad kinds stop
                        // updating the presenter even if onMraidAdReady later finds no creative.
                        if (mFlag != null) {
                            mFlag.setEnabled(true);
                        }
                        onMraidAdReady(obj.optInt("ad_id"));
                    }
                }
            }else if(adCmd == 2){
                mPresenter.onMraidAdEnd();
            }else if(adCmd == 3){
                mPresenter.showMraidCloseButton();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the start or end of a slot to the player as two states each. show=1 gives engine
     * state 1 and player state 101 and queues show start; show=0 gives 0 and 102 and queues the
     * pre/mid end message. For example, {"slot_type":2,"show":0} yields states 0 and 102 and
     * message 0.
     */
    private void onAdCallbackShow(String data) {
        try {
            PlayerLog.debugArgs( "PLAY_SDK_AD_CORE","AdDataProxyHandler", " onAdCallbackShow data = ", data);
            JSONObject jsonObject = new JSONObject(data);
            int slotType = jsonObject.optInt("slot_type");
            int show = jsonObject.optInt("show");
            int insertTime = jsonObject.optInt("insert_time");
            int startAdId = jsonObject.optInt("start_ad_id");
            // Only slot types 0, 2, 4, 5 and 9 pass. For example, slot_type 3 returns before
            // mShowingAd is touched.
            if (slotType != 0 && slotType != 2 && slotType != 4 && slotType != 5 && slotType != 9) {
                return;
            }
            CupidAdState cupidAdState = null;
            CupidAdState playerCupidAdState = null;
            if (show == 1) {
                mShowingAd = true;
                // The ad is looked up by start_ad_id only when no roll ad is known. As in
                // onAdReadyShow, a type 3 ad is not kept.
                if (mCurrentAd == null) {
                    mAdRequest.onAdReady(startAdId, new AdDataCallback<PreAD>() {
                        @Override
                        public void onAdDataReady(QYAdDataSource dataSource) {
                            CupidAD currentAd = (CupidAD) dataSource.getObject();
                            if (currentAd != null && currentAd.getCreativeObject() != null && currentAd.getType() != 3) {
                                mCurrentAd = currentAd;
                            }
                        }

                    });
                }
                // The states below use whatever mCurrentAd holds once the lookup call returns, and
                // the deliver type falls back to -1 while it is null.
                CupidAD<PreAD> currentAd = mCurrentAd;
                cupidAdState = new CupidAdState.Builder().adType(slotType).adState(1).build();
                AdExtraMap<String, Object> lAdExtraMap = new AdExtraMap<>();
                // The extra carries the current ad under ad_data, which may be null.
                lAdExtraMap.put("ad_data", mCurrentAd);
                playerCupidAdState = new CupidAdState.Builder()
                        .adType(slotType)
                        .deliverType(currentAd != null ? currentAd.getDeliverType() : -1)
                        .adState(101)
                        .adExtra(lAdExtraMap)
                        .build();

                // Front-of-queue posting applies only when the isAtFrontOfQueue preference reads
                // "0" and the device runs API 30 or later. The default "1" keeps normal ordering.
                if (StringUtils2.isEqual("0", SharedPreferencesFactory.get(QyContext.getAppContext(), "isAtFrontOfQueue", "1")) &&
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Handle the show-start message before anything already queued
                    sendMessageAtFrontOfQueue(obtainMessage(2));
                    PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler", " onAdCallbackShow add AD_SHOW_START");
                } else {
                    obtainMessage(2).sendToTarget();
                }
            } else if (show == 0) {
                mShowingAd = false;
                CupidAD<PreAD> currentAd = mCurrentAd;
                cupidAdState = new CupidAdState.Builder().adType(slotType).adState(0).build();

                playerCupidAdState = new CupidAdState.Builder()
                        .adType(slotType)
                        .deliverType(currentAd != null ? currentAd.getDeliverType() : -1)
                        .adState(102)
                        .build();
                obtainMessage(MESSAGE_AD_PRE_MID_END).sendToTarget();
                PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler", " onAdCallbackShow add AD_PRE_MID_END");
            }
            // The player gets both states only when one was built, so a show value other than 0 or
            // 1 reports nothing.
            if (mPlayerControl != null && cupidAdState != null) {
                mPlayerControl.onCupidAdState(cupidAdState);
                mPlayerControl.onPlayerCupidAdStateChange(playerCupidAdState);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message code for ending pre/mid ads; case 0 in handleMessage must match it.
     */
    private static final int MESSAGE_AD_PRE_MID_END = 0;

    /**
     * Ends the pre/mid ad in the presenter and hides and disables the flag, which lets flag-gated
     * ad updates reach the presenter again.
     */
    private void onAdPreMidEnd() {
        if (mPresenter != null) {
            mPresenter.onPreAdEnd();
        }
        if (mFlag != null) {
            mFlag.setVisible(false);
            mFlag.setEnabled(false);
        }
    }

    private void onAdFailed(String data) {
        // A failure goes to the player as state 16 with ad type -1; the data string is not read.
        CupidAdState cupidAdState = new CupidAdState.Builder().adType(-1).adState(16).build();
        if (mPlayerControl != null && cupidAdState != null) {
            mPlayerControl.onCupidAdState(cupidAdState);
        }
    }

    /**
     * Reached through message 100 from onAdReady. It shows the ad even when it is type 3, but only
     * ads of other types replace mCurrentAd.
     */
    private void onAdReadyShow(int adId) {
        PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandler onAdReadyShow : " + adId);
        mAdRequest.onAdReady(adId, new AdDataCallback<PreAD>() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                CupidAD<PreAD> ad = (CupidAD<PreAD>) dataSource.getObject();
                if (ad == null || ad.getCreativeObject() == null) {
                    return;
                }
                if (ad.getType() != 3) {
                    mCurrentAd = ad;
                }
                PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler", " onAdReadyShow adId: " + adId);
                if (mPresenter != null) {
                    mPresenter.showRollAd2(dataSource);
                }
            }
        });
    }

    /**
     * Handles template 35 content ads. A non-null ad goes to an attached player, and the presenter
     * is updated only while the flag exists and is disabled.
     */
    private void onRollAdReady(String adDateStr) {
        mAdRequest.onContentAdDataSourceReady(adDateStr, new AdDataCallback<CupidAdLinkCreative>() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                CupidAD cupidAD = (CupidAD) dataSource.getObject();
                if (cupidAD == null) {
                    return;
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mFlag == null || mFlag.getEnabled()) {
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.updateContentAd(cupidAD);
                }
            }
        });
    }

    /**
     * Sets the outside-ad type on the ad before the player or presenter sees it. The queued path
     * passes UN_KNOW and onOutsideAdRequestBack passes the caller's type.
     */
    private void onOutsideAdReady(String data, CupidConstants.OutsideAdType adType) {
        mAdRequest.onCommonOverlayerAdDataSourceReady(data, new AdDataCallback<AdDisplayInfo>() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                CupidAD cupidAD = (CupidAD) dataSource.getObject();
                if (cupidAD == null) {
                    return;
                }
                cupidAD.setOutsideAdType(adType);
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mFlag == null || mFlag.getEnabled()) {
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.updateOverlayAd(cupidAD);
                }
            }
        });
    }

    /**
     * Template 33 slots are not parsed. The raw string goes to the player as state 101 of type 33,
     * under the ad_str extra.
     */
    private void onCommonAdReady(String data) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE","AdDataProxyHandler, onCommonAdReady :", data);
        AdExtraMap<String, Object> extra = new AdExtraMap<>();
        extra.put("ad_str", data);
        CupidAdStateNotifier.notifyAdStateWithExtra(mPlayerControl, 33, 101, extra);
    }

    /**
     * Message 22 comes from template 22 or slotType 6. When the flag allows, the presenter shows a
     * pause ad.
     */
    private void onCardAdReady(String data) {
        mAdRequest.onPauseAdDataSourceReady(data, new AdDataCallback<CardAdData>() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (dataSource == null || dataSource.getObject() == null) {
                    return;
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (mFlag == null || mFlag.getEnabled()) {
                    return;
                }
                CupidAD<CardAdData> ad = (CupidAD<CardAdData>) dataSource.getObject();
                if (mPresenter != null) {
                    mPresenter.showPauseAd(ad);
                }
            }
        });
    }

    /**
     * Message 23 comes from the first fixed zone id or from template 23; only the player receives
     * the data source.
     */
    private void onFloatAdReady(String data) {
        mAdRequest.onRateAdDataSourceReady(data, new AdDataCallback() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                if (mPlayerControl == null) {
                    return;
                }
                mPlayerControl.setAdDataSource(dataSource);
            }
        });
    }

    /**
     * The presenter's getAdSequence value serves as the millisecond delay for postDelayed. It is 0
     * without a presenter, which makes cases 1 and 2 run at once.
     */
    public int getDelayTime() {
        return mPresenter != null ? mPresenter.getAdSequence() : 0;
    }

    public boolean isAcceleratableAd() {
        // True only for an acceleratable current ad whose deliver type is 4 or 11.
        return mCurrentAd != null && mCurrentAd.isAcceleratable() && (mCurrentAd.getDeliverType() == 4 || mCurrentAd.getDeliverType() == 11);
    }

    /**
     * Parses the next pre-roll. It sets mAlready so a later onAdReady is ignored, then replaces
     * mCurrentAd with any ad that has a creative. It runs on the main thread from message 1, or on
     * the onAdsCallback caller's thread when the sub-thread preference is set.
     */
    private void handleAdNext(String data) {
        mAlready = true;
        PlayerLog.debug("PLAY_SDK_AD_CORE-PreAd","AdDataProxyHandler onAdCallbackNext : " + data);

        if (mAdRequest != null) {
            mAdRequest.onPreAdDataSourceReady(data, new AdDataCallback<PreAD>() {
                @Override
                public void onAdDataReady(QYAdDataSource dataSource) {
                    final CupidAD<PreAD> ad = (CupidAD<PreAD>) dataSource.getObject();
                    if (ad == null || ad.getCreativeObject() == null) {
                        return;
                    }
                    mCurrentAd = ad;
                    if (mRollAdDataParseInSubThread) {
                        // Wrapped so the player and presenter calls wait getDelayTime milliseconds
                        // after parsing.
                        Runnable showRollAd = new Runnable() {
                            @Override
                            public void run() {
                                // The player gets the data source unless its ad config ignores
                                // portrait half-screen interaction; the presenter is told either
                                // way.
                                if (mPlayerControl != null && !mPlayerControl.getAdConfig2().isIgnorePortraitHalfScreenInteraction()) {
                                    mPlayerControl.setAdDataSource(dataSource);
                                }
                                if (mPresenter != null) {
                                    mPresenter.showRollAd2(dataSource);
                                }
                            }
                        };
                        // Without an executor this main-looper handler waits instead.
                        if (mScheduledExecutor != null) {
                            mScheduledExecutor.postDelayed(showRollAd, getDelayTime());
                        } else {
                            postDelayed(showRollAd, getDelayTime());
                        }
                    } else {
                        if (mPlayerControl != null && !mPlayerControl.getAdConfig2().isIgnorePortraitHalfScreenInteraction()) {
                            mPlayerControl.setAdDataSource(dataSource);
                        }
                        if (mPresenter != null) {
                            mPresenter.showRollAd2(dataSource);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the roll ad with whatever mCurrentAd holds, possibly null, and makes the flag
     * visible.
     */
    private void onAdShowStart() {
        if (mPresenter != null) {
            mPresenter.onRollAdStart2(mCurrentAd);
        }
        if (mFlag != null) {
            mFlag.setVisible(true);
        }
    }

    /**
     * The roll ad now handled (type 3 MRAID ads excepted), or null when none is.
     */
    public CupidAD<PreAD> getCurrentAd() {
        return mCurrentAd;
    }

    public boolean isAdShowing() {
        return mShowingAd;
    }

    /**
     * Only the first call after a reset queues message 100. For example, two quick calls with ids
     * 5 and 6 show only ad 5.
     */
    public void onAdReady(int adId) {
        PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandler onAdReady. adId: " + adId + ", mAlready? " + mAlready);
        if (!mAlready) {
            mAlready = true;
            obtainMessage(100, adId).sendToTarget();
        }
    }

    /**
     * Show and branch callbacks run on the caller's thread. Next either runs directly or goes to
     * the front of the queue as message 1, and the rest are queued as messages 7, 11, 14 and 16.
     * Unknown types are ignored.
     */
    public void onAdsCallback(int msgType, String data) {
        PlayerLog.debugArgs("PLAY_SDK_AD_CORE", "AdDataProxyHandler", ", onAdsCallBack. adCallbackType: ", msgType, ", data: ", data);
        if (msgType == ADCallback.AdCallbackShow.getValue()) {
            onAdCallbackShow(data);
        } else if (msgType == ADCallback.AdCallbackNext.getValue()) {
            mRollAdDataParseInSubThread = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_parse_roll_ad_data_in_sub_thread", false);
            if (mRollAdDataParseInSubThread) {
                handleAdNext(data);
            } else {
                // Front-of-queue placement lets the next ad be parsed before the messages already
                // waiting.
                sendMessageAtFrontOfQueue(obtainMessage(1, data));
            }
        } else if (msgType == ADCallback.ADCallbackMraidAdItem.getValue()) {
            obtainMessage(7, data).sendToTarget();
        } else if (msgType == ADCallback.AdCallbackAD_MidAd.getValue()) {
            obtainMessage(11, data).sendToTarget();
        } else if (msgType == ADCallback.AdCallbackShowPreAdGuide.getValue()) {
            obtainMessage(14, data).sendToTarget();
        } else if (msgType == ADCallback.AdCallbackBranchAd.getValue()) {
            onBranchAd(data);
        } else if (msgType == ADCallback.AdCallbackFailed.getValue()) {
            obtainMessage(16, data).sendToTarget();
        }
    }

    /**
     * Returns the adZoneId of the first slot only when slotType is 0. Any other shape, or bad
     * JSON, gives an empty string.
     */
    private String parseAdZoneId(String data) {
        String adZoneId = "";
        try {
            PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandlerslotType : " + data);
            JSONObject json = new JSONObject(data);
            if (json.has("slotType")) {
                int slotType = json.optInt("slotType", -1);
                if (slotType == 0) {
                    JSONArray slots = json.optJSONArray("slots");
                    if (slots != null && slots.length() > 0) {
                        JSONObject slot = slots.getJSONObject(0);
                        if (slot.has("adZoneId")) {
                            adZoneId = slot.optString("adZoneId");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandlergetAdZoneId : failed to parse on onSlotReady data");
        }
        PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandlergetAdZoneId :" + adZoneId);
        return adZoneId;
    }

    /**
     * Maps slot JSON to a template code, or -1 when none is found. slotType 8 gives 17, 6 gives 22
     * and 10 gives 21. slotType 0 reads templateType from the first slot, or from the top level
     * when slots is empty or missing; a first slot without templateType stays -1. For example,
     * {"slotType":0,"slots":[{"templateType":35}]} yields 35.
     */
    private int parseTemplateType(String data) {
        int templateType = -1;
        try {
            PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandlerslotType : " + data);
            JSONObject json = new JSONObject(data);
            if (json.has("slotType")) {
                if (json.optInt("slotType", -1) == 8) {
                    templateType = 17;
                    return templateType;
                }

                if (json.optInt("slotType", -1) == 0) {
                    JSONArray slots = json.optJSONArray("slots");
                    if (slots != null && slots.length() > 0) {
                        JSONObject slot = slots.getJSONObject(0);
                        if (slot.has("templateType")) {
                            templateType = slot.optInt("templateType", -1);
                        }
                    } else if (json.has("templateType")) {
                        templateType = json.optInt("templateType", -1);
                    }
                } else if (json.optInt("slotType", -1) == 6) {
                    templateType = 22;
                } else if (json.optInt("slotType", -1) == 10) {
                    templateType = 21;
                } else if (json.has("templateType")) {
                    // This optInt has no fallback, so a non-numeric templateType gives 0 rather
                    // than -1.
                    templateType = json.optInt("templateType");
                }
            } else if (json.has("templateType")) {
                templateType = json.optInt("templateType");
            }
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandlergetTemPlateType : failed to parse on onSlotReady data");
        }
        return templateType;
    }

    /**
     * Zone ids are checked before the template. The three fixed zones go to float, banner or
     * paster, and popup handling; otherwise the template code picks the message. For example,
     * template 19 outside the fixed zones becomes message 13, while -1 from a parse failure
     * matches no case and is dropped.
     */
    private void dispatchSlotMessage(int templateType, String data) {
        String adZoneId = parseAdZoneId(data);
        if ("1000000000672".equals(adZoneId)) {
            obtainMessage(23, data).sendToTarget();
        } else if ("1000000000691".equals(adZoneId)) {
            // In the second fixed zone only template 15 counts as a banner; any other template
            // there is handled as a paster ad.
            if (templateType == 15) {
                obtainMessage(13, data).sendToTarget();
            } else {
                obtainMessage(27, data).sendToTarget();
            }
        } else if ("1000000000866".equals(adZoneId)) {
            obtainMessage(37, data).sendToTarget();
        } else {
            switch (templateType) {
                case 10:
                case 17:
                case 21:
                case 23:
                case 25:
                case 27:
                case 32:
                case 33:
                case 35:
                case 37:
                    // These templates use their own number as the message code, so the cases in
                    // handleMessage must keep the same numbers.
                    obtainMessage(templateType, data).sendToTarget();
                    break;
                case 13:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 24:
                case 44:
                case 50:
                case 51:
                    obtainMessage(13, data).sendToTarget();
                    break;
                case 22:
                    obtainMessage(22, data).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Branch JSON goes straight to the presenter on the caller's thread.
     */
    private void onBranchAd(String data) {
        if (mPresenter != null) {
            mPresenter.handleIvgBranchJson(data);
        }
    }

    /**
     * The player receives any ad that has a creative, but the presenter shows it as MRAID only
     * when the data source's ad type is 3.
     */
    private void onMraidAdReady(int adId) {
        PlayerLog.debug("PLAY_SDK_AD_CORE","AdDataProxyHandleronMraidAdReady : " + adId);
        mAdRequest.onAdReady(adId, new AdDataCallback<PreAD>() {
            @Override
            public void onAdDataReady(QYAdDataSource dataSource) {
                CupidAD ad = (CupidAD) dataSource.getObject();
                if (ad == null || ad.getCreativeObject() == null) {
                    return;
                }
                if (mPlayerControl != null) {
                    mPlayerControl.setAdDataSource(dataSource);
                }
                if (dataSource.getAdType() == 3) {
                    if (mPresenter != null) {
                        mPresenter.showMraidAd(ad);
                    }
                }

            }
        });
    }
}
