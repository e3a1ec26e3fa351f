/*
 * Exposes home-screen operations through the HomeService interface. Tab selection and scrolling go
 * to the TabMenuManager singleton, audio playback state comes from AiAudioPlaybackState, and the
 * open methods start screens by Intent. Each launch is built on the application context and passed
 * through IntentLauncher, where a start hook may rewrite or cancel it. getShowingTab inspects the
 * live fragment tree of the main activity to report which home tab is on screen.
 */
package com.galrivan.iv.home.pub;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.galrivan.iv.home.main.RankListActivity;
import com.galrivan.iv.home.main.category.CategoryFilterActivity;
import com.galrivan.iv.home.main.channel_ip.ChannelIPActivity;
import com.galrivan.iv.home.main.new_movie.NewMovieActivity;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.module.TopMenuCompat;
import com.galrivan.iv.home.tab.AbsHomeTabFragment;
import com.galrivan.iv.home.tab.TabMenuManager;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.velreren.video.iv.home.audio.service.AiAudioPlaybackState;

import passport.web.WebViewLauncher;

import app.core.compat.ActivityStartHook;

import home.service.AudioPlayer;
import home.service.HomeService;

import homepage.HomePageFragment2;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import java.util.Collection;

@Keep
public class HomeServiceImp implements HomeService {
    private static final String TAG = "HomeServiceImp";

    @Override
    public Integer changeToHomeTab(int index) {
        return TabMenuManager.getInstance().selectMenu(index);
    }

    @Override
    public AudioPlayer getAudioPlayer() {
        return AiAudioPlaybackState.INSTANCE;
    }

    @Override
    public void updateTileStyle(Context context) {
    }

    @Override
    public String getShowingTab() {
        ActivityManagerService instance = ActivityManagerService.getInstance();
        ActivityInfo info = instance.getActivityInfoByTag("IVMainActivity");
        if (info == null) {
            Log.i(TAG, "getShowingTabCid: info is null");
            return null;
        }

        if (info.getStatus() != ActivityManagerService.ActivityStatus.RESUME) {
            Log.i(TAG, "getShowingTabCid: activity status is " + info.getStatus() + ",activity = " + info.getActivity());
            return null;
        }

        // The activity is cast without a check, so whatever is registered under that tag must be a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) info.getActivity();
        Collection<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches two levels: resumed HomePageFragment2 instances in the activity, then resumed
        // AbsHomeTabFragment children inside them. The first tab with a non-null top menu wins,
        // and tabs without one are skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomePageFragment2 && fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                HomePageFragment2 homePageFragment2 = (HomePageFragment2) fragment;
                Collection<Fragment> fragments1 = homePageFragment2.getChildFragmentManager().getFragments();
                for (Fragment fragment1 : fragments1) {
                    if (fragment1 instanceof AbsHomeTabFragment && fragment1.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        TopMenu topMenu = ((AbsHomeTabFragment) fragment1).getTopMenu();
                        if (topMenu != null) {
                            JSONObject e = new JSONObject();
                            try {
                                TopMenuCompat topMenuCompat = TopMenuCompat.fromTopMenu(topMenu);
                                e.put("cid", topMenuCompat.getCidString());
                                e.put("name", topMenuCompat.getPageTitle());
                                return e.toString();
                            } catch (Exception e1) {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void openChannelIP(int channelId) {
        // Built on the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // required for Android to start the activity.
        Intent intent = new Intent(QyContext.getAppContext(), ChannelIPActivity.class);
        intent.putExtra("channelId", channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startIntent(QyContext.getAppContext(), intent);
    }

    @Override
    public void openFreeCatlib(int channelId, String tag) {
        Intent intent = new Intent(QyContext.getAppContext(), CategoryFilterActivity.class);
        // This screen takes its channel under the key "chnId" and the tag name to preselect under
        // "defaultSelectedTagName", unlike the "channelId" key used by the other launchers.
        intent.putExtra("chnId", channelId);
        intent.putExtra("defaultSelectedTagName", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startIntent(QyContext.getAppContext(), intent);
    }

    @Override
    public void openNewVideo(int channelId) {
        Intent intent = new Intent(QyContext.getAppContext(), NewMovieActivity.class);
        intent.putExtra("channelId", channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startIntent(QyContext.getAppContext(), intent);
    }

    @Override
    public void openRankingList(int channelId) {
        Intent intent = new Intent(QyContext.getAppContext(), RankListActivity.class);
        intent.putExtra("channelId", channelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startIntent(QyContext.getAppContext(), intent);
    }

    @Override
    public void openWeb(String url, boolean hideTitle) {
        // The fixed null, false and true arguments are passed as they stand; only the URL and
        // hideTitle vary per call.
        WebViewLauncher.openH5PageWithOptions(QyContext.getAppContext(), url, null, false, true, hideTitle);
    }

    @Override
    public boolean scrollDown(int pageIndex) {
        return TabMenuManager.getInstance().scrollBy(pageIndex);
    }

    @Override
    public boolean scrollUp(int pageIndex) {
        return TabMenuManager.getInstance().scrollReverse(pageIndex);
    }

    /**
     * Single exit point for every activity start in this class, so the start hook sees each launch
     * before it reaches Context.startActivity.
     */
    public static class IntentLauncher {
        public static void startIntent(Context context, Intent intent) {
            // the hook may cancel the launch by returning null
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
