// Stand-in for the Cupid ad engine (native library plus Java facade), which no registry serves.
// It serves no ads: pages and episodes get id 0, ad queries answer empty, events are dropped,
// the native libraries are reported as not loaded, and no delegate is ever called back.
package com.norvabex.cupid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;

public final class Cupid {

    private Cupid() {
    }

    public static boolean loadAllLibCupid(Map<String, String> soPathMap) {
        return false;
    }

    public static boolean loadLibCupid(String path) {
        return false;
    }

    public static void initialise(Context context) {
    }

    public static void createCupid(CupidInitParam param) {
    }

    public static void destroyCupid() {
    }

    public static String getSdkVersion() {
        return "";
    }

    public static void setSdkStatus(String status) {
    }

    /** Takes the member state; true, as the engine accepts any. */
    public static boolean setMemberStatus(CupidMemberParam param) {
        return true;
    }

    public static int initCupidPage(CupidPageParam param) {
        return 0;
    }

    public static void uninitCupidPage(int pageId) {
    }

    public static int initCupidEpisode(Context context, CupidEpisodeParam param) {
        return 0;
    }

    public static void shutDownCupidEpisode(int vvId) {
    }

    public static void registerJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
    }

    public static void deregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
    }

    public static void registerObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
    }

    public static void deregisterObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
    }

    public static void onVVEvent(int vvId, int event) {
    }

    public static void onVVEvent(int vvId, int event, String info) {
    }

    public static void onAdEvent(int adId, int event) {
    }

    public static void onAdEvent(int adId, int event, String properties) {
    }

    public static void onCreativeEvent(int adId, int event, int index, String url) {
    }

    public static void onAdCardShow(int adId, int cardType, long showDuration, String localTime, String chargeInfo) {
    }

    public static void onAdCardEvent(int vvId, AdCardEvent event) {
    }

    public static void updateAdProgress(int adId, int progress) {
    }

    public static String getAdExtraInfo(int adId) {
        return "";
    }

    public static String getAdInfoByAdZoneId(int pageId, int resultId, long adZoneId, String timeSlice, String properties) {
        return "";
    }

    /** The request's result id (its one caller keeps it as an int); 0 = no result. */
    public static int handleAdDataReqByProxyServer(int pageId, String requestData, ExtraParams extraParams) {
        return 0;
    }

    public static void saveGlobalData(int type, String data) {
    }

    public static boolean isAdDomainMapped() {
        return false;
    }

    public static String getRequestAppendString() {
        return "";
    }

    public static void registerViewForInteraction(int adId, ViewGroup container, List<View> clickViews,
            List<View> creativeViews, Object extra1, Object extra2) {
    }

    public static void setActivityForDownloadApp(int adId, Activity activity) {
    }
}
