/*
 * Builds and drives the playback-speed option panel. initView inflates the layout into the
 * container, binds the five options (75 to 200) as click targets and marks the current speed.
 * hideView empties the container and drops the root view and the activity reference. A click maps
 * the tapped option to a speed, reports it, hides the panel, applies the speed, refreshes the
 * marks and notifies the control listener. The presenter must be set before initView or any click,
 * since both read it without a null check.
 */
package player.speed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelView;

import java.lang.ref.WeakReference;

import app.playerutil.PlayerContextUtils;

import org.velreren.context.QyContext;

import player.control.ControlPanelListener;

public class SpeedPanelView implements PanelView, View.OnClickListener {
    /**
     * A weak reference does not keep the activity alive; hideView clears it, after which initView
     * inflates with the application context instead.
     */
    private WeakReference<Activity> activityRef;
    private SpeedPanelContract presenter;
    private View rootView;
    private LinearLayout speedLayout;
    private TextView speed75View;
    private TextView speed100View;
    private TextView speed125View;
    private TextView speed150View;
    private TextView speed200View;
    private ViewGroup container;
    private ControlPanelListener speedListener;

    public SpeedPanelView(Activity activity, ViewGroup container, ControlPanelListener l) {
        activityRef = new WeakReference<>(activity);
        this.container = container;
        speedListener = l;
    }

    private void bindViews() {
        // Each id must be present in the inflated layout, because every lookup result is used at
        // once without a null check.
        speedLayout = (LinearLayout) rootView.findViewById(ViewIds.speedOptions);
        speed75View = (TextView) speedLayout.findViewById(ViewIds.speed75);
        speed75View.setOnClickListener(this);
        speed100View = (TextView) speedLayout.findViewById(ViewIds.speed100);
        speed100View.setOnClickListener(this);
        speed125View = (TextView) speedLayout.findViewById(ViewIds.speed125);
        speed125View.setOnClickListener(this);
        speed150View = (TextView) speedLayout.findViewById(ViewIds.speed150);
        speed150View.setOnClickListener(this);
        speed200View = (TextView) speedLayout.findViewById(ViewIds.speed200);
        speed200View.setOnClickListener(this);
    }

    private void updateSelectedState() {
        // An option is selected only when the speed equals its value exactly; any other value,
        // such as 0 from a presenter without a model, leaves all five unselected.
        int currentSpeed = presenter.getCurrentSpeed();
        if (speed75View != null) {
            speed75View.setSelected(currentSpeed == 75);
        }
        if (speed100View != null) {
            speed100View.setSelected(currentSpeed == 100);
        }
        if (speed125View != null) {
            speed125View.setSelected(currentSpeed == 125);
        }
        if (speed150View != null) {
            speed150View.setSelected(currentSpeed == 150);
        }
        if (speed200View != null) {
            speed200View.setSelected(currentSpeed == 200);
        }
    }

    public void bindPresenter(SpeedPanelContract contract) {
        presenter = contract;
    }

    @Override
    public void hideView() {
        if (container != null) {
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
        }

        rootView = null;
        activityRef = null;
    }

    @Override
    public void initView() {
        // Uses the application context when the reference is cleared or its activity has been
        // collected. With the container as root, inflate attaches the layout to it and returns the
        // container, so bindViews searches the whole container.
        rootView = View.inflate(PlayerContextUtils.getPlayerContext(activityRef != null && activityRef.get() != null
                ? activityRef.get() : QyContext.getAppContext()), LayoutIds.speedPanel, container);
        bindViews();
        updateSelectedState();
    }

    @Override
    public void onActivityFinish() {
        hideView();
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the five options falls back to 100.
        int speed = 100;
        if (v.getId() == ViewIds.speed75) {
            speed = 75;
        } else if (v.getId() == ViewIds.speed100) {
            speed = 100;
        } else if (v.getId() == ViewIds.speed125) {
            speed = 125;
        } else if (v.getId() == ViewIds.speed150) {
            speed = 150;
        } else if (v.getId() == ViewIds.speed200) {
            speed = 200;
        }
        // 11 is passed unchanged as the option argument, and the choice is reported before the
        // speed is applied. The marks are refreshed after changeSpeed, so they read the speed
        // after the change.
        presenter.selectOption(11, speed);
        presenter.hidePanelWithAnim();
        presenter.changeSpeed(speed);
        updateSelectedState();
        if (speedListener != null) {
            speedListener.updateSpeedBtn(speed);
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException when the object is not a SpeedPanelContract.
        bindPresenter((SpeedPanelContract) presenter);
    }

    @Override
    public void updateView() {
        updateSelectedState();
    }
}
