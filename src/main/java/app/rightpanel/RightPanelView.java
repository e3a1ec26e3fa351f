/*
 * PanelView that builds and tears down the right-panel component inside a given container. The
 * presenter must be bound through setPresenter before initView. initView picks a context and
 * creates or reuses the component from the presenter. updateView refreshes the component, and
 * hideView releases it and clears the container.
 */
package app.rightpanel;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.PanelView;

import java.lang.ref.WeakReference;

import app.playerutil.PlayerContextUtils;
import evvivel.EvviVelBaseComponent;
import app.logging.Logger2;

import org.velreren.context.QyContext;

public class RightPanelView implements PanelView {

    /**
     * Weak, so the view does not keep a finished activity alive; hideView sets it to null.
     */
    private WeakReference<Activity> activityRef;

    private ViewGroup container;

    private EvviVelBaseComponent rightPanel;

    private RightPanelPresenter presenter;

    public RightPanelView(Activity activity, ViewGroup container) {
        activityRef = new WeakReference<>(activity);
        this.container = container;
        // Only the width is forced to fill the parent; a container without layout params is left
        // unchanged.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.container.setLayoutParams(lp);
        }

    }

    protected EvviVelBaseComponent createRightPanel(RightPanelPresenter presenter, Context context, ViewGroup container) {
        EvviVelBaseComponent lightPanelPresenter = presenter.getEvviVelComponent();
        // Reuses the component stored in the presenter's config. A new component is stored back
        // only if the presenter already has a config to hold it.
        if (lightPanelPresenter == null) {
            lightPanelPresenter = new EvviVelBaseComponent(context, container);
            presenter.setOptionMoreComponent(lightPanelPresenter);
        }
        lightPanelPresenter.setPlayer(presenter);
        lightPanelPresenter.init(presenter.getLandscapeOptionMoreConfig());
        return lightPanelPresenter;
    }

    public void bindPresenter(RightPanelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        if (rightPanel != null) {
            rightPanel.release();
        }
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        activityRef = null;
    }

    @Override
    public void initView() {
        // Falls back to the application context when the activity has been collected or hideView
        // has already run.
        Context context = !(activityRef == null || activityRef.get() == null) ? activityRef.get()
                : QyContext.getAppContext();
        Context mContext = PlayerContextUtils.getPlayerContext(context);

        if (presenter == null) {
            Logger2.info("RightPanelSettingView", "must set Presenter firstly");
            return;
        }

        rightPanel = createRightPanel(presenter, mContext, container);
    }

    @Override
    public void onActivityFinish() {
        hideView();
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException for anything that is not a RightPanelPresenter.
        bindPresenter((RightPanelPresenter) presenter);
    }

    @Override
    public void updateView() {
        // Requires initView to have created the component; before that, rightPanel is null.
        rightPanel.refresh();
    }
}
