package org.velreren.video.module.api.playrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;

import app.playrecord.PlayRecord;

/**
 * The play-record module as other modules call it; the module registers it under the name
 * "playrecord" and it is found by ModuleManager.getModule("playrecord", IPlayRecordApi.class).
 * RC is a play record as the player keeps it, PlayRecord a row of the view history.
 */
public interface IPlayRecordApi {

    // ---- set-up ----

    void initController(Context context);

    void initDatabase(Context context);

    void initCache();

    void release();

    // ---- local records ----

    /** The record of an album, tv id or source id; null when there is none. */
    RC getPlayRecordByKey(String key);

    /** The record of one episode in the diversity (episode) cache; null when there is none. */
    RC getDiversityRecordByTvid(String tvId);

    /** Saves the record and queues it for the cloud. */
    void addPlayRecord(RC rc);

    /** Saves the record on this device only. */
    void addPlayRecordLocal(RC rc);

    List<RC> getAllRC();

    boolean hasLocalRecord();

    void clearAllRecordInLocal();

    RC getFirstLongRecord();

    RC getFirstLongRecordInDays(int days);

    String getFormatRcTitle(RC rc);

    boolean ifHasNextVideo(RC rc);

    List<RC> filterRCAccordingToShortVideoSwitch(List<RC> list, Context context);

    void delRecordByPush(int type, int subType, String keys);

    boolean hasTvPlayerInFourteenDay();

    // ---- view history ----

    List<PlayRecord> getViewHistoryList(Context context);

    List<PlayRecord> getHistoryListByFilter(Context context);

    List<PlayRecord> getHistoryListByFilterNumber(Context context, int count);

    PlayRecord getViewHistoryByKey(String key);

    boolean isLongVideo(PlayRecord playRecord);

    void updateViewHistoryMemoryCache();

    void getHistoryItemMark(List<PlayRecord> list, Callback<HashMap<String, String>> callback);

    List<Object> getLocalLikeVideoList();

    // ---- cloud ----

    <V> void getCloudRC(Context context, int pageNum, boolean forceRefresh, Callback<V> callback);

    <V> void getCloudRCForShortVideo(Context context, int pageNum, boolean forceRefresh, Callback<V> callback);

    void getFirstLongVideoFromCloud(Callback<RC> callback);

    void getRecordFromCloudByTvid(String albumId, String tvId, int type, int os, Callback<RC> callback);

    void getCloudLikeVideoList(Context context, int pageNum, Callback<List<Object>> callback);

    void downloadHistoryRecordOuter(String source);

    void requestAllDiversityRecord();

    void requestDiversityRecord(Bundle bundle);

    void requestDiversityRecordByMainKey(int type, String albumId, String tvId, String registerRecordId, int emptyType);

    <V> void getVerticalStatus(Bundle bundle, Callback<V> callback);

    // ---- pages ----

    Fragment getViewHistoryFragment(boolean embedded);

    RelativeLayout getDownloadStatusRLFromHistoryRecordActivity(Activity activity);

    Object getBannerAdWrapper();

    boolean isHistoryTopMaxAdShow();

    void jumpToPlayer(Activity activity, PlayRecord playRecord);

    void jumpToSomewhere(Context context, RC rc, Bundle bundle, int from);
}
