/*
 * Routes each DownloadExBean coming from the download service to a handler chosen by its action
 * code. processCallback is the public entry point, and processVideoCallback switches on getAction.
 * It hands the bean, or one of its fields, to VideoCallbackDispatcher or FileCallbackProcessor.
 * Most dispatcher calls get the main Handler, and four dialog actions get the background Handler.
 * Both Handlers are singleton state set through the setters; until then the getters return null,
 * and that null is what the dispatcher receives. Only one action code produces a reply bean.
 */
package app.download.callback;

import android.os.Handler;

import app.logging.Logger2;

import org.velreren.video.module.download.exbean.DownloadExBean;

public class CallbackProcessor {
    /**
     * Created lazily by getInstance; the synchronized getter keeps concurrent first calls from
     * building two instances.
     */
    private static CallbackProcessor instance;

    /**
     * Passed to every dispatcher call in the switch except the four dialog cases; null until
     * setMainHandler runs.
     */
    private Handler mainHandler;
    /**
     * Passed only for action codes 400, 137, 134 and 207; null until setBackgroundHandler runs.
     */
    private Handler backgroundHandler;

    private CallbackProcessor() {
    }

    public static synchronized CallbackProcessor getInstance() {
        if (instance == null) {
            instance = new CallbackProcessor();
        }
        return instance;
    }

    /**
     * Each known action logs its label and makes exactly one forwarding call, because no case
     * falls through. Unknown codes reach default and are ignored, and the method returns null.
     */
    private DownloadExBean processVideoCallback(DownloadExBean data) {
        // Repeats the null check of processCallback, so a direct call with null also just logs and
        // returns null.
        if (data == null) {
            Logger2.log("CallBackProcesser", "CallBackProcesser->processVideoCallback ->message is null!");
            return null;
        }
        Logger2.logArgs("CallBackProcesser", "CallBackProcesser>>processVideoCallback actionType:", data.getAction());
        switch (data.getAction()) {
            case 114:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_SAVE_MY_MAIN_REDDOT");
                // Codes 114 and 115 pass only the bean's iValue, not the bean itself.
                VideoCallbackDispatcher.setFlagOne(data.iValue);
                break;
            case 115:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_UPDATE_MY_TAB_REDDOT_SP");
                VideoCallbackDispatcher.setFlagTwo(data.iValue);
                break;
            case 101:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_UPDATE_LOCAL_CACHE");
                VideoCallbackDispatcher.updateLocalCache(data);
                break;
            case 103:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_UPDATE_RED_SP");
                VideoCallbackDispatcher.setFlagThree(data);
                break;
            case 112:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_REMOVE_LOCAL_CACHE");
                VideoCallbackDispatcher.removeLocalCache(data.mDownloadKeyList);
                break;
            case 108:
                Logger2.log("CallBackProcesser", "ACTION_DOWNLOAD_SET_DOWNLOAD_VIP_TIPS_TIME");
                VideoCallbackDispatcher.saveVipTipsFlag(data);
                break;
            case 200:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
                VideoCallbackDispatcher.notifyDataSetChanged(getMainHandler());
                break;
            case 201:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_DATA_STATUS_CHANGE");
                VideoCallbackDispatcher.notifyVideoStatusChanged(getMainHandler(), data);
                break;
            case 202:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_NETWORK_OFF");
                VideoCallbackDispatcher.notifyMessage11(getMainHandler());
                break;
            case 203:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_NOT_NETWORK_WIFI");
                VideoCallbackDispatcher.notifyMessage10(getMainHandler());
                break;
            case 208:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_SDCARD_FULL");
                VideoCallbackDispatcher.notifyMessage208(getMainHandler());
                break;
            case 204:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_NETWORK_WIFI");
                VideoCallbackDispatcher.notifyMessage9(getMainHandler());
                break;
            case 211:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_DATASET_CHANGE");
                // Codes 209, 210 and 211 share notifyDataSetUpdated and pass their own code along;
                // only 211 supplies data.mVideoList, and the other two pass null.
                VideoCallbackDispatcher.notifyDataSetUpdated(getMainHandler(), 211, data.mVideoList);
                break;
            case 206:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_DELETE_SUCCESS");
                VideoCallbackDispatcher.notifyDeleteSuccess(getMainHandler(), data);
                break;
            case 400:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
                // This case and the next three use the background Handler rather than the main
                // one.
                VideoCallbackDispatcher.notifyShowTrafficDialog(getBackgroundHandler());
                break;
            case 137:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_CONTINUE_DIALOG");
                VideoCallbackDispatcher.notifyMessage31(getBackgroundHandler());
                break;
            case 134:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG");
                VideoCallbackDispatcher.notifyShowContinueDialog(getBackgroundHandler());
                break;
            case 207:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG");
                VideoCallbackDispatcher.notifyShowOfflineDialog(getBackgroundHandler(), data);
                break;
            case 116:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_FILE_STATUS_CALLBACK");
                // Code 116 skips VideoCallbackDispatcher. The file list and iValue go to
                // FileCallbackProcessor, where iValue is read as the status number.
                FileCallbackProcessor.dispatchStatusUpdate(data.mFileObjectList, data.iValue);
                break;
            case 209:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_PREPARE");
                VideoCallbackDispatcher.notifyDataSetUpdated(getMainHandler(), 209, null);
                break;
            case 210:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_CALLBACK_ON_PAUSE_ALL");
                VideoCallbackDispatcher.notifyDataSetUpdated(getMainHandler(), 210, null);
                break;
            case 212:
                Logger2.log("CallBackProcesser", "MSG_DOWNLOAD_PARALLEL_LIST_CHANGE");
                VideoCallbackDispatcher.notifyDataListChanged(getMainHandler(), data);
                break;

            case 11122:
                // The only case that returns a bean, a new empty one. The service receives it
                // through processBean, while every other code yields null.
                return new DownloadExBean();
            default:
                break;
        }
        return null;
    }

    public Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Shared entry for VideoDownloadCallback's one-way notifications and its queries alike.
     */
    public DownloadExBean processCallback(DownloadExBean data) {
        if (data == null) {
            Logger2.log("CallBackProcesser", "CallBackProcesser-->processCallback->message is null!");
            return null;
        }
        return processVideoCallback(data);
    }

    public void setBackgroundHandler(Handler handler) {
        // Reference comparison only; passing null clears the Handler, and the dialog cases then
        // hand null to the dispatcher.
        if (backgroundHandler != handler) {
            backgroundHandler = handler;
        }
    }

    public void setMainHandler(Handler handler) {
        if (mainHandler != handler) {
            mainHandler = handler;
        }
    }
}
