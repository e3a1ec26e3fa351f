/*
 * Contract for items that expose a name string and a getPic string.
 */
package content.model;

public interface ContentItem {
    String getName();
    String getPic();
}
