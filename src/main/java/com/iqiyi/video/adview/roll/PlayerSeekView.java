/*
 * A seek popup made of a progress bar, a position time and a duration time. It replaces every
 * child of the given parent view and starts hidden. show and hidden switch its visibility and keep
 * the isShow flag in step. A tap on the popup also hides it, and setDuration and updatePosition
 * format their values with StringUtils2.formatTime and push them into the bar.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import org.velreren.basecard.common.utils.StringUtils2;

public class PlayerSeekView {
    private Context mContext;
    private View rootView;
    private ViewGroup mParentView;
    private boolean isShow;
    private TextView play_progress_time,play_progress_time_duration;
    private ProgressBar mSeekBar;

    /**
     * The parent must be non-null; its context is used to inflate the popup at once.
     */
    public PlayerSeekView(ViewGroup parentView) {
        this.mParentView = parentView;

        mContext = mParentView.getContext();
        initUI();
    }

    private void initUI(){
        rootView = View.inflate(mContext, R.layout.qiyi_sdk_player_module_popup_seek, null);
        play_progress_time = rootView.findViewById(R.id.play_progress_time);
        play_progress_time_duration = rootView.findViewById(R.id.play_progress_time_duration);

        mSeekBar = rootView.findViewById(R.id.gesture_seekbar_progress);

        // All existing children of the parent are removed, so the parent holds only this popup,
        // filling it.
        mParentView.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(rootView,layoutParams);

        // A tap on the popup hides it and clears isShow, the same as hidden().
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                isShow = false;
            }
        });

        rootView.setVisibility(View.GONE);
    }

    public void hidden() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
            isShow = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The duration becomes the bar maximum. Call this before updatePosition, because ProgressBar
     * clamps progress to its max; the position must be in the same unit.
     */
    public void setDuration(int duration) {
        play_progress_time_duration.setText(StringUtils2.formatTime(duration));
        if(mSeekBar != null) {
            mSeekBar.setMax(duration);
        }
    }

    /**
     * Does nothing if the popup is already shown.
     */
    public void show() {
        if(rootView != null && !isShow) {
            rootView.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }

    public void updatePosition(int position){
        if(play_progress_time != null) {
            play_progress_time.setText(StringUtils2.formatTime(position));
        }

        if(mSeekBar != null) {
            mSeekBar.setProgress(position);
        }
    }
}
