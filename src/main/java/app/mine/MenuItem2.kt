package app.mine

/**
 * One entry of the personal page's menu: its title, its icon resource and its type, which is also
 * the id the tab listener receives. Entries without a title are shown in the menu only and get no
 * pager page.
 */
class MenuItem2(val title: String?, val iconRes: Int?, val type: Int) {
    /** Same as type. */
    val id: Int
        get() = type
}
