/*
 * Keeps the auto-download settings in a preference store named by TAG, behind a lazily created
 * singleton. Each setter writes one key through the application context, and each getter reads
 * that key back, falling to a fixed default when it is unset. The object holds no fields besides
 * the instance, so values persist across calls and instances. The AUTOENTITY pair uses
 * PreferenceAccess, a separate store, and treats null and empty input differently from the other
 * setters.
 */
package app.download.config;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import prefs.PreferenceAccess;

public class AutoDownloadConfig {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AutoDownloadConfig instance = null;

    private AutoDownloadConfig() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances.
     * Every later call still takes the lock.
     */
    public synchronized static AutoDownloadConfig getInstance() {
        if (instance == null) {
            instance = new AutoDownloadConfig();
        }
        return instance;
    }

    /**
     * Each setter writes through QyContext.getAppContext(), so callers need no Context of their
     * own. The trailing flag is passed through unchanged to SharedPreferencesFactory.
     */
    public void setDownloadRate(int rate) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, rate, TAG, true);
    }


    public void setSdPath(String sdPath) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_SD_PATH, sdPath, TAG, true);
    }

    public void setDeliverCubeType(String deliverCubeType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_DELIVER_CUBE_TYPE, deliverCubeType, TAG, true);
    }

    public void setDeliverOpenSwitch(String deliverOpenSwitch) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_DELIVER_OPEN_SWITCH, deliverOpenSwitch, TAG, true);
    }


    /**
     * Unlike the other setters, this one calls the overload without the trailing boolean flag.
     * Keep that call form if the key must be stored the same way.
     */
    public void setPlayCore(String cube) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_PLAY_CORE, cube, TAG);
    }

    public void setSliverVip(boolean sliverVip) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_SLIVER_VIP, sliverVip, TAG, true);
    }

    public void setToastType(int toastType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_TOAST_TYPE, toastType, TAG, true);
    }

    /**
     * The sports, fun and tennis setters pass false as the trailing flag, where the other setters
     * pass true. A new key should copy the flag of the group it belongs with.
     */
    public void setSportsVip(boolean sportsVip) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_SPORTSVIP, sportsVip, TAG, false);
    }

    public void setFunVip(boolean funVip) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_FUNVIP, funVip, TAG, false);
    }

    public void setTennis(boolean tennis) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_TENNIS, tennis, TAG, false);
    }

    public void setUserId(String userId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_USER_ID, userId, TAG, true);
    }

    public void setUserCookie(String userCookie) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SET_USER_COOKIE, userCookie, TAG, true);
    }

    public void setNeedReqWhenHasNet(boolean needRequest) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_NEED_REQ_WHEN_HAS_NET, needRequest, TAG, true);
    }

    public void setNextRetryTime(long nextRetryTime) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_NEXTRETRY_TIME, nextRetryTime, TAG, true);
    }

    public void setNextRequestTime(long nextRequestTime) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_NEXTREQUEST_TIME, nextRequestTime, TAG, true);
    }

    /**
     * No getter returns null for a missing key. Strings fall back to "", booleans to false, and
     * numbers to 0, except the download rate.
     */
    public String getSdPath() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_SD_PATH, "", TAG);
    }

    /**
     * Falls back to 16 when no rate has been stored. A fresh install therefore reports 16 until
     * setDownloadRate is called.
     */
    public int getDownloadRate() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_DOWNLOAD_RATE, 16, TAG);
    }

    public String getDeliverCubeType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_DELIVER_CUBE_TYPE, "", TAG);
    }

    public String getDeliverOpenSwitch() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_DELIVER_OPEN_SWITCH, "", TAG);
    }

    public String getPlayCore() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_PLAY_CORE, "", TAG);
    }

    public boolean isSliverVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_SLIVER_VIP, false, TAG);
    }

    public boolean isFunVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_FUNVIP, false, TAG);
    }

    public boolean isSportsVip() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_SPORTSVIP, false, TAG);
    }

    public boolean isTennis() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_TENNIS, false, TAG);
    }

    public int getToastType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_TOAST_TYPE, 0, TAG);
    }

    public String getUserId() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_USER_ID, "", TAG);
    }

    public String getUserCookie() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SET_USER_COOKIE, "", TAG);
    }

    public boolean isNeedReqWhenHasNet() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_NEED_REQ_WHEN_HAS_NET, false, TAG);
    }

    /**
     * Both time getters default to 0L, so a stored 0 and a never-stored value look the same to
     * callers.
     */
    public long getNextRetryTime() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_NEXTRETRY_TIME, 0L, TAG);
    }

    public long getNextRequestTime() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_NEXTREQUEST_TIME, 0L, TAG);
    }

    /**
     * 1 when an automatic-download start waits for the screen to come on; 0 (the default)
     * otherwise.
     */
    public int getScreenFlag() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_SCREEN_FLAG, 0, TAG);
    }

    public void setScreenFlag(int flag) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_SCREEN_FLAG, flag, TAG, true);
    }

    /**
     * Read from PreferenceAccess under the literal key AUTOENTITY, not from the TAG store. Returns
     * "" when the key is absent.
     */
    public String getAutoEntity(){
        return PreferenceAccess.getInstance(QyContext.getAppContext()).getString("AUTOENTITY","");
    }

    /**
     * null leaves the stored value untouched. An empty string removes the key, so getAutoEntity
     * returns "" again. Any other string replaces the stored value.
     */
    public void setAutoEntity(String autoentity){
        if(autoentity==null)
            return ;
        if(autoentity.isEmpty()){
            PreferenceAccess.getInstance(QyContext.getAppContext()).remove("AUTOENTITY");
        }else{
            PreferenceAccess.getInstance(QyContext.getAppContext()).putString("AUTOENTITY",autoentity);
        }
    }

    /**
     * Name of the store shared by every accessor except the AUTOENTITY pair. Renaming it, or any
     * key below, leaves values already saved under the old name unread.
     */
    private static final String TAG = "AutoDownloadConfig";
    private static final String KEY_SET_SD_PATH = "KEY_SET_SD_PATH";
    private static final String KEY_SET_DELIVER_CUBE_TYPE = "KEY_SET_DELIVER_CUBE_TYPE";
    private static final String KEY_DELIVER_OPEN_SWITCH = "KEY_DELIVER_OPEN_SWITCH";
    private static final String KEY_DOWNLOAD_RATE = "KEY_DOWNLOAD_RATE";
    private static final String KEY_SET_SLIVER_VIP = "KEY_SET_SLIVER_VIP";
    private static final String KEY_SET_FUNVIP = "KEY_SET_FUNVIP";
    private static final String KEY_SET_TENNIS = "KEY_SET_TENNIS";
    private static final String KEY_SET_TOAST_TYPE = "KEY_SET_TOAST_TYPE";
    private static final String KEY_SET_SPORTSVIP = "KEY_SET_SPORTSVIP";
    private static final String KEY_SET_USER_ID = "KEY_SET_USER_ID";
    private static final String KEY_SET_USER_COOKIE = "KEY_SET_USER_COOKIE";
    private static final String KEY_PLAY_CORE = "KEY_PLAY_CORE";
    private static final String KEY_NEED_REQ_WHEN_HAS_NET = "KEY_NEED_REQ_WHEN_HAS_NET";
    private static final String KEY_NEXTRETRY_TIME = "KEY_NEXTRETRY_TIME";
    private static final String KEY_NEXTREQUEST_TIME = "KEY_NEXTREQUEST_TIME";
    private static final String KEY_SCREEN_FLAG = "KEY_SCREEN_FLAG";
}
