/*
 * Forwards ad-related log lines to Logger2 under the fixed category "CUPID_AD". log and logMessage
 * drop the record when the tag or the text is empty, while logAll checks only the tag and joins
 * its pieces.
 */
package app.ad

import android.text.TextUtils
import app.logging.Logger2

/**
 * 说明：   广告打点工具类
 */
object CupidAdLogger {

    fun log(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            Logger2.record("CUPID_AD", TAG, arg)
        }
    }

    fun logAll(TAG: String, vararg args: String?) {
        if (!TextUtils.isEmpty(TAG)) {
            Logger2.record("CUPID_AD", TAG, concat(*args))
        }
    }

    fun logMessage(TAG: String, arg: String) {
        if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(arg)) {
            Logger2.record("CUPID_AD", TAG, arg)
        }
    }

    /**
     * Null pieces are appended as "null", so ("a", null, "b") gives "anullb".
     */
    private fun concat(vararg lists: String?): String {
        val sb = StringBuffer()
        for (i in lists) {
            sb.append(i)
        }
        return sb.toString()
    }
}
