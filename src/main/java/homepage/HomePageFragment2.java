/*
 * A home page fragment that links the fragment lifecycle to two singletons. It registers as host
 * with TabMenuManager on create and again on every start, and listens to ItemStyleLoader from
 * onCreate until onDestroy. A style change that arrives while resumed asks the hosting activity to
 * refresh its style. getTopMenus returns null, so callers must handle null.
 */
package homepage;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.tab.TabMenuManager;
import com.galrivan.iv.ivbase.CachedViewFragment;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.velreren.video.iv.home.uikit.style.ItemStyleLoader;

import iv.home.cards.CardRegistry;

import java.util.List;

@ActivityManagerService.ActivityTag(tag = "HomePageFragmentAbs")
public class HomePageFragment2 extends CachedViewFragment implements ItemStyleLoader.ItemStyleListener {
    private CardRegistry presenter;

    public List<TopMenu> getTopMenus() {
        return null;
    }
    public void onRefresh() {

    }

    public void onPageScrolled(String pageName, float from, float to) {}

    public void onTabSelected(int index) {
    }

    public void onContentInsetsChanged(Rect inset) {
    }
    @Override
    public void onItemStyleChanged() {
        Log.i("HomePageFragmentAbs", "onStyleChanged: ");
        // Style changes that arrive while the fragment is not resumed are dropped, not queued, so
        // a paused fragment never asks for a refresh.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            FragmentActivity activity = getActivity();
            // getActivity is null once the fragment is detached, and instanceof is false for null,
            // so this one check covers both that case and an activity without the interface.
            if (activity instanceof StyleRefreshable) {
                ((StyleRefreshable) activity).refreshStyle();
            }
        }
    }

    /**
     * Implemented by the hosting activity to receive style refresh requests from
     * onItemStyleChanged.
     */
    public interface StyleRefreshable {
        void refreshStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabMenuManager.getInstance().setHost(this);
        ItemStyleLoader.getInstance().addListener(this);
        Log.i("HomePageFragmentAbs", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("HomePageFragmentAbs", "onDestroy: ");
        // Removes the listener added in onCreate so the singleton loader stops calling back into
        // this destroyed fragment.
        ItemStyleLoader.getInstance().removeListener(this);
        // Clears the presenter once and drops the reference; the null check makes a second destroy
        // or an unset presenter a no-op.
        if (presenter != null) {
            presenter.clearAll();
            presenter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the registration from onCreate on each start, so the manager points at this
        // fragment again whenever it restarts.
        TabMenuManager.getInstance().setHost(this);
    }
}
