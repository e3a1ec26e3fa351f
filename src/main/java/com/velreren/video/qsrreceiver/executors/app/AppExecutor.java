/*
 * Exposes app commands as upper-case methods, and every method except the two observer methods
 * simply hands its arguments to one shared AppExecutor2 and returns its result. Some commands
 * answer at once with an IQYSResponse, while others take a Callback2 and return nothing.
 * REGISTER_OBSERVER and UNREGISTER_OBSERVER check at call time whether they run in the main
 * process and pick their target from that. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.velreren.video.qsrreceiver.executors.app;

import androidx.annotation.Keep;

import com.velreren.video.iv.qys.pub.LittleAppWatchSupport;
import com.velreren.video.iv.qys.pub.ProcessCallable;
import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.json.JSONException;
import org.velreren.context.QyContext;

import ipc.Callback2;
import ipc.IQYSContext;

@Keep
public class AppExecutor extends QysServiceBase {

    /**
     * Made once per executor instance, so any state AppExecutor2 holds is shared by all commands
     * sent to that instance.
     */
    private final AppExecutor2 imp = new AppExecutor2();

    public void AI_SEARCH(IQYSRequest request, Callback2 callback) {
        imp.requestAiRecognition(request, callback);
    }

    public void BACK(IQYSRequest request) {
        imp.finishActivity(request);
    }

    public void CHANGE_SCREEN_INCH(IQYSRequest request) {
        imp.setScreenMode(request);
    }

    @ProcessCallable
    public IQYSResponse GET_HOME_TAB() {
        // The method this command calls does not match its name, like OPEN_NEW_VIDEO (openRank)
        // and OPEN_RANK_LIST (openRankingList2), so look at the call, not the name, to find the
        // code.
        return imp.getShowingTab2();
    }

    @ProcessCallable
    public IQYSResponse GET_PAGE_STATUS() {
        return imp.getPageStatus();
    }

    @ProcessCallable
    public IQYSResponse GET_PERSONAL_TAB() {
        return imp.getPersonalPageType();
    }

    public void HOME_TAB_SCROLL_DOWN(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.scrollHomeTabForward(iqysContext, request, callback);
    }

    public void HOME_TAB_SCROLL_UP(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.scrollHomeTabBackward(iqysContext, request, callback);
    }

    @ProcessCallable
    public IQYSResponse IS_FRONT(IQYSContext iqysContext, IQYSRequest request) {
        return imp.isFrontStatus(iqysContext, request);
    }

    public IQYSResponse IS_LOGIN() {
        return imp.getLoginState();
    }

    public void JUMP_HOME(IQYSContext iqysContext, IQYSRequest request, Callback2 callback2) {
        imp.jumpHome(iqysContext, request, callback2);
    }

    /**
     * The two MOCK_SQDZ commands take no request and call mockOnPause and mockOnResume directly.
     */
    public void MOCK_SQDZ_PAUSE() {
        imp.mockOnPause();
    }

    public void MOCK_SQDZ_RESUME() {
        imp.mockOnResume();
    }

    public void OPEN_BUY_VIP(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openPayment(iqysContext, request, callback);
    }

    public void OPEN_CLOUD_PAY(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.buyCloudTicket2(iqysContext, request, callback);
    }

    public void OPEN_FREE_CATLIB(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openFreeCatlib2(iqysContext, request, callback);
    }

    public void OPEN_HISTORY(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openPersonalHistory(iqysContext, request, callback);
    }

    public void OPEN_IP_LIST(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openChannelIp(iqysContext, request, callback);
    }

    public void OPEN_LAST_WATCH_VIDEO(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.playLastWatch(iqysContext, request, callback);
    }

    public void OPEN_LOGIN(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openLogin(iqysContext, request, callback);
    }

    public void OPEN_NEW_VIDEO(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openRank(iqysContext, request, callback);
    }

    public void OPEN_RANK_LIST(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openRankingList2(iqysContext, request, callback);
    }

    public void OPEN_SEARCH(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.searchByKey(iqysContext, request, callback);
    }

    public void OPEN_SUBSCRIPT(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openPersonal(iqysContext, request, callback);
    }

    public void OPEN_WEB(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.openWeb2(iqysContext, request, callback);
    }

    /**
     * JSONException from the delegate is not caught here and goes to the caller, as it also does
     * in PLAY_VIDEO.
     */
    public void PLAYBACK(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) throws JSONException {
        imp.playVideoCommand(iqysContext, request, callback);
    }

    public void PLAY_VIDEO(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) throws JSONException {
        imp.playVideoWithRc(iqysContext, request, callback);
    }

    @ProcessCallable
    public void REGISTER_OBSERVER(IQYSRequest request, Callback2 callback) throws JSONException {
        // The process is checked on every call, so the same executor acts differently in each
        // process.
        boolean mainProcess = QyContext.isMainProcess(QyContext.getAppContext());
        if (!mainProcess) {
            // 非主进程
            LittleAppWatchSupport.INSTANCE.registerCallback(callback);
            return;
        }
        // In the main process both the request and the callback go to handleVoiceCallback.
        imp.handleVoiceCallback(request, callback);
    }

    public void SEARCH(IQYSContext iqysContext, IQYSRequest request, Callback2 callback) {
        imp.searchVideo(iqysContext, request, callback);
    }

    /**
     * This command takes no IQYSContext, unlike most callback commands, and calls selectByIndex.
     */
    public void SPEED_LOCK(IQYSRequest request, Callback2 callback) {
        imp.selectByIndex(request, callback);
    }

    /**
     * START_APP and STOP_APP return the delegate's response at once, with no callback.
     */
    public IQYSResponse START_APP(IQYSContext iqysContext, IQYSRequest request) {
        return imp.startApp(iqysContext, request);
    }


    public IQYSResponse STOP_APP(IQYSContext iqysContext, IQYSRequest request) {
        return imp.stopApp(iqysContext, request);
    }

    public void TEST_AUDIO_FOCUS(IQYSRequest request) {
        imp.onAudioFocus(request);
    }

    @ProcessCallable
    public void UNREGISTER_OBSERVER(IQYSRequest request, Callback2 callback) {
        boolean mainProcess = QyContext.isMainProcess(QyContext.getAppContext());
        // Works like REGISTER_OBSERVER: a non-main process only unregisters the callback, while
        // the main process passes the request on to forwardRequest.
        if (!mainProcess) {
            // 非主进程
            LittleAppWatchSupport.INSTANCE.unregisterCallback(callback);
            return;
        }
        imp.forwardRequest(request, callback);
    }

}
