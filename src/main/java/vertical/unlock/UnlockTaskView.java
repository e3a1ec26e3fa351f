/*
 * Full-screen unlock prompt. init inflates the layout, finds the title and unlock button, and
 * makes the window swallow touches. hide() attaches the window to parentView at MATCH_PARENT size
 * and show() removes it, with the inherited visible flag tracking which state it is in. Clicking
 * the button sends event 36 with the tvid to the bound layer, plus a click pingback; construction
 * sends an exposure pingback.
 */
package vertical.unlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.vertical.player.widget.FitWindowsRelativeLayout;

import app.util.PingbackSender;
import player3.LayoutIds;
import player3.ViewIds;
import vertical.layer.BaseLayer;
import vertical.layer.ViewPresenter;

public class UnlockTaskView extends ViewPresenter<ChannelAdapter> implements ChannelAdapter {

    private RelativeLayout container;
    private TextView titleView;
    private TextView unlockButton;
    private String title;
    private String tvid;
    protected BaseLayer controller;

    public UnlockTaskView(ViewGroup root, String tvid, String title) {
        super(root);
        this.tvid = tvid;
        this.title = title;
        // Sets the title if titleView already exists; otherwise init sets it when the layout is
        // inflated.
        bindTitle();
        trackExposure();
    }

    private void trackExposure() {
        PingbackSender.sendBlockPingback(context, "", "UnlockTask");

    }

    private void bindTitle() {
        if (this.titleView != null) {
            this.titleView.setText(this.title);
        }
    }



    @Override
    public void show() {
        // The visible guard makes removeView run once for each attach, and not at all when nothing
        // is attached.
        if (parentView != null && visible) {
            parentView.removeView(windowLayout);
            visible = false;
        }
    }

    @Override
    public void init() {
        // Without a context nothing is inflated, so the layout fields stay unset.
        if (context == null) {
            return;
        }
        // Inflated without a parent, so hide() has to supply the layout params when it adds the
        // view.
        windowLayout = (FitWindowsRelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.unlockTaskLayout, null);
        container = windowLayout.findViewById(ViewIds.unlockContainer);
        titleView = windowLayout.findViewById(ViewIds.unlockTitle);
        titleView.setText(this.title);
        unlockButton = windowLayout.findViewById(ViewIds.unlockButton);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tvid", tvid);
                // bindLayer must have been called before the button is clicked, since controller
                // is assigned only there.
                controller.onEvent(36, bundle);
                PingbackSender.sendClickPingback(context, "", "", "UnlockTaskClick");
            }
        });

        // swallow touches so they do not reach the views below
        windowLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    public boolean isActive() {
        return visible;
    }

    @Override
    public void bindLayer(BaseLayer layer) {
        // UnlockPresenter calls this from its constructor with itself as the layer.
        controller = layer;
    }

    @Override
    public void hide() {
        if (windowLayout == null) {
            return;
        }
        // Detaching first means repeated calls never add windowLayout twice; a view that already
        // has a parent cannot be added again.
        show();
        if (parentView != null) {
            parentView.addView(windowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // visible becomes true only when a parentView exists to hold the layout.
            visible = true;
        }
    }

    @Override
    public ChannelAdapter getContent() {
        return this;
    }


}
