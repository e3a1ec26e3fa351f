/*
 * Immutable audio item data: titles, ids, content type, VIP requirement and start position, all
 * with defaults.
 */
package audio

data class AudioItemInfo(
    val mainTitle: String = "",
    val subTitle: String = "",
    val albumId: String = "",
    val tvId: String = "",
    val cId: Int = 0,
    //内容类型
    val contentType: Int = 0,
    val needBuyVip: Boolean = false,
    val currentPosition: Long = 0L//起播位置
)
