/*
 * Routes module-bus requests that carry a PlayRecordExBean to the HistoryController singleton, and
 * passes every other bean type to the base module. Beans with the play-record module id either run
 * an action, return local data synchronously, or fetch cloud records page by page through a
 * Callback. Beans with the history module id, passport events and the create event trigger login
 * or logout sync or an initial cloud download. Every bean entry point releases the bean in a
 * finally block, so a caller must not touch a bean after handing it over.
 */
package playrecord;

import android.app.Activity;

import java.util.List;

import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

import callbacks.ListCallback;
import events.CreateEvent;
import logging.ClickStatLogger;
import app.playrecord.PlayRecord;

public class PlayRecordModule extends BasePlayRecordModule {
    /**
     * Set lazily by getInstance; the constructor is private, so this is the only way to obtain the
     * module.
     */
    private static PlayRecordModule instance;

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        // Only PlayRecordExBean is handled here; any other bean, including null, goes to the base
        // class unchanged.
        if (moduleBean instanceof PlayRecordExBean) {
            handleActionBean((PlayRecordExBean) moduleBean);
        } else {
            super.sendDataToModule(moduleBean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, final Callback<V> callback) {
        if (moduleBean instanceof PlayRecordExBean) {
            handleCallbackBean((PlayRecordExBean) moduleBean, callback);
        } else {
            super.sendDataToModule(moduleBean, callback);
        }
    }

    private PlayRecordModule() {
        // Event ids 1 to 3 are registered only when isUseEventMetroForBiz is false.
        // handleEventBean checks the same flag and ignores beans when it is true, so the two
        // checks must change together.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "playrecord", PlayRecordExBean.class);
            registerEvent(2, "playrecord", PlayRecordExBean.class);
            registerEvent(3, "playrecord", PlayRecordExBean.class);
        }
    }

    // Module id of play record requests
    private boolean isPlayRecordBean(PlayRecordExBean moduleBean) {
        // Null-safe, so a null bean matches neither id and is only passed to release by the
        // caller's finally block.
        return moduleBean != null && moduleBean.getModule() == 33554432;
    }

    // Module id of history event requests
    private boolean isHistoryBean(PlayRecordExBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 12582912;
    }

    private <V> void getCloudRc(PlayRecordExBean moduleBean, final Callback<V> callback) {
        // Only action 200 is served; for any other action the callback is never invoked, so the
        // caller gets no reply at all.
        switch (moduleBean.getAction()) {
            case 200:
                ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", " ACTION_PLAYRECORD_GET_CLOUD_RC");
                HistoryController.getInstance().getCloudRCByPage("ACTION_PLAYRECORD_GET_CLOUD_RC", moduleBean.mPageNum, new ListCallback<PlayRecord>() {
                    @Override
                    public void onSuccess(List<PlayRecord> data, String block) {
                        // Unchecked cast: the caller's V must accept a List of PlayRecord, or a
                        // ClassCastException surfaces at the caller's use site.
                        callback.onSuccess((V) data);
                    }

                    @Override
                    public void onError(String block) {
                        callback.onFail(block);
                    }
                }, moduleBean.mPageNum == 1);
                break;
        }
    }

    /**
     * Fetches page 1 with the first-page flag forced to true and a callback that discards both the
     * result and any error. The key is passed through as the request label.
     */
    private void downloadCloudRc(String key) {
        ClickStatLogger.e("PLAY_RECORD", "PlayRecordModule", "downloadCloudRCAtSpecialOccasion: for ", key);
        HistoryController.getInstance().getCloudRCByPage(key, 1, new ListCallback<PlayRecord>() {
            @Override
            public void onSuccess(List<PlayRecord> data, String block) {
            }

            @Override
            public void onError(String block) {
            }
        }, true);
    }

