/*
 * Refreshes the current session again and again while the passport login response is marked
 * degraded, up to ten refreshes. scheduleRetry posts a delayed job, and the job refreshes and then
 * calls scheduleRetry again. The count and the scheduled flag live in the companion, so every
 * instance shares them.
 */
package app.user

import app.account.AccountLog
import app.account.JobUtils
import passport.sdk.PassportSdk

class PbRetryCommand {

    fun scheduleRetry() {
        // Example: with retryCount at 9, a job is posted, which raises the count to 10 and
        // refreshes, and the next call stops here.
        if (retryCount >= 10) {
            AccountLog.log("PbRetryCommand: ", "retry time is >= MAX_RETRY_TIME, so return")
            return
        }
        if (!isUserDegraded()) {
            AccountLog.log("PbRetryCommand: ", "current user is not degrade, so return")
            return
        }
        retryScheduled = true
        JobUtils.postDelayedJob(Runnable {
            if (!isUserDegraded()) {
                retryScheduled = false
                AccountLog.log("PbRetryCommand: ", "current user is not degrade inner, so return")
                return@Runnable
            }
            retryCount++
            AccountLog.log("PbRetryCommand: ", "retry time is : $retryCount")
            LoginManager.getInstance().refreshCurrentSession()
            scheduleRetry()
        }, 300000L)
    }

    companion object RetryDegradeHelper {
        private var retryScheduled = false
        var retryCount = 0

        fun canRetry(): Boolean {
            return if (isRetryScheduled) false else (retryCount >= 10) != true && isUserDegraded()
        }

        val isRetryScheduled: Boolean
            get() = retryScheduled

        private fun isUserDegraded(): Boolean {
            return PassportSdk.getUserInfo()?.getLoginResponse()?.isDegrade ?: false
        }
    }
}
