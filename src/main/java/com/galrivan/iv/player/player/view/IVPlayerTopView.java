/*
 * A top bar that starts hidden and inflates a title plus back, share and more controls. It exposes
 * setTitle, and making the bar visible is left to its owner.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

public class IVPlayerTopView extends FrameLayout {
    private final TextView titleView;

    public IVPlayerTopView(Context context) {
        this(context, null);
    }

    public IVPlayerTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is GONE from construction, so setTitle alone does not make it appear; whoever
        // owns the bar must change its visibility.
        setVisibility(GONE);

        LayoutInflater.from(context).inflate(LayoutRes.iv_player_top_view, this);

        titleView = findViewById(IdRes.top_title);
        titleView.setVisibility(VISIBLE);

        View back = findViewById(IdRes.top_back);
        back.setOnClickListener(this::onBackClicked);
        View share = findViewById(IdRes.top_share);
        View more = findViewById(IdRes.top_more);

        share.setOnClickListener(this::onShareClicked);
        more.setOnClickListener(this::onMoreClicked);
    }
    private void onBackClicked(View view) {
    }

    private void onShareClicked(View view) {
    }

    private void onMoreClicked(View view) {
    }


    /**
     * Writes straight to the title view, which the constructor forces VISIBLE whatever the layout
     * says.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
