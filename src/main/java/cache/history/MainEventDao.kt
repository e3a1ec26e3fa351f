package cache.history

/**
 * The analyticsData table: events that StatsUploader sends with the main upload.
 */
class MainEventDao private constructor() : UrlCacheTable() {

    override val tableName: String = "analyticsData"

    companion object {
        @JvmStatic
        val instance: MainEventDao by lazy { MainEventDao() }
    }
}
