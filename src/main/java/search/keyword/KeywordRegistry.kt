package search.keyword

// 关键词注册表
object KeywordRegistry {
    /**
     * The registry itself, for Java callers that reach it as a static field.
     */
    @JvmField
    val instance: KeywordRegistry = this

    // 关键词文本到 SearchWordParams 的映射表
    val wordMap: MutableMap<String, SearchWordParams> = HashMap()

    // 建议词表
    val suggestWordMap: MutableMap<String, SearchWordParams> = HashMap()

    // 查找方法：优先查询建议词表，找不到再查询静态词表，最后返回一个默认对象
    fun find(key: String): SearchWordParams {
        // Suggestion words take priority over static words. Both are looked up by the trimmed key,
        // but an unknown key keeps its untrimmed text.
        var result = suggestWordMap[key.trim()]
        if (result == null) {
            result = wordMap[key.trim()]
        }
        if (result == null) {
            result = SearchWordParams(key, "")
        }
        return result
    }
}
