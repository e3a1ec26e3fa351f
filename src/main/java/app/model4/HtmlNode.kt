/*
 * ContentNode built from an html string; content may later differ from html.
 */
package app.model4

class HtmlNode(
    val html: String,
    cacheable: Boolean,
    key: String?,
    headers: Map<String, String>?,
    inline: Boolean,
    extra: Any?
) : ContentNode(html, key, headers, cacheable, inline, extra)
