/*
 * Registers the menu strategies when constructed. On dispatch it logs the reported channel, block
 * and rseat and copies the params' page text into the view's content description. It can be
 * reached as a lazily created holder singleton and through service registration at path "." with
 * priority -1.
 */
package app.caldano;

import android.util.Log;
import android.view.View;

import app.tracking.TrackParams;
import app.tracking.TrackReporter;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import viewmapping.DispatchStrategy;

@ServiceRegistration(priority = -1, value = ".")
public class VGuiManager extends TrackReporter {
    /**
     * The holder class delays construction, and the strategy list it builds, until getInstance is
     * first called; JVM class initialisation runs it once.
     */
    private static class InstanceHolder {
        public static final VGuiManager INSTANCE = new VGuiManager();
    }

    public static VGuiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each construction builds a fresh set of strategies, and matches rewrites labels inside them,
     * so separately constructed managers do not share those labels.
     */
    public VGuiManager() {
        addStrategy(new HomeMenuItems());
        addStrategy(new HomeTabMenuItems());
        addStrategy(new PrivacyMenuItems());
        addStrategy(new RankMenuItems());
        addStrategy(new TopRankMenuItems());
        addStrategy(new IndexedMenuItems());
        addStrategy(new IndexedMenuItemsTwo());
        addStrategy(new SearchMenuItems());
        addStrategy(new HistoryCollectMenuItems());
        addStrategy(new UserCenterMenuItems());
        addStrategy(new PlayerMenuItems());
        addStrategy(new BarrageMenuItems());
        addStrategy(new LogonMenuItems());
    }

    /**
     * Adds a strategy to the chain; strategies added later are tried first.
     */
    protected final void addStrategy(DispatchStrategy strategy) {
        append(strategy);
    }

    @Override
    protected boolean onDispatch(View view, TrackParams args) {
        String msg = "pid=" + args.channel
                + ",bid=" + args.block
                + ",id=" + args.rseat
                + ",did=" + args.rseat;
        Log.i("A02VGUIManager", "onDispatch: " + msg + "\n" + args.getPage());
        // Replaces the view's content description with the params' page text before reporting the
        // dispatch as accepted.
        view.setContentDescription(args.getPage());
        return true;
    }
}
