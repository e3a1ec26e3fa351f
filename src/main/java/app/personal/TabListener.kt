package app.personal

/**
 * A personal page with tabs (history, favourites, reservations, settings). It tells which tab is
 * shown, and is told when the user picks one; tabs 1 and 2 are actions (log in or out, buy VIP)
 * rather than pages.
 */
interface TabListener {
    /**
     * The tab type shown, or null when none is.
     */
    val selectedTab: Int?

    fun onTabSelected(tab: Int)
}
