/*
 * Holds the latest watched entry for the home page. updateMyWatching gathers play records from the
 * cloud when the user is logged in, or from CloudRecordHolder otherwise. handleHistory filters
 * those records, takes the first one left and fetches its EPG detail. Only on a successful fetch
 * does it store the detail and the record together, before calling onSuccess. HistoryItemView
 * reads the pair through the two getters.
 */
package com.galrivan.iv.home.page.card.items.history

import callbacks.ListCallback
import app.playrecord2.CloudRecordHolder
import com.galrivan.iv.ivbase.GlobalConfig
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import org.velreren.speaker.SpeakerLog
import passport.sdk.PassportSdk
import passport.sdk.UserInfoHelper
import app.playrecord.PlayRecord
import playrecord.remote.ViewHistoryRemoteSource

object MyWatchingManager {
    private const val TAG = "MyWatchingManager"

    /**
     * Built once when the object initialises; the album or tv id is appended straight to it.
     */
    private val URL_VIDEO: String = GlobalConfig.environmentHost + "/api/epgInfo/"

    /**
     * Set together only after a fetch returns data, and cleared together only when the source list
     * is empty. Failures leave the earlier pair in place.
     */
    private var myWatching: EPGDetailInfo? = null
    private var myViewHistory: PlayRecord? = null

    fun getMyWatching(): EPGDetailInfo? {
        return myWatching
    }

    fun getMyVewHistory(): PlayRecord? {
        return myViewHistory
    }

    /**
     * Removes entries from the caller's list in place, keeping records whose sharedCount is 1 and
     * whose channelId is neither 10 nor 17. The first survivor is used, so list order decides
     * which one.
     */
    fun handleHistory(results: MutableList<PlayRecord>, epgInfoCallback: EPGInfoCallback) {
        val i = results.iterator()
        while (i.hasNext()) {
            val record = i.next()
            if (!(record.channelId != 10 && record.sharedCount == 1 && record.channelId != 17)) {
                i.remove()
            }
        }
        if (results.size <= 0) {
            epgInfoCallback.onFail();
            return
        }
        val record = results[0]
        SpeakerLog.debug(
            TAG,
            "name: " + record.albumName + "  qipuid: " + record.tvId + " albumId: " + record.albumId + " sourceId: " + record.sourceId
        )
        // A non-zero album id is preferred; otherwise the tv id is used.
        val sourceId = if (record.albumId.toLong() != 0L) {
            record.albumId
        } else {
            record.tvId
        }
        val resquest =
            NetworkClient.newRequest(URL_VIDEO + sourceId)
        resquest.enqueue(object : ResultCallback<EPGDetailInfo>() {
            override fun onResult(response: ApiResponse<EPGDetailInfo>?) {
                SpeakerLog.info(TAG, "result: " + response?.result)

                // A null response, a null result or a null data field all end in onFail. The
                // fields are assigned before onSuccess so the callback can read them.
                response?.result?.let { detailInfo ->
                    if (detailInfo?.data == null) {
                        epgInfoCallback.onFail()
                        return;
                    }
                    myWatching = detailInfo
                    myViewHistory = record;
                    epgInfoCallback.onSuccess(detailInfo)
                } ?: epgInfoCallback.onFail()
            }
        })
    }

    fun updateMyWatching(epgInfoCallback: EPGInfoCallback) {
        if (PassportSdk.isLoggedIn()) {
            ViewHistoryRemoteSource.downloadCloudRC(
                1,
                0,
                1,
                10,
                object : ListCallback<PlayRecord?> {
                    override fun onError(message: String?) {
                        epgInfoCallback.onFail()
                    }

                    override fun onSuccess(list: MutableList<PlayRecord?>?, message: String?) {
                        // A null list calls neither onSuccess nor onFail.
                        if (list != null) {
                            if (list.isNotEmpty()) {
                                handleHistory(list as MutableList<PlayRecord>, epgInfoCallback)
                            } else {
                                epgInfoCallback.onFail()
                                myWatching = null;
                                myViewHistory = null;
                            }
                        }
                    }
                },
                false,
                "",
                "",
                true,
                "",
                ""
            )
        } else {
            // getRecords() must not return null here. Records are kept when their playUrl equals
            // the current user id.
            val records = CloudRecordHolder.getInstance().getRecords()!!
            val playRecordsBelongToCurrentUser = ArrayList<PlayRecord>()
            for (rc in records) {
                if (rc.playUrl == UserInfoHelper.getUserId()) {
                    playRecordsBelongToCurrentUser.add(rc)
                }
            }
            if (playRecordsBelongToCurrentUser.isNotEmpty()) {
                handleHistory(playRecordsBelongToCurrentUser, epgInfoCallback)
            } else {
                epgInfoCallback.onFail()
                myWatching = null;
                myViewHistory = null;
            }
        }
    }
}
