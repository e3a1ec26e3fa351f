/*
 * Operations a search host offers its pages: registering a page listener, opening a path, showing
 * a fragment under an id, and setting the title.
 */
package app.search2;

import androidx.fragment.app.Fragment;

public interface SearchNavigator {
    void addPageListener(SearchPage pageListener);
    void openPage(String path);
    void showFragment(int id, Fragment fragment);
    void setTitle(String title);
}
