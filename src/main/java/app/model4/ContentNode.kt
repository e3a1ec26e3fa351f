/*
 * Result holding replaceable content text and an inline flag over AbstractResult's fields.
 */
package app.model4

open class ContentNode(
    content: String,
    key: String?,
    headers: Map<String, String>?,
    cacheable: Boolean,
    val inline: Boolean,
    extra: Any?
) : AbstractResult(key, headers, cacheable, extra) {
    var content = content
}
