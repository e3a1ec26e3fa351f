package app.statistics.model

/**
 * One statistics event waiting in the local database to be uploaded: the config it was built for
 * (remote), the URL to send it to, the query fragment to append (urlAppend, such as "vid=..."),
 * and the event itself as JSON (info). The id is the row id; 0 for a record not stored yet.
 */
class CacheRecord(
    val id: Int,
    val remote: String,
    val url: String,
    val urlAppend: String,
    val info: String
) {

    /** A new record, before it has a row id. */
    constructor(remote: String, url: String, urlAppend: String, info: String) :
            this(0, remote, url, urlAppend, info)

    /** The query parameters sent with the upload: the record's URL fragment. */
    val params: String
        get() = urlAppend

    /** The record as it appears in an upload body: its JSON. */
    fun toLogString(): String = info

    override fun toString(): String = "CacheRecord(id=$id, remote=$remote, url=$url, urlAppend=$urlAppend)"
}