    private Object getLocalData(PlayRecordExBean moduleBean) {
        // Maps each action code to one HistoryController query; an unknown action returns null.
        // For actions 103 and 104 a missing record also returns null, so callers cannot tell the
        // two cases apart.
        switch (moduleBean.getAction()) {
            case 102:
                ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_RC");
                return HistoryController.getInstance().getAllRC();
            case 103:
                RC rc = HistoryController.getInstance().getPlayRecordByKey(moduleBean.key);
                ClickStatLogger.e("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_RC_BY_KEY: key = ", moduleBean.key, ", return ", rc != null ? rc.toString() : "null");
                return rc;
            case 101:
                boolean isValid = HistoryController.getInstance().isValidRecord(moduleBean.mRc);
                ClickStatLogger.e("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_IS_HAS_NEXT_VIDEO: ", Boolean.valueOf(isValid));
                // Boxed, so callers of getData with action 101 must type V as Boolean.
                return Boolean.valueOf(isValid);
            case 100:
                ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_FILTER_RC");
                return HistoryController.getInstance().filterRCList(moduleBean.mRCList, moduleBean.mContext);
            case 105:
                ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY");
                return HistoryController.getInstance().getFilteredViewHistory(moduleBean.mContext);
            case 104:
                PlayRecord record = HistoryController.getInstance().getCachedViewHistory(moduleBean.key);
                ClickStatLogger.e("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_GET_LOCAL_VIEWHISTORY_BY_KEY: return ", record != null ? record.toString() : "null");
                return record;
            default:
                return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls still construct a single instance.
     */
    public static synchronized PlayRecordModule getInstance() {
        if (instance == null) {
            instance = new PlayRecordModule();
        }
        return instance;
    }

    private void handleLoginEvent(int event) {
        // Value 1 runs the post-login sync, and value 2 runs the post-logout sync with the
        // application context; any other value is ignored. Both bean actions and passport event
        // codes use this same mapping.
        if (event == 1) {
            ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "EVENT_LOGIN");
            HistoryController.getInstance().syncAfterLogin();
        } else if (event == 2) {
            ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "EVENT_LOGIN_OUT");
            HistoryController.getInstance().syncAfterLogout(QyContext.getAppContext());
        }
    }

    private void initRc() {
        downloadCloudRc("initRC");
    }

    private void handleEventBean(PlayRecordExBean eventBean) {
        // Skips null beans, and skips all beans when the event-metro flag is set, matching the
        // constructor's registration rule.
        if (eventBean != null && !ModuleManager.getInstance().isUseEventMetroForBiz()) {
            handleLoginEvent(eventBean.getAction());
        }
    }

    private void handleActionBean(PlayRecordExBean moduleBean) {
        // The finally block releases the bean even if a controller call throws. Beans that match
        // neither module id, or that carry an unlisted action, are only released.
        try {
            if (isPlayRecordBean(moduleBean)) {
                switch (moduleBean.getAction()) {
                    case 205:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_INIT_CONTROLLER");
                        HistoryController.getInstance().initHistoryController(moduleBean.mContext);
                        break;
                    case 206:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_RELEASE");
                        HistoryController.getInstance().release();
                        break;
                    case 207:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_ADD_PlAYRECORD");
                        HistoryController.getInstance().savePlayRecordFromPlayer(moduleBean.mRc);
                        break;
                    case 208:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_JUMPTO_SOMEWHERE");
                        final Activity activity = moduleBean.mContext instanceof Activity ? (Activity) moduleBean.mContext : null;
                        break;
                    case 209:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_INIT_DATABASE");
                        HistoryController.getInstance().initDatabase(moduleBean.mContext);
                        break;
                    case 210:
                        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "ACTION_PLAYRECORD_INIT_CACHE");
                        HistoryController.getInstance().initCache();
                        break;
                }
            } else if (isHistoryBean(moduleBean)) {
                handleEventBean(moduleBean);
            }
        } finally {
            PlayRecordExBean.release(moduleBean);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        if (moduleBean instanceof PlayRecordExBean) {
            // Delegates to getData, which releases the bean before returning.
            return getData((PlayRecordExBean) moduleBean);
        }
        return super.getDataFromModule(moduleBean);
    }

    @Override
    public String getModuleName() {
        return "playrecord";
    }

    public <V> V getData(PlayRecordExBean moduleBean) {
        // Returns null for any bean without the play-record module id. The cast is unchecked, so V
        // must match the type that getLocalData produces for the action, e.g. a PlayRecord for
        // action 104.
        try {
            if (isPlayRecordBean(moduleBean)) {
                return (V) getLocalData(moduleBean);
            }
            return null;
        } finally {
            PlayRecordExBean.release(moduleBean);
        }
    }

    public <V> void handleCallbackBean(PlayRecordExBean moduleBean, Callback<V> callback) {
        // The bean is released as soon as getCloudRc returns, after mPageNum has been read. The
        // ListCallback holds only the caller's callback, so it never reads the released bean.
        try {
            if (isPlayRecordBean(moduleBean)) {
                getCloudRc(moduleBean, callback);
            } else if (isHistoryBean(moduleBean)) {
                handleEventBean(moduleBean);
            }
        } finally {
            PlayRecordExBean.release(moduleBean);
        }
    }

    @SubscribeEvent
    public void onCreateEvent(CreateEvent createEvent) {
        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "onCreateEvent");
        // Each create event starts a page-1 cloud download labelled "initRC"; its result is
        // discarded here.
        initRc();
    }

    @SubscribeEvent
    public void onPassportEvent(PassportEvent passportEvent) {
        ClickStatLogger.c("PLAY_RECORD", "PlayRecordModule", "onPassportEvent");
        // The passport event code is used directly as the login or logout selector, with no
        // event-metro check, unlike bean-driven events.
        handleLoginEvent(passportEvent.getEvent());
    }
}
