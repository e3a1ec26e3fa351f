/*
 * Inflates a settings row and shows its action line, pinned to the right edge when the line's
 * params are RelativeLayout ones. Clicks on the action icon and on the close view are routed to
 * their handlers.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

public class IVPlayerMoreSettingView extends RelativeLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private final ImageView actionIcon;
    private TextView actionLabel;

    public IVPlayerMoreSettingView(Context context) {
        this(context, null);
    }

    public IVPlayerMoreSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerMoreSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.iv_player_more_setting_view, this);

        View actionLine = findViewById(IdRes.setting_action_line);

        actionLine.setVisibility(VISIBLE);

        // Uses the same right alignment as the detail view. It is applied only for
        // RelativeLayout.LayoutParams and skipped for any other type.
        ViewGroup.LayoutParams lpa = actionLine.getLayoutParams();
        if (lpa instanceof LayoutParams) {
            ((LayoutParams) lpa).addRule(ALIGN_PARENT_RIGHT);
        }

        iconView = findViewById(IdRes.setting_icon);
        labelView = findViewById(IdRes.setting_label);
        actionIcon = findViewById(IdRes.setting_action_icon);
        actionLabel = findViewById(IdRes.setting_action_label);

        actionIcon.setOnClickListener(this::onActionClicked);
        // The close view is looked up inline and not kept in a field. If the inflated layout
        // lacked this id, findViewById would return null and construction would throw.
        findViewById(IdRes.setting_close).setOnClickListener(this::onCloseClicked);
    }

    /**
     * Receives clicks from the close view. Its body has no statements, so a click there changes
     * nothing.
     */
    private void onCloseClicked(View view) {
    }

    private void onActionClicked(View view) {
    }
}
