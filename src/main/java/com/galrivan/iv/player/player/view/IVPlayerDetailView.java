/*
 * Builds a detail panel from an inflated layout: a title, an expandable description and a
 * five-column episode grid fed by a CardAdapter. The expand control's selected state decides
 * whether the description is clipped, and each click on it flips that state.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import res.StringRes;

import app.cards.CardAdapter;

/**
 * 详情页
 */
public class IVPlayerDetailView extends RelativeLayout {
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView expandLabel;
    private final View expandArrow;
    private final View expandToggle;
    private final CardAdapter episodeAdapter;
    private IVPlayerActViews episodeList;


    public IVPlayerDetailView(Context context) {
        this(context, null);
    }

    public IVPlayerDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.iv_player_detail_view, this);

        View actionLine = findViewById(IdRes.detail_action_line);

        actionLine.setVisibility(VISIBLE);

        // The rule is added only when the params are RelativeLayout.LayoutParams, the inherited
        // LayoutParams type. With any other type the line stays where the layout put it.
        ViewGroup.LayoutParams lpa = actionLine.getLayoutParams();
        if (lpa instanceof LayoutParams) {
            ((LayoutParams) lpa).addRule(ALIGN_PARENT_RIGHT);
        }

        titleView = findViewById(IdRes.detail_title);
        episodeList = findViewById(IdRes.detail_episodes);
        descriptionView = findViewById(IdRes.detail_description);
        expandToggle = findViewById(IdRes.detail_expand);
        expandLabel = findViewById(IdRes.detail_expand_label);
        expandArrow = findViewById(IdRes.detail_expand_arrow);

        expandToggle.setOnClickListener(this::onToggleClicked);

        // Attaching the adapter registers the grid's change observer, so episode rows appear only
        // after the adapter signals a full data change.
        episodeAdapter = new CardAdapter();
        episodeList.setAdapter(episodeAdapter);
    }

    private void onToggleClicked(View view) {
        toggleExpanded();
    }

    /**
     * Selected means collapsed. Selecting clips the description to 3 lines, shows the expand label
     * and sets the arrow to 0 degrees; deselecting lifts the limit, shows the collapse label and
     * turns the arrow 180 degrees. If the layout leaves the toggle unselected, the first tap
     * collapses the description.
     */
    private void toggleExpanded() {
        if (!expandToggle.isSelected()) {
            expandToggle.setSelected(true);
            descriptionView.setMaxLines(3);
            expandLabel.setText(StringRes.detail_expand);
            expandArrow.setRotation(0);
        } else {
            expandToggle.setSelected(false);
            descriptionView.setMaxLines(Integer.MAX_VALUE);
            expandLabel.setText(StringRes.detail_collapse);
            expandArrow.setRotation(180f);
        }
    }
}
