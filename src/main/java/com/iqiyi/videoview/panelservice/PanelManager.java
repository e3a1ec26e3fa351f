package com.iqiyi.videoview.panelservice;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.videoview.panelservice.albumdetail.RightPanelAlbumDetailPresenter;
import com.iqiyi.videoview.panelservice.qiguan.RightPanelQiGuanPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewConfig;

import app.log4.PlayerLog;
import app.rightpanel.RightPanelPresenterImpl;
import player.control.ControlPanelListener;
import player.onlyyou.OnlyYouPanelPresenter;

/**
 * Shows the player's right-side panels in the view it is attached to, one at a time, by panel
 * type: 5 the settings panel, 14 "only you" (follow one star), 19-21 the QiGuan recognition panels
 * (entrance, person, music), 23 the album detail. A panel is built on first use and kept until release(). Types without a
 * panel here are ignored.
 */
public class PanelManager {

    private static final String TAG = "{PanelManager}";

    public static final int TYPE_SETTINGS = 5;
    public static final int TYPE_ONLY_YOU = 14;
    public static final int TYPE_QIGUAN_RESULT = 19;
    public static final int TYPE_QIGUAN_PERSON = 20;
    public static final int TYPE_QIGUAN_MUSIC = 21;
    public static final int TYPE_ALBUM_DETAIL = 23;

    /**
     * Set by a panel that hides itself to open the recognition panel next, so the hide is not
     * taken as the user leaving the panels; cleared when the next panel is shown.
     */
    public boolean recogPanelPending;

    private final Activity activity;
    private final IVideoPlayerModel videoPlayerModel;
    private final ControlPanelListener controlPanelListener;
    private final SparseArray<IPanel> panels = new SparseArray<>();
    private ViewGroup parent;
    private ViewGroup container;
    private VideoViewConfig config;
    private IPanel currentPanel;
    private int currentType = -1;

    public PanelManager(Activity activity, IVideoPlayerModel videoPlayerModel, ControlPanelListener listener) {
        this.activity = activity;
        this.videoPlayerModel = videoPlayerModel;
        this.controlPanelListener = listener;
    }

    /**
     * The view the panels are shown over. The panels get a container of their own on top of it,
     * added on first use, since a panel may clear its container when it hides.
     */
    public void attach(ViewGroup parent) {
        this.parent = parent;
    }

    private ViewGroup obtainContainer() {
        if (container == null && parent != null) {
            FrameLayout host = new FrameLayout(parent.getContext());
            parent.addView(host, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container = host;
        }
        return container;
    }

    public void setConfig(VideoViewConfig config) {
        this.config = config;
    }

    /**
     * Hides the panel on screen and shows the one of that type, building it on first use.
     * animate is passed on when the panel hides again.
     */
    public void showPanel(int type, boolean animate) {
        if (currentPanel != null && currentType != type) {
            currentPanel.hidePanel();
        }
        IPanel panel = panels.get(type);
        if (panel == null) {
            panel = createPanel(type);
            if (panel == null) {
                PlayerLog.debugArgs("PLAY_UI", TAG, " no panel for type ", type);
                currentPanel = null;
                currentType = -1;
                return;
            }
            panel.setManager(this);
            panels.put(type, panel);
            if (panel instanceof BasePanel) {
                ((BasePanel<?>) panel).initPanel();
            }
        }
        recogPanelPending = false;
        currentPanel = panel;
        currentType = type;
        panel.updatePanel();
    }

    private IPanel createPanel(int type) {
        ViewGroup container = obtainContainer();
        if (activity == null || container == null) {
            return null;
        }
        switch (type) {
            case TYPE_SETTINGS:
                return new RightPanelPresenterImpl(activity, videoPlayerModel, container, controlPanelListener);
            case TYPE_ONLY_YOU:
                return new OnlyYouPanelPresenter(activity, container, controlPanelListener, videoPlayerModel);
            case TYPE_QIGUAN_RESULT:
            case TYPE_QIGUAN_PERSON:
            case TYPE_QIGUAN_MUSIC:
                return new RightPanelQiGuanPresenter(activity, videoPlayerModel, container, this, type);
            case TYPE_ALBUM_DETAIL:
                return new RightPanelAlbumDetailPresenter(activity, videoPlayerModel, container, this);
            default:
                return null;
        }
    }

    /** True while a panel is on screen. */
    public boolean isShowing() {
        return currentPanel != null;
    }

    /** Hides the panel on screen, if any. */
    public void hidePanel(boolean animate) {
        IPanel panel = currentPanel;
        currentPanel = null;
        currentType = -1;
        if (panel != null) {
            panel.hidePanel();
        }
    }

    public void hideCurrentPanel(boolean animate) {
        hidePanel(animate);
    }

    public void hide(boolean animate) {
        hidePanel(animate);
    }

    /** Hides the panel on screen at once, without animation. */
    public void dismiss() {
        hidePanel(false);
    }

    /**
     * Takes a panel's view out of the container and forgets the panel of that type, so it is
     * built afresh next time.
     */
    public void removePanelView(View view, boolean animate, int type) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (type == currentType) {
            currentPanel = null;
            currentType = -1;
        }
        panels.remove(type);
    }

    /** The activity came back: every built panel hears it. */
    public void resume() {
        for (int i = 0; i < panels.size(); i++) {
            panels.valueAt(i).onActivityResume();
        }
    }

    /** The activity is finishing: every built panel hears it. */
    public void finish() {
        for (int i = 0; i < panels.size(); i++) {
            panels.valueAt(i).onActivityFinish();
        }
    }

    /** Hides and drops every panel and their container; attach() starts over. */
    public void release() {
        hidePanel(false);
        finish();
        panels.clear();
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        parent = null;
    }
}
