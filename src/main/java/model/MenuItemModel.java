package model;

/**
 * One item of a web page's title bar menu, as the page set it with SHOW_MENU: what it shows
 * (text, an icon url or a named vector icon) and what a tap does (action, link).
 */
public class MenuItemModel {

    /** The item's position in the page's "menus" array, or "share" for the share item. */
    public String menuIndex = "";

    /** "ACTION_SHARE" or "ACTION_LINK". */
    public String action = "";

    public String text = "";

    public String iconUrl = "";

    /** Name of a drawable of the app, used when there is no icon url. */
    public String vectorIcon = "";

    public String link = "";
}
