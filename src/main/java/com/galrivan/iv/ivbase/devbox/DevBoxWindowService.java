/*
 * Runs a floating developer overlay while the service lives. onCreate registers for activity
 * callbacks so the title shows each resumed activity's class name. It then inflates the view,
 * places it at the coordinates saved last time and wires its controls: a panel toggle, a drag
 * handle that moves the window and saves its position, and switches for environment, speed and
 * night mode. The window is added only after all listeners are set. onDestroy removes it and
 * unregisters.
 */
package com.galrivan.iv.ivbase.devbox;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.CoreApplication;
import com.galrivan.iv.ivcore.env.AppConfig;

import app.startup.ActivityStackManager;
import app.speed.SpeedManager;

import org.velreren.speaker.SpeakerPreferences;

public class DevBoxWindowService extends Service implements CoreApplication.ActivityListener {
    private WindowManager windowManager;
    private View floatView;
    private LinearLayout panel;
    private TextView titleView;

    /**
     * Invoked through the CoreApplication listener added in onCreate; the title tracks each
     * resumed activity by simple class name.
     */
    @Override
    public void onActivityResumed2(Activity activity) {
        titleView.setText(activity.getClass().getSimpleName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with removeListener in onDestroy so callbacks stop once the window is gone.
        CoreApplication.addListener(this);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(LayoutRes.a, null);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,  // 悬浮窗类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                //不能抢占聚焦点
                PixelFormat.TRANSLUCENT);//悬浮窗透明

        // 调整悬浮窗显示的停靠位置为左侧置顶
        params.gravity = Gravity.TOP | Gravity.START;

        // The position is stored as an "XxY" string: "120x300" gives x 120 and y 300. A value
        // without an x or with non-numeric parts throws here and aborts onCreate.
        String coordinates = SpeakerPreferences.getDevBoxCoordinates(this);
        int x = Integer.parseInt(coordinates.split("x")[0]);
        int y = Integer.parseInt(coordinates.split("x")[1]);

        // 悬浮窗坐标取上次保存的位置
        params.x = x;
        params.y = y;

        panel = floatView.findViewById(IdRes.U);
        titleView = floatView.findViewById(IdRes.a);
        Activity topAllActivity = ActivityStackManager.getInstance().getTopAllActivity();
        if (topAllActivity != null) {
            titleView.setText(topAllActivity.getClass().getSimpleName());
        }

        floatView.findViewById(IdRes.e0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE and VISIBLE are swapped; a panel in INVISIBLE is left as it is.
                if (panel.getVisibility() == View.GONE) {
                    panel.setVisibility(View.VISIBLE);
                } else if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                }
            }
        });

        floatView.findViewById(IdRes.R).setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchStartX, touchStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true for ACTION_DOWN is what lets this listener receive the
                    // following MOVE events; unlisted actions return false.
                    case MotionEvent.ACTION_DOWN:
                        // 获取初始位置
                        startX = params.x;
                        startY = params.y;
                        // 获取初始触摸位置
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 计算偏移量，保存坐标并刷新视图
                        params.x = startX + (int) (event.getRawX() - touchStartX);
                        params.y = startY + (int) (event.getRawY() - touchStartY);
                        SpeakerPreferences.setDevBoxCoordinates(DevBoxWindowService.this, params.x + "x" + params.y);
                        windowManager.updateViewLayout(floatView, params);
                        break;
                    default:
                        return false;
                }
                return true;

            }
        });

        Switch env = (Switch) floatView.findViewById(IdRes.f);
        // The switch is set before its listener is attached, so showing the current environment
        // does not trigger a restart. An environment that is neither value leaves the switch
        // unchanged.
        if (AppConfig.getInstance().getCurrentEnv2() == AppConfig.Environment.PRODUCTION) {
            env.setChecked(false);
        } else if (AppConfig.getInstance().getCurrentEnv2() == AppConfig.Environment.TEST) {
            env.setChecked(true);
        }
        env.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the chosen environment, finishes every activity and ends the process.
                AppConfig.getInstance().setEnv(b ?
                        AppConfig.Environment.TEST : AppConfig.Environment.PRODUCTION);
                ActivityStackManager.getInstance().finishAllActivities();
                System.exit(0);
            }
        });

        Switch speed = (Switch) floatView.findViewById(IdRes.S);
        speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On sets speed 84 and off sets 0; the switch's starting state is not read from
                // SpeedManager.
                SpeedManager.getInstance().setSpeed(b ? 84 : 0);
            }
        });

        Switch night = (Switch) floatView.findViewById(IdRes.c);
        night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UiModeUtils.setNightMode(b);
            }
        });
        // The listener is already attached, so a stored mode other than 0 or 1 (for example 2)
        // checks the switch and calls setNightMode(true) at startup. Modes 0 and 1, including the
        // default of 1, leave it unchecked.
        int nightMode = SpeakerPreferences.getNightMode(this, 1);
        if (nightMode == 0 || nightMode == 1) {
            night.setChecked(false);
        } else {
            night.setChecked(true);
        }

        ((SeekBar) floatView.findViewById(IdRes.b0)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Added last, so every control is wired before the overlay becomes visible.
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay before unregistering.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        CoreApplication.removeListener(this);
    }

}
