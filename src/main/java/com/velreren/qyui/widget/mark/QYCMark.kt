/*
 * Holds the data for one mark: its type, text, optional style and callback. It also carries a
 * subtitle and an extra that only the secondary constructors can set. Width and height are dp
 * values, and BitmapMarkView applies them only when both are positive.
 */
package com.velreren.qyui.widget.mark

class QYCMark(
    val markType: Int = 1,
    val text: String?,
    var info: MarkStyle? = null,
    val callback: ((QYCMark) -> Unit)? = null
) {

    var subtitle: String? = null
        private set

    var extra: String? = null
        private set

    var width: Int = 0

    var height: Int = 0

    constructor(
        markType: Int,
        text: String?,
        subtitle: String?,
        info: MarkStyle?,
        callback: ((QYCMark) -> Unit)?
    ) : this(
        markType, text,
        info, callback
    ) {
        this.subtitle = subtitle
    }

    constructor(
        markType: Int,
        text: String?,
        subtitle: String?,
        extra: String?,
        info: MarkStyle?,
        callback: ((QYCMark) -> Unit)?
    ) : this(
        markType, text,
        info, callback
    ) {
        this.subtitle = subtitle
        this.extra = extra
    }

    /**
     * Equality and hashCode use only markType, text and subtitle, so marks that differ only in
     * style, extra, size or callback compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as QYCMark
        if (markType != other.markType) return false
        if (text != other.text) return false
        if (subtitle != other.subtitle) return false
        return true
    }

    override fun hashCode(): Int {
        var result = markType
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }

    companion object
}
