package cache.history

/**
 * The activitiesData table: page and activity events that StatsUploader sends with the secondary
 * upload.
 */
class SecondaryEventDao private constructor() : UrlCacheTable() {

    override val tableName: String = "activitiesData"

    companion object {
        @JvmStatic
        val instance: SecondaryEventDao by lazy { SecondaryEventDao() }
    }
}
