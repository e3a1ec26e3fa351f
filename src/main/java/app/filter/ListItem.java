package app.filter;

/**
 * An item handed to an {@link ItemFilter} (a click on a view of a web page, for one).
 */
public interface ListItem {
}
