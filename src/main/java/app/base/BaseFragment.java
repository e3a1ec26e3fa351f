package app.base;

import androidx.annotation.Nullable;

import com.galrivan.iv.ivbase.CachedViewFragment;

import app.personal.TabListener;
import app.personal.VisibilityListener;

/**
 * A tab page of the personal screen (history 3, favourites 4, settings 5, reservations 6). It
 * keeps the page type and the screen's tab listener, tells subclasses when the tab is hidden or
 * shown, and remembers a reload asked for while the page was not showing, so the page can reload
 * when it resumes.
 */
public abstract class BaseFragment extends CachedViewFragment implements VisibilityListener {

    private final int type;
    @Nullable
    private TabListener tabListener;
    private final RefreshState stateHolder = new RefreshState();
    private boolean tabVisible;

    protected BaseFragment(int type) {
        this.type = type;
    }

    /**
     * The page type, the tab type of the personal screen.
     */
    public int getType() {
        return type;
    }

    @Nullable
    public TabListener getTabListener() {
        return tabListener;
    }

    public void setTabListener(@Nullable TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * The pending reload; its flag is set by refresh while the page is not showing, and the page
     * clears it when it reloads on resume.
     */
    public RefreshState getStateHolder() {
        return stateHolder;
    }

    /**
     * Called when the tab is hidden (true) or shown again (false). Calls setUserVisible with the
     * opposite.
     */
    public void onTabHiddenChanged(boolean hidden) {
        setUserVisible(!hidden);
    }

    /**
     * Called when the tab becomes visible to the user or stops being visible.
     */
    public void setUserVisible(boolean visible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateTabVisible(!hidden);
    }

    /**
     * The pager shows the current page's menu and hides the others'; that is when a tab turns
     * visible or hidden.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        updateTabVisible(menuVisible);
    }

    private void updateTabVisible(boolean visible) {
        if (tabVisible != visible) {
            tabVisible = visible;
            onTabHiddenChanged(!visible);
        }
    }

    /**
     * A page that is showing (or asked to reload at once) goes through a hide and show, which
     * makes it reload; any other page reloads when it next resumes.
     */
    @Override
    public void refresh(boolean immediate) {
        if (immediate || isResumed()) {
            stateHolder.flag = false;
            onTabHiddenChanged(true);
            onTabHiddenChanged(false);
        } else {
            stateHolder.flag = true;
        }
    }

    /**
     * Whether a reload is pending.
     */
    public static final class RefreshState {
        public boolean flag;
    }
}
