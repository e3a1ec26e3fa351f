/*
 * Holds in-memory VV bookkeeping in static collections, so all callers in one process share it and
 * it is lost when the process ends. A synchronized set records vvIds known in memory, and
 * VvSpRepository.uploadUnsavedVvs skips any persisted entry whose id is in it. Two maps link a
 * tvId to a vvId and to a second id, and another map links an id to an inner map of integer keys
 * to strings. The unprefixed methods at the end only call the older-named ones.
 */
package app.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.log4.PlayerLog;

/**
 * 这个类用来在内存中存取vvId相关数据.
 */
public class VvMemoryRepository {
    /**
     * Unlike the maps below, this HashSet accepts null. add and remove report whether the set
     * changed: adding the same id twice returns true and then false.
     */
    private static Set<String> vvIdSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Inner maps are stored and returned as the caller's own objects, so changes made through
     * getLazyCatVideoVv are seen by every holder of that map.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>> lazyCatVideoVvs = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so every id passed
     * to the methods that use these maps must be non-null.
     */
    private static ConcurrentHashMap<String, String> tvIdToVvId = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, String> tvIdToVv2Id = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, String> tvIdToVvInfo = new ConcurrentHashMap<>();

    /**
     * 直接判断这个set中是否有该vvId.
     */
    public static boolean containsVvId(String vvId) {
        boolean isContains = vvIdSet.contains(vvId);
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; check contain vvId=", vvId, ", isContains=",isContains);
        return isContains;
    }

    public static boolean addVvId(String vvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; add vvId=", vvId, ", set=", vvIdSet);
        return vvIdSet.add(vvId);
    }

    public static boolean removeVvId(String vvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; remove vvId=", vvId, ", set=", vvIdSet);
        return vvIdSet.remove(vvId);
    }

    /**
     * Returns null when no vvId was saved for this tvId.
     */
    public static String getVvIdByTvId(String tvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVvId tvId=", tvId);
        return tvIdToVvId.get(tvId);
    }

    /**
     * A later save for the same tvId replaces the earlier vvId.
     */
    public static void saveLazyCatVvId(String tvId, String vvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVvId vvId=", vvId, ", tvId=", tvId);
        tvIdToVvId.put(tvId, vvId);
    }

    public static void removeLazyCatVvId(String tvId) {
        // Removing a tvId that is not present does nothing.
        if(tvIdToVvId.containsKey(tvId)) {
            tvIdToVvId.remove(tvId);
        }
    }

    public static String getVv2IdByTvId(String tvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVvId tvId=", tvId);
        return tvIdToVv2Id.get(tvId);
    }

    public static void saveVv2Id(String tvId, String vvId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVvId vv2Id=", vvId, ", tvId=", tvId);
        tvIdToVv2Id.put(tvId, vvId);
    }

    public static void removeVv2Id(String tvId) {
        if(tvIdToVv2Id.containsKey(tvId)) {
            tvIdToVv2Id.remove(tvId);
        }
    }

    /**
     * Checks only the tvId-to-vvId map; tvIdToVv2Id is not consulted.
     */
    public static boolean containsLazyCatTvId(String tvId) {
        boolean isContains = tvIdToVvId.containsKey(tvId);
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; containsLazyCatTvId tvId=", tvId, ", isContains=",isContains);
        return isContains;
    }

    /**
     * Returns null for an unknown id; otherwise it returns the stored inner map itself.
     */
    public static ConcurrentHashMap<Integer, String> getLazyCatVideoVv(String lazyCatPlayMgrId) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; getLazyCatVideoVV vvId=", lazyCatPlayMgrId);
        return lazyCatVideoVvs.get(lazyCatPlayMgrId);
    }

    public static boolean containsLazyCatVvId(String lazyCatPlayMgrId) {
        boolean isContains = lazyCatVideoVvs.containsKey(lazyCatPlayMgrId);
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; containsLazyCatVVId vvId=", lazyCatPlayMgrId, ", isContains=",isContains);
        return isContains;
    }

    public static void saveLazyCatVideoVv(String lazyCatPlayMgrId, final ConcurrentHashMap<Integer, String> vvHashMap) {
        PlayerLog.verboseArgs("PLAY_SDK_VV", "VVMemoryRepository", "; saveLazyCatVideoVV vvId=", lazyCatPlayMgrId);
        lazyCatVideoVvs.put(lazyCatPlayMgrId, vvHashMap);
    }

    public static void removeLazyCatVideoVv(String lazyCatPlayMgrId) {
        if(lazyCatVideoVvs.containsKey(lazyCatPlayMgrId)) {
            lazyCatVideoVvs.remove(lazyCatPlayMgrId);
        }
    }

    /** Same as containsLazyCatTvId. */
    public static boolean hasTvId(String tvId) {
        return containsLazyCatTvId(tvId);
    }

    /** Same as containsLazyCatVvId. */
    public static boolean hasVvInfo(String vvId) {
        return containsLazyCatVvId(vvId);
    }

    /** Same as getLazyCatVideoVv. */
    public static ConcurrentHashMap<Integer, String> getVvInfo(String vvId) {
        return getLazyCatVideoVv(vvId);
    }

    /** Same as saveLazyCatVideoVv. */
    public static void putVvInfo(String vvId, ConcurrentHashMap<Integer, String> vvInfo) {
        saveLazyCatVideoVv(vvId, vvInfo);
    }

    /** Same as removeLazyCatVvId. */
    public static void removeVvIdByTvId(String tvId) {
        removeLazyCatVvId(tvId);
    }

    /** Same as removeLazyCatVideoVv. */
    public static void removeVvInfo(String vvId) {
        removeLazyCatVideoVv(vvId);
    }

    /** Same as removeVv2Id. */
    public static void removeVv2IdByTvId(String tvId) {
        removeVv2Id(tvId);
    }

    /** Same as saveLazyCatVvId. */
    public static void putVvIdByTvId(String tvId, String vvId) {
        saveLazyCatVvId(tvId, vvId);
    }

    /** Same as saveVv2Id. */
    public static void putVv2IdByTvId(String tvId, String vv2Id) {
        saveVv2Id(tvId, vv2Id);
    }
}
