/*
 * Holds a second-verification response built by VerifyManager. equals and hashCode use only uid,
 * uidEnc and phone, so beans that differ only in title, tips, auth list or reason compare equal.
 * Null fields hash as 0.
 */
package verify

class SecondVerifyBean(
    val uid: String?,
    val uidEnc: String?,
    val phone: String?
) {

    var title: String = ""

    var tip: String = ""

    var thirdLoginTip: String = ""

    var authList: ArrayList<VerifyType>? = null

    /**
     * Stays -1 unless it is set from the response's reason field.
     */
    var reason = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondVerifyBean) return false

        if (uid != other.uid) return false
        if (uidEnc != other.uidEnc) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (uidEnc?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsdkLoginSecondVerifyBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
    }
}
