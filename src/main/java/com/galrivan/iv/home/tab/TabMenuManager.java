/*
 * Process-wide singleton that links the home page fragment (the host) to its tabs. It selects a
 * tab by channel id and forwards scroll commands to whichever tab is resumed. Scroll calls pass
 * through getCurrentScroller, then findResumedFragment, then the tab's TabScroller. setHost must
 * be called first; until then, and after the host's ON_DESTROY clears it, selectMenu returns null
 * and the scroll methods return false. The built-in menus table is a fallback that selectMenu uses
 * to match a tab by page title or rpage when the host's list has no tab with the requested id.
 */
package com.galrivan.iv.home.tab;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.module.TopMenuCompat;

import homepage.HomePageFragment2;

import java.util.HashMap;
import java.util.List;

/**
 * 统一管理一级菜单
 */
public class TabMenuManager {

    /**
     * Keyed by cid; filled once in the constructor and only read by selectMenu.
     */
    private final HashMap<Integer, TopMenu> menus;
    private HomePageFragment2 host;

    /**
     * One observer shared across hosts; on destroy it unregisters itself from that host and drops
     * the reference, so the singleton does not hold a destroyed fragment.
     */
    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                host = null;
            }
        }
    };

    /**
     * Null when there is no resumed AbsHomeTabFragment or when its createScroller returned null.
     */
    private AbsHomeTabFragment.TabScroller getCurrentScroller() {
        Fragment current = findResumedFragment();
        if (current instanceof AbsHomeTabFragment) {
            return ((AbsHomeTabFragment) current).getScroller();
        }
        return null;
    }

    /**
     * Scans the host's child fragments in list order and returns the first AbsHomeTabFragment in
     * RESUMED state; if several are resumed, the earliest one wins.
     */
    private Fragment findResumedFragment() {
        FragmentManager manager = host == null ? null : host.getChildFragmentManager();
        List<Fragment> fragments = manager == null ? null : manager.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof AbsHomeTabFragment && fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder{
        public static final TabMenuManager instance = new TabMenuManager();
    }

     public static TabMenuManager getInstance() {
        return InstanceHolder.instance;
     }

    /**
     * Each key is a cid that selectMenu can fall back on; the TopMenu's page title and rpage are
     * what get matched against the host's tabs.
     */
    private TabMenuManager(){
        menus = new HashMap<>();
        menus.put(-1, new TopMenu("1147", "推荐", "ivapp_home"));
        menus.put(1, new TopMenu("1159", "电影", "movie_page"));
        menus.put(2, new TopMenu("1149", "电视剧", "drama_page"));
        menus.put(6, new TopMenu("1160", "综艺", "variety_page"));
        menus.put(4, new TopMenu("1162", "动漫", "animation_page"));
        menus.put(15, new TopMenu("1161", "少儿", "child_page"));
        menus.put(3, new TopMenu("1237", "纪录片", "documentary_page"));
        menus.put(-4, new TopMenu("0", "短视频", "suike_page"));
        menus.put(-3, new TopMenu("0", "杜比全景声", "dolby_atmos_page"));
        menus.put(-2, new TopMenu("0", "云影院", "online_movie_page"));
    }

    /**
     * Returns null without a host, 1 after selecting a tab, and -1 otherwise. It matches first on
     * the cid string, then on the fallback menu's page title, then on its rpage; the first hit
     * wins. Example: cid 2, no host tab with cid "2", but a tab at index 3 whose page title equals
     * menus.get(2)'s title, so onTabSelected(3) runs and 1 is returned.
     */
    public Integer selectMenu(int cid) {
        // Local copy so that an ON_DESTROY clearing the field mid-call cannot null it out here.
        HomePageFragment2 host = this.host;
        if (host == null) {
            return null;
        }
        List<TopMenu> topMenus = host.getTopMenus();

        int index = -1;
        for (int i = 0; i < topMenus.size(); i++) {
            TopMenu t = topMenus.get(i);
            TopMenuCompat compat = TopMenuCompat.fromTopMenu(t);
            if (TextUtils.equals(compat.getCidString(), String.valueOf(cid))) {
                index = i;
                break;
            }
        }

        TopMenu targetMenu = menus.get(cid);
        // Past this check, index == -1 implies that targetMenu is non-null, so the two fallback
        // loops below can dereference it.
        if (targetMenu == null && index == -1) {
            return -1;
        }


        if (index == -1) {
            String targetTitle = targetMenu.getPageTitle();
            for (int i = 0; i < topMenus.size(); i++) {
                TopMenu t = topMenus.get(i);
                if (TextUtils.equals(t.getPageTitle(), targetTitle)) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            String targetTrPage = targetMenu.getRpage();
            for (int i = 0; i < topMenus.size(); i++) {
                TopMenu t = topMenus.get(i);
                if (TextUtils.equals(t.getRpage(), targetTrPage)) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            host.onTabSelected(index);
            return 1;
        }

        return -1;

    }
    /**
     * Moves the shared observer from the old host to the new one; passing the same host again does
     * nothing. The new host is dereferenced, so it must be non-null.
     */
    public void setHost(HomePageFragment2 host) {
        HomePageFragment2 old = this.host;
        if (old != host) {
            if (old != null) {
                old.getLifecycle().removeObserver(lifecycleObserver);
            }
            this.host = host;
            // Removing before adding keeps the observer registered at most once on this host.
            this.host.getLifecycle().removeObserver(lifecycleObserver);
            this.host.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Positive values scroll forward by that many pixels, -1 scrolls by one measured view height,
     * and -2 scrolls to the top. Zero and any other negative value return false. Example: -1 with
     * a view measured at 1200 calls scrollByPixels(1200).
     */
    public boolean scrollBy(int pixels) {
        if (pixels > 0) {
            return scrollByPixels(pixels);
        }
        if(pixels == -1) {
            AbsHomeTabFragment.TabScroller scroller = getCurrentScroller();
            View view = scroller == null ? null:scroller.getView();
            // -1 stands for no scroller or view, and 0 for an unmeasured view; both fail the
            // height > 0 check.
            int height = view == null ? -1 : view.getMeasuredHeight();
            if (height > 0) {
                return scrollByPixels(height);
            }
        } else if (pixels == -2) {
            AbsHomeTabFragment.TabScroller scroller = getCurrentScroller();
            if (scroller != null && scroller.scrollToTop()) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when no tab is resumed, the tab has no scroller, or the scroller declines.
     */
    public boolean scrollByPixels(int pixels) {
        AbsHomeTabFragment.TabScroller scroller = getCurrentScroller();
        return scroller != null && scroller.scrollBy(pixels);
    }

    /**
     * Backward counterpart of scrollBy: positive values are negated and -1 scrolls back one
     * measured height. There is no scroll-to-top case; anything else returns false. Example: 300
     * calls scrollByPixels(-300).
     */
    public boolean scrollReverse(int pixels) {
        if (pixels > 0) {
            return scrollByPixels(-pixels);
        }
        if (pixels == -1) {
            AbsHomeTabFragment.TabScroller scroller = getCurrentScroller();
            View view = scroller == null ? null:scroller.getView();
            int height = view == null ? -1 : view.getMeasuredHeight();
            if (height > 0) {
                return scrollByPixels(-height);
            }
        }
        return false;
    }

}
