/*
 * Keeps local snapshots of logged-out users and a small index of who was saved and when.
 * recordLogout first updates the index, which is a JSON array of at most three {key_record_time,
 * key_uid} objects stored as one string. When the index is full, the oldest entry and its snapshot
 * are evicted. It then writes the user's fields as a JSON string keyed by the uid. loadUserInfo
 * reads that string back into a UserInfo.
 */
package com.iqiyi.psdk.base.db

import app.account.ErrorLogger
import app.logging.Logger2
import app.account.PassportUtils
import com.iqiyi.passportsdk.model.UserInfo
import app.account3.JsonUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 登出用户信息快照。
 * [recordLogout] 维护最近3个用户，并为用户保存一份本地快照[UserInfo]
 */
class PbLogoutCache {

    /** 记录下的用户信息快照。 */
    fun loadUserInfo(uid: String?): UserInfo? {
        // An empty uid, a missing snapshot or unparsable JSON all give null; parse errors are
        // logged.
        if (PassportUtils.isEmpty(uid)) return null
        return SpHelper.getString(uid, "").let {
            if (PassportUtils.isEmpty(it)) null else
                try {
                    PBUserTable.cursor2UserFromJson(JSONObject(it))
                } catch (e: JSONException) {
                    ErrorLogger.log(e)
                    null
                }
        }
    }

    fun recordLogout(userInfo: UserInfo) {
        val uid = userInfo.loginResponse?.userId
        if (PassportUtils.isEmpty(uid)) {
            Logger2.log("PbLogoutCacheInfo", "uid is empty, so return");
            return
        }
        if (uid != null) {
            saveUid(uid)
            // The snapshot is rewritten on every logout, even when the uid was already listed.
            saveUserInfo(uid, PBUserTable.userInfoToMap(userInfo))
        }
    }

    /**
     * 维护最多3个用户的本地快照列表。
     *
     * @param uid 本次下线用户
     */
    private fun saveUid(uid: String) {
        val ja: JSONArray = loadRecords()
        // A uid that is already listed keeps its slot but gets a fresh key_record_time, because
        // the same old and new uid rewrites that entry in place.
        if (containsUid(ja, uid)) {
            updateRecordUid(ja, uid, uid)
            return
        }
        if (ja.length() < 3) {
            addRecord(ja, uid, null)
        } else {
            // Example: A at 100, B at 300 and C at 200, with new uid D. A is oldest, so its
            // snapshot key is removed and its slot becomes D with the current time. The list stays
            // at three.
            val willBeDeletedUid: String = findOldestUid(ja)
            removeUserCache(willBeDeletedUid)
            updateRecordUid(ja, willBeDeletedUid, uid)
        }
    }

    /** 记录用户信息快照。 */
    private fun saveUserInfo(k: String, v: Map<String, String>) {
        try {
            SpHelper.putString(k, JSONObject(v).toString())
        } catch (e: NullPointerException) {
            ErrorLogger.log(e)
        }
    }

    private fun loadRecords(): JSONArray {
        val s =
            SpHelper.getString("key_record_time_and_uid", "", "com.velreren.passport.logout.cache")
        if (PassportUtils.isEmpty(s)) {
            return JSONArray()
        } else {
            // Corrupt stored text counts as an empty list, so the next save overwrites it.
            return try {
                JSONArray(s)
            } catch (e: JSONException) {
                JSONArray()
            }
        }
    }

    private fun saveRecords(ja: JSONArray) {
        SpHelper.putString("key_record_time_and_uid", ja.toString(), "com.velreren.passport.logout.cache")
    }

    private fun containsUid(ja: JSONArray, uid: String): Boolean {
        var exists = false
        for (i in 0 until ja.length()) {
            val jsonObject = JsonUtil.getJsonObject(ja, i)
            if (uid == JsonUtil.getString(jsonObject, "key_uid")) {
                exists = true
                break
            }
        }
        return exists
    }

    private fun updateRecordUid(ja: JSONArray, oldUid: String, newUid: String) {
        var index: Int? = null
        for (i in 0 until ja.length()) {
            //查找旧uid所在位置
            val jsonObject = JsonUtil.getJsonObject(ja, i)
            if (oldUid == JsonUtil.getString(jsonObject, "key_uid")) {
                index = i
                break
            }
        }
        // If oldUid is not found, nothing is written or saved.
        index?.let {
            //保存最新uid
            addRecord(ja, newUid, it)
        }
    }

    private fun findOldestUid(ja: JSONArray): String {
        var minTime: Long = 0
        var minTimeUid: String = ""
        for (i in 0 until ja.length()) {
            val jsonObject = JsonUtil.getJsonObject(ja, i)
            val recordTime = JsonUtil.getLong(jsonObject, "key_record_time")
            val recordUid = JsonUtil.getString(jsonObject, "key_uid")
            // i == 0 seeds the minimum from the first entry; the strict < lets the earlier index
            // win on equal times.
            if (i == 0 || recordTime < minTime) {
                minTime = recordTime
                minTimeUid = recordUid
            }
        }
        return minTimeUid
    }

    private fun removeUserCache(uid: String) {
        SpHelper.removeKey(uid)
    }

    private fun addRecord(ja: JSONArray, uid: String, index: Int?) {
        try {
            //保存最新uid
            val jo = JSONObject()
            jo.put("key_record_time", System.currentTimeMillis())
            jo.put("key_uid", uid)
            if (index != null) {
                // Replaces the object at that index rather than inserting, so the length stays the
                // same.
                ja.put(index, jo)
            } else {
                ja.put(jo)
            }
            // Every add or replace saves the whole array immediately.
            saveRecords(ja)
        } catch (e: JSONException) {
            ErrorLogger.log(e)
        }
    }

    companion object
}
