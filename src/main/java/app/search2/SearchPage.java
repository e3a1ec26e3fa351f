package app.search2;

import androidx.fragment.app.Fragment;

/**
 * Registered through SearchNavigator.addPageListener; onQueryChanged matches the SearchEvents
 * signature.
 */
public interface SearchPage {
    void replaceFragment(int id, Fragment from, Fragment to);
    void onQueryChanged(String query, String rawContent);
    boolean isResultShown();
    void updateState(boolean empty, int mode);
    void showMessage(String message, int code);
    boolean onBackPressed();
    void onWindowFocusChanged(boolean focused);
    void setTab(int index);
    int getTabIndex();

    /**
     * Whether the suggestion rows sit under the page's title; without it they are drawn larger.
     * The search page shows its title, so this is true unless a page says otherwise.
     */
    default boolean shouldShowTitle() {
        return true;
    }
}
