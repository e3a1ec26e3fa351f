/*
 * Shows a full-size seek label with a play or pause icon and the target time spelled out in hours,
 * minutes and seconds. The constructor inflates the view and adds it to the parent. show and hide
 * only toggle its visibility and a showing flag, and updateTime refreshes the icons and text.
 */
package app.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.ViewIds;

import app.playerutil.PlayerContextUtils;

public class SeekTimeView {
    private ViewGroup parentView;
    private TextView timeText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View rootView;
    private boolean showing;

    int secondsPerHour = 3600;
    int secondsPerMinute = 60;

    public SeekTimeView(ViewGroup parentView) {
        this.parentView = parentView;
        initView();
    }

    private void initView() {
        rootView = View.inflate(PlayerContextUtils.getPlayerContext(parentView.getContext()), com.iqiyi.videoview.LayoutIds.seek_time_view, null);
        timeText = (TextView) rootView.findViewById(ViewIds.seek_current_time);
        leftIcon = (ImageView) rootView.findViewById(ViewIds.seek_play_icon);
        rightIcon = (ImageView) rootView.findViewById(ViewIds.seek_pause_icon);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        parentView.addView(rootView, layoutParams);
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        showing = true;
    }

    public void updateTime(int step, boolean isStart) {
        if (isStart) {
            leftIcon.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both icons' space in the layout.
            rightIcon.setVisibility(View.INVISIBLE);
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
        // Parts equal to zero are skipped. For 3725 the code appends 1小时, then takes 125 - 120 for
        // 2分, then appends 5秒. For 3600 it gives only 1小时, and 0 or less leaves the text empty.
        int seconds = step;
        String timeStr = "";
        if (seconds >= secondsPerHour) {
            int temp = seconds / secondsPerHour;
            timeStr += temp + "小时";
            seconds -= temp * secondsPerHour;
        }
        if (seconds >= secondsPerMinute) {
            int temp = seconds / secondsPerMinute;
            timeStr += temp + "分";
            seconds -= temp * secondsPerMinute;
        }
        if (seconds > 0) {
            timeStr += seconds + "秒";
        }
        timeText.setText(timeStr);
    }

}
