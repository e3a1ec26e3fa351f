/*
 * Value type for one option in the auth list, pairing a type number with its label. equals and
 * hashCode use both fields, treat matching nulls as equal and hash nulls as 0.
 */
package verify

class VerifyType(
    val type: Int?,
    val label: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyType) return false

        if (type != other.type) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VerifyType(type=$type, label=$label)"
    }
}
