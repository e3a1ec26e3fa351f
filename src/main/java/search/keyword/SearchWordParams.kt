package search.keyword

// 搜索关键词参数
data class SearchWordParams(
    val keyword: String,     // 关键词文本
    val strSuggestInfo: String      // 建议信息
) {
    /**
     * The suggestion info sent with a search for this keyword (strSuggestInfo).
     */
    fun getSuggestInfo(): String = strSuggestInfo

    /**
     * This empty companion lets code declare extensions on SearchWordParams.Companion.
     */
    companion object
}
