/*
 * Inflates a layout into this centred RelativeLayout. At start the progress view is shown and the
 * network view is hidden. Refresh requests from the network view are forwarded to a listener
 * supplied from outside.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrivan.iv.ivbase.widget.NetworkView;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

public class IVPlayerCenterView extends RelativeLayout {
    private final View contentView;
    private final View progressView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final NetworkView networkView;


    public IVPlayerCenterView(Context context) {
        this(context, null);
    }

    public IVPlayerCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity( Gravity.CENTER);

        LayoutInflater.from(context).inflate(LayoutRes.iv_player_center_view, this);
        contentView = findViewById(IdRes.center_content);
        progressView = findViewById(IdRes.center_progress);
        titleView = findViewById(IdRes.center_title);
        subtitleView = findViewById(IdRes.center_subtitle);
        networkView = findViewById(IdRes.network_view);

        // The network view starts GONE but is made clickable, so once it is shown, taps on it are
        // consumed rather than reaching the views beneath it.
        progressView.setVisibility(VISIBLE);
        networkView.setClickable(true);
        networkView.setVisibility(GONE);
        networkView.setOnRefreshListener(this::notifyRefresh);
    }

    /**
     * A refresh that arrives before setOnRefreshListener is called, or after the listener is set
     * to null, is dropped.
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private NetworkView.RefreshListener refreshListener;

    public void setOnRefreshListener(NetworkView.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
