package app.filter;

/**
 * Decides whether it takes an item; true when it did (the item is then handled).
 */
public interface ItemFilter {
    boolean accepts(ListItem item);
}
