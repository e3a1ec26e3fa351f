/*
 * Holds the stored login details for one account, with equality on every field and a hash on the
 * user id alone.
 */
package login

import java.util.Objects

data class PsdkLoginInfoBean(
    val userIconUrl: String = "",
    val userNickname: String = "",
    val userPhoneNum: String = "",
    val userVipLevel: String = "",
    val userId: String = "",
    var userToken: String = "",
    var addTime: Long = 0L,
    var expireTime: Long = 0L,
    var isUnderDelete: Boolean = false,
    var isChecked: Boolean = false,
) {
    /**
     * Two beans are equal only when all ten fields match and both are exactly this class.
     * Subclasses never compare equal, even with the same values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (PsdkLoginInfoBean::class.java != other?.javaClass) return false
        other as PsdkLoginInfoBean
        if (userIconUrl != other.userIconUrl) return false
        if (userNickname != other.userNickname) return false
        if (userPhoneNum != other.userPhoneNum) return false
        if (userVipLevel != other.userVipLevel) return false
        if (userId != other.userId) return false
        if (userToken != other.userToken) return false
        if (addTime != other.addTime) return false
        if (expireTime != other.expireTime) return false
        if (isUnderDelete != other.isUnderDelete) return false
        return isChecked == other.isChecked
    }

    // Only the user id takes part in the hash
    override fun hashCode(): Int = Objects.hashCode(userId)
}
