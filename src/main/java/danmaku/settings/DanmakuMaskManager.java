/*
 * Keeps one danmaku settings manager per activity, or per anchor view when no activity is found,
 * and lets player code show or hide its settings panels. obtain looks for a manager first in the
 * anchor view's tag, then in a static weak map, and creates and registers one if neither holds it.
 * The manager finds the settings container in the anchor's view tree only when it is first needed,
 * and builds the main panel on the first showPanel call. A player listener set through setListener
 * feeds isMaskEnabled and getPresenter, which the panel calls back into.
 */
package danmaku.settings;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.BaseVideoPlayerModel;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.startup.ActivityUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import video.player.Player;

public class DanmakuMaskManager {

    /**
     * Maps activities and anchor views to their manager.
     */
    private static final WeakHashMap<Object, Reference<DanmakuMaskManager>> maskManagers = new WeakHashMap<>();

    protected ViewGroup container;
    protected SettingPanel panel;
    protected SettingPanel secondaryPanel;
    private View anchorView;
    private DanmakuPlayerDefaultListener listener;

    /**
     * Searches for the container in this order: the anchor's root view, then the activity decor
     * view, then the anchor itself. A null lookup result is not kept as found, so a later call
     * searches again. Needs anchorView, which obtain sets.
     */
    private ViewGroup ensureContainer() {
        if (container == null) {
            View view = anchorView.getRootView();
            if (view == null) {
                Activity activity = ActivityUtils.getActivity(anchorView);
                if (activity != null) {
                    view = activity.getWindow().getDecorView();
                }
            }
            if (view == null) view = anchorView;
            container = view.findViewById(ViewIds.danmaku_setting_container);
        }
        return container;
    }

    @NonNull
    public static DanmakuMaskManager obtain(@NonNull ViewGroup anchorView) {
        // A manager already stored in this view's tag, under the container id, is returned without
        // touching the map.
        Object managerObj = anchorView.getTag(ViewIds.danmaku_setting_container);
        if (managerObj instanceof DanmakuMaskManager) {
            return (DanmakuMaskManager) managerObj;
        }
        Activity activity = ActivityUtils.getActivity(anchorView);
        DanmakuMaskManager manager;
        // With an activity, views in the same activity share a manager; without one, only the
        // anchor view key is checked.
        if (activity != null) {
            Reference<DanmakuMaskManager> reference = maskManagers.get(activity);
            manager = reference != null ? reference.get() : null;
            if (manager != null) {
                anchorView.setTag(ViewIds.danmaku_setting_container, manager);
                return manager;
            }
        } else {
            Reference<DanmakuMaskManager> reference = maskManagers.get(anchorView);
            manager = reference != null ? reference.get() : null;
            if (manager != null) {
                anchorView.setTag(ViewIds.danmaku_setting_container, manager);
                return manager;
            }
        }
        manager = new DanmakuMaskManager();
        manager.anchorView = anchorView;
        WeakReference<DanmakuMaskManager> ref = new WeakReference<>(manager);
        // A new manager is stored under both keys, so a later anchor in the same activity finds it
        // through the activity, and an anchor without an activity finds it through itself.
        if (activity != null) maskManagers.put(activity, ref);
        maskManagers.put(anchorView, ref);
        anchorView.setTag(ViewIds.danmaku_setting_container, manager);

        return manager;
    }

    /**
     * True only when the personal mask setting is positive, the chain listener, danmaku, host
     * player resolves, and the player reports isBuffering; any null link gives false. Each call
     * writes one log line.
     */
    public boolean isMaskEnabled() {
        int mode = DanmakuService.getInstance().getPersonalMaskSetting();
        boolean hasMask;
        String msg;
        if (mode > 0) {
            DanmakuPlayerDefaultListener l = listener;
            IDanmaku danmaku = l == null ? null : l.getDanmaku();
            Player player = danmaku == null ? null : danmaku.getHost();
            hasMask = player != null && player.isBuffering();
            msg = "enablePersonalMaskSetting: hasMask=" + hasMask
                    + ", listener=" + listener
                    + ",danmaku=" + danmaku
                    + ",player=" + player;
        } else {
            hasMask = false;
            msg = "enablePersonalMaskSetting: ";
        }
        Log.i("DanmakuMaskManager", msg);
        return hasMask;
    }

    @Nullable
    public IVideoPlayerContract.Presenter getPresenter() {
        // Returns the presenter only when the listener is a BaseVideoPlayerModel; any other
        // listener, or none, gives null.
        return (listener instanceof BaseVideoPlayerModel) ? ((BaseVideoPlayerModel) listener).mPresenter : null;
    }

    public void hidePanels() {
        SettingPanel secondPanel = secondaryPanel;
        if (panel != null) panel.hide();
        if (secondPanel != null) secondPanel.hide();
    }

    public void setListener(DanmakuPlayerDefaultListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the panel on first use, which inflates it into the container. The secondary panel is
     * hidden first so that only the main panel is shown.
     */
    public void showPanel() {
        if (panel == null) {
            panel = new DanmakuSettingView(ensureContainer(), this);
        }
        if (secondaryPanel != null) {
            secondaryPanel.hide();
        }
        panel.show();
    }

}
