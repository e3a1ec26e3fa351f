/*
 * Search navigator that is also told when the query changes, receiving both the query and the raw
 * input.
 */
package app.search2;

public interface SearchEvents extends SearchNavigator {
    void onQueryChanged(String query, String rawContent);
}
