/*
 * Keeps a short list of logged-in accounts as one JSON array in a shared-preferences file. Every
 * change follows the same path: loadRecords parses the stored array into a fresh list of
 * LoginInfo, the caller edits that list, and saveRecords serializes the whole list back with an
 * encrypted write that replaces the old value. addUserInfo builds a record from a passport
 * UserInfo, while addRecord takes a ready LoginInfo. Both remove older records with the same user
 * id, evict one record when three or more remain, then put the new record at the front for a login
 * or at the end otherwise. Readers get the list either in stored order or sorted newest first by
 * addTime.
 */
package app.account

import app.logging.Logger2
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.psdk.base.db.SpHelper
import app.account3.JsonUtil
import app.login.LoginInfo
import app.order.Comparators
import org.json.JSONArray
import org.json.JSONObject
import passport.sdk.UserInfoHelper

class PsdkSwitchLoginHelper {
    companion object LoginRecordManager {
        /**
         * Key under which the whole record array is stored in SP_FILE_NAME; savedJson reads it and
         * saveRecords overwrites it.
         */
        private const val KEY_PSDK_SWITCH = "psdk_switch_key"
        // 最多可缓存的登录条数, 如果登录账号超过3个 , 则删除最后一个
        private const val MAX_RECORD_COUNT = 3

        private const val ALREADY_LOGIN_NUM = 1
        private const val SP_FILE_NAME = "com.velreren.video.psdk.switch"

        private var isEnabled = false

        /**
         * This companion, for Java callers that reach it as Companion or companion.
         */
        @JvmField
        val Companion: LoginRecordManager = this

        @JvmField
        val companion: LoginRecordManager = this

        /**
         * Records an account after a login; the stored list is always written encrypted, so
         * ifNeedEncrypt changes nothing.
         */
        fun saveAccount(loginInfo: LoginInfo, ifNeedEncrypt: Boolean) {
            // isLogin true puts the new record at the front of the stored list, after any older
            // record with the same userId is removed.
            addRecord(loginInfo, true)
        }

        /**
         * The recorded accounts, newest first.
         */
        fun getAccounts(): MutableList<LoginInfo> = sortedLoadRecords

        /**
         * Drops the records whose token is the given one.
         */
        fun removeAccount(token: String) {
            val list = loadRecords()
            if (list.isEmpty()) {
                return
            }
            // removeAll reports whether anything matched, so storage is only rewritten when a
            // record was actually dropped.
            if (list.removeAll { it.userToken == token }) {
                saveRecords(list)
            }
        }

        /**
         * 删除数据
         */
        fun removeUserById(uid: String) {
            val list = loadRecords()
            if (list.isEmpty()) {
                return
            }
            val iterator = list!!.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().userId == uid) {
                    iterator.remove()
                }
            }
            // The list is written back even when no userId matched, which rewrites the same
            // content.
            saveRecords(list)
        }

        /**
         * 获取收集的用户信息
         */
        fun loadRecords(): MutableList<LoginInfo> {
            val records = savedJson
            val list: MutableList<LoginInfo> = ArrayList()
            // An empty stored string returns an empty list without parsing.
            if (PassportUtils.isEmpty(records)) {
                return list
            }
            // Any exception, whether from parsing the array or from one element, is logged and the
            // records already added are still returned, so a malformed top-level string gives an
            // empty list.
            try {
                val recordArray = JSONArray(records)
                val length = recordArray.length()
                for (i in 0 until length) {
                    val jsonObject = JsonUtil.getJsonObject(recordArray, i)
                    // These keys must match the ones saveRecords writes, or the fields come back
                    // as whatever JsonUtil returns for a missing key.
                    val userIcon = JsonUtil.getString(jsonObject, "user_icon")
                    val mUserName = JsonUtil.getString(jsonObject, "user_name")
                    val mVipLevel = JsonUtil.getString(jsonObject, "user_vip_level")
                    val mPhoneNum = JsonUtil.getString(jsonObject, "user_phone_num")
                    val mUserId = JsonUtil.getString(jsonObject, "user_id")
                    val mUserToken = JsonUtil.getString(jsonObject, "user_token")
                    val mAddTime = JsonUtil.getLong(jsonObject, "user_add_time")
                    val mExpireTime = JsonUtil.getLong(jsonObject, "user_expire_time")
                    // LoginInfo takes phone before VIP level, unlike the read order above;
                    // createRecord passes them in the same constructor order.
                    list.add(
                        LoginInfo(
                            userIcon,
                            mUserName,
                            mPhoneNum,
                            mVipLevel,
                            mUserId,
                            mUserToken,
                            mAddTime,
                            mExpireTime
                        )
                    )
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            return list
        }

        /**
         * 移除该用户通过sp收集到的数据
         */
        fun removeUserInfo(userInfo: UserInfo) {
            // Without a login response or a userId, nothing is removed.
            val userId = userInfo.loginResponse?.userId ?: return
            removeUserById(userId)
        }

        /**
         * 获取收集的用户信息, addTime时间新的靠前
         */
        val sortedLoadRecords: MutableList<LoginInfo>
            get() {
                // Each read builds a new list, so sorting it never changes the stored order.
                val dataList = loadRecords()
                if (dataList.size > 1) {
                    dataList.sortWith(SortedLoadComparator())
                }
                return dataList
            }

        /**
         * 数据框框 , 要求addTime时间新的靠前
         */
        private class SortedLoadComparator : Comparator<LoginInfo> {
            /**
             * The arguments are swapped, so the result is the reverse of Comparators.compare on
             * (o1.addTime, o2.addTime).
             */
            override fun compare(o1: LoginInfo, o2: LoginInfo): Int {
                return Comparators.compare(o2.addTime, o1.addTime)
            }
        }

        /**
         * 切换按钮生效条件
         */
        val isSwitchEnabled: Boolean
            get() = isEnabled
        /**
         * Reads the raw stored array from the preferences file, defaulting to an empty string when
         * nothing was saved.
         */
        private val savedJson: String
            get() = SpHelper.getString(
                KEY_PSDK_SWITCH,
                "",
                SP_FILE_NAME
            )

        /**
         * Records are serialized in list order, so the caller's ordering (front insertion for
         * logins) is what later reads see.
         */
        fun saveRecords(dataList: List<LoginInfo>) {
            val recordArray = JSONArray()
            for (tempInfo in dataList) {
                val jsonObject = JSONObject()
                JsonUtil.putSafely(jsonObject, "user_icon", tempInfo.iconUrl)
                JsonUtil.putSafely(jsonObject, "user_name", tempInfo.nickname)
                JsonUtil.putSafely(jsonObject, "user_vip_level", tempInfo.vipLevel)
                JsonUtil.putSafely(jsonObject, "user_phone_num", tempInfo.phoneNum)
                JsonUtil.putSafely(jsonObject, "user_id", tempInfo.userId)
                JsonUtil.putSafely(jsonObject, "user_token", tempInfo.userToken)
                JsonUtil.putSafely(jsonObject, "user_add_time", tempInfo.addTime)
                JsonUtil.putSafely(jsonObject, "user_expire_time", tempInfo.expireTime)
                recordArray.put(jsonObject)
            }
            SpHelper.putEncryptedString(
                KEY_PSDK_SWITCH,
                recordArray.toString(),
                SP_FILE_NAME,
                true
            )
        }

        /**
         * 记录登录的用户信息, 同一用户的旧记录先移除
         */
        fun addUserInfo(
            userInfo: UserInfo,
            userToken: String,
            expireTime: Long,
            isLogin: Boolean
        ) {
            // An empty store skips the duplicate and eviction steps; if the user info has no login
            // response, createRecord yields null and nothing is saved.
            val currentDataList = loadRecords()
            if (currentDataList.isEmpty()) {
                insertRecord(currentDataList, userInfo, userToken, expireTime, isLogin)
                Logger2.log(
                    "PsdkSwitchLoginHelper: ",
                    " dataList is empty , so add current userInfo"
                )
                return
            }
            val loginResponse = userInfo.loginResponse
            // With a non-empty store and no userId, the method returns before anything is written.
            val userId = loginResponse?.userId ?: return
            val iterator: MutableIterator<LoginInfo> = currentDataList.iterator()
            // Defaults to now; when isLogin is false, the old record's addTime is kept instead, so
            // a refresh does not move the account in newest-first sorting.
            var addTime = System.currentTimeMillis()
            while (iterator.hasNext()) {
                val existInfo: LoginInfo = iterator.next()
                if (existInfo.userId == userId) {
                    if (!isLogin) {
                        addTime = existInfo.addTime
                    }
                    // Every record with this userId is removed, not just the first.
                    iterator.remove()
                }
            }
            // With 3 or more other records left, the list is sorted by the newest-first comparator
            // and the last record is dropped. Example: addTimes 10, 30, 20 sort to 30, 20, 10, the
            // record with 10 is removed, and the insert brings the count back to 3.
            if (currentDataList.size >= MAX_RECORD_COUNT) {
                if (currentDataList.size > ALREADY_LOGIN_NUM) {
                    currentDataList.sortWith(AddTimeDescComparatorForUser())
                }
                currentDataList.removeAt(currentDataList.size - 1)
                Logger2.log(
                    "PsdkSwitchLoginHelper: ",
                    " dataList exceed MAX_RECORD_COUNT , so remove last one"
                )
            }
            // The chosen addTime is passed on so the new record keeps it; insertRecord then saves
            // the whole list.
            insertRecord(currentDataList, userInfo, userToken, expireTime, isLogin, addTime)
        }

        /**
         * 添加一条登录记录, 同一用户的旧记录先移除
         */
        fun addRecord(infoBean: LoginInfo, isLogin: Boolean) {
            val currentDataList = loadRecords()
            if (currentDataList.isEmpty()) {
                addToList(currentDataList, infoBean, isLogin)
                Logger2.log(
                    "PsdkSwitchLoginHelper: ",
                    " dataList is empty , so add current userInfo"
                )
                return
            }
            // Duplicates are matched only by userId; the incoming record's own addTime is stored
            // unchanged.
            val newUserId = infoBean.userId
            val iterator: MutableIterator<LoginInfo> = currentDataList.iterator()
            while (iterator.hasNext()) {
                val existInfo: LoginInfo = iterator.next()
                if (existInfo.userId == newUserId) {
                    iterator.remove()
                }
            }
            // This is the same eviction rule as in addUserInfo: one record is dropped when 3 or
            // more remain.
            if (currentDataList.size >= MAX_RECORD_COUNT) {
                if (currentDataList.size > ALREADY_LOGIN_NUM) {
                    currentDataList.sortWith(AddTimeDescComparator())
                }
                currentDataList.removeAt(currentDataList.size - 1)
                Logger2.log(
                    "PsdkSwitchLoginHelper: ",
                    " dataList exceed MAX_RECORD_COUNT , so remove last one"
                )
            }
            addToList(currentDataList, infoBean, isLogin)
        }

        private fun insertRecord(
            dataList: MutableList<LoginInfo>,
            userInfo: UserInfo?,
            userToken: String,
            expireTime: Long,
            isLogin: Boolean = false,
            addTime: Long = System.currentTimeMillis()
        ) {
            // createRecord returns null when userInfo or its login response is missing; then
            // nothing is added or saved, even if the caller already changed the list.
            val tempInfo = createRecord(userInfo, userToken, expireTime, addTime)
            if (tempInfo == null) {
                return
            }
            // Logins go to the front so the stored order starts with the latest login; other
            // records go to the end.
            if (isLogin) {
                dataList.add(0, tempInfo)
            } else {
                dataList.add(tempInfo)
            }
            saveRecords(dataList)
        }

        private fun addToList(
            dataList: MutableList<LoginInfo>,
            infoBean: LoginInfo,
            isLogin: Boolean
        ) {
            if (isLogin) {
                dataList.add(0, infoBean)
            } else {
                dataList.add(infoBean)
            }
            saveRecords(dataList)
        }

        private fun createRecord(
            userInfo: UserInfo?,
            userToken: String,
            expireTime: Long,
            addTime: Long
        ): LoginInfo? {
            val loginResponse = userInfo?.loginResponse ?: return null
            var vipLevel = ""
            // vipLevel ends up as the level of the last entry whose parsed status is above 0 and
            // whose type passes UserInfoHelper.isVip. An empty level becomes "1", and no match
            // leaves vipLevel empty. Example: entries (status 1, level "3") then (status 0) give
            // "3".
            if (loginResponse.mVipList != null) {
                for (vipInfo in loginResponse.mVipList) {
                    if (PassportUtils.parseIntSafe(vipInfo.status) > 0 && UserInfoHelper.isVip(vipInfo.vipType)) {
                        vipLevel = if (PassportUtils.isEmpty(vipInfo.level)) {
                            "1"
                        } else {
                            vipInfo.level
                        }
                    }
                }
            }
            val userIcon = loginResponse.icon
            val userName = loginResponse.uname
            val phoneNum = loginResponse.phone
            val userId = loginResponse.userId
            return LoginInfo(
                userIcon,
                userName,
                phoneNum,
                vipLevel,
                userId,
                userToken,
                addTime,
                expireTime
            )
        }

        /**
         * 数据框框 , 要求addTime时间新的靠前
         */
        private class AddTimeDescComparator : Comparator<LoginInfo> {
            override fun compare(o1: LoginInfo, o2: LoginInfo): Int {
                return Comparators.compare(o2.addTime, o1.addTime)
            }
        }

        /**
         * 数据框框 , 要求addTime时间新的靠前
         */
        private class AddTimeDescComparatorForUser : Comparator<LoginInfo> {
            override fun compare(o1: LoginInfo, o2: LoginInfo): Int {
                // Same ordering as AddTimeDescComparator; only addUserInfo uses it.
                return Comparators.compare(o2.addTime, o1.addTime)
            }
        }
    }
}
