package app.fragment;

import androidx.fragment.app.Fragment;

import com.galrivan.iv.ivbase.CachedViewFragment;

import app.search2.SearchNavigator;
import app.search2.SearchPage;

/**
 * Base of the pages of the search screen. The search screen registers itself as the page's
 * observer; the page reaches it through {@link #getObserver()} to switch pages, change the query
 * or show a message.
 */
public abstract class FragmentObserverHost extends CachedViewFragment implements SearchNavigator {
    private SearchPage observer;

    /**
     * The search screen showing this page; null until it registers.
     */
    public SearchPage getObserver() {
        return observer;
    }

    @Override
    public void addPageListener(SearchPage pageListener) {
        this.observer = pageListener;
    }

    /**
     * A search for the text was made; pages that keep history or results react in
     * {@link #doSearched(String)}.
     */
    @Override
    public void openPage(String path) {
        doSearched(path);
    }

    /**
     * Asks the search screen to put the fragment in place of this page.
     */
    @Override
    public void showFragment(int id, Fragment fragment) {
        if (observer != null) {
            observer.replaceFragment(id, this, fragment);
        }
    }

    /**
     * Pages without a title bar ignore it.
     */
    @Override
    public void setTitle(String title) {
    }

    /**
     * Called when a search for the keyword was made.
     */
    public void doSearched(String keyword) {
    }
}
