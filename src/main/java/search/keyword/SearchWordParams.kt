package search.keyword

// 搜索关键词参数
data class SearchWordParams(
    val keyword: String,     // 关键词文本
    val strSuggestInfo: String      // 建议信息
) {
    /**
     * This empty companion lets code declare extensions on SearchWordParams.Companion.
     */
    companion object
}
