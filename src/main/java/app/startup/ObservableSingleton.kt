package app.startup

import androidx.lifecycle.MutableLiveData
import user.info.UserInfo2

/**
 * The app-wide login user info as live data: login and logout post the current user (null when
 * logged out) and screens observe it. The named fields are the same live data, for the callers
 * that reach it through them.
 */
object ObservableSingleton : MutableLiveData<UserInfo2?>() {
    @JvmField
    val instance: MutableLiveData<UserInfo2?> = this

    @JvmField
    val userInfo: MutableLiveData<UserInfo2?> = this

    @JvmField
    val userInfoLiveData: MutableLiveData<UserInfo2?> = this

    @JvmField
    val userInfoData: MutableLiveData<UserInfo2?> = this
}
