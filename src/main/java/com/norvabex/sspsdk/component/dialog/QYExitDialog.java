package com.norvabex.sspsdk.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.impression.ClickBean;

import ad.info.AdInfo;

/**
 * The dialog a reward video page shows when the user leaves before the reward: keep watching,
 * watch again, or learn more about the ad. The choice goes to the listener; the dialog is shown
 * only while it is enabled.
 */
public class QYExitDialog extends Dialog {

    /** The choices; listeners switch on the ordinals, so the order must not change. */
    public enum ClickEvent {
        REPLAY,
        CONTINUE,
        LOAD_MORE,
        AD_CLICK
    }

    /** Told which choice was made. */
    public interface Listener {
        void onClickEvent(QYExitDialog dialog, ClickEvent clickEvent, ClickBean clickBean);
    }

    /** The title when the ad gives none. */
    static final String DEFAULT_TITLE = "观看完整视频才能获得奖励";

    private final Activity activity;
    private final TextView titleView;
    private AdInfo adInfo;
    private boolean dialogEnabled;
    private Listener listener;

    public QYExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleView = new TextView(activity);
        titleView.setText(DEFAULT_TITLE);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addChoice(root, "继续观看", ClickEvent.CONTINUE);
        addChoice(root, "重新观看", ClickEvent.REPLAY);
        addChoice(root, "了解详情", ClickEvent.LOAD_MORE);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    private void addChoice(LinearLayout root, String text, final ClickEvent event) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        choice.setTextColor(Color.DKGRAY);
        choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        choice.setGravity(Gravity.CENTER);
        choice.setPadding(0, dp(12), 0, dp(12));
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener l = listener;
                if (l != null) {
                    l.onClickEvent(QYExitDialog.this, event, null);
                }
            }
        });
        root.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setDialogEnabled(boolean enabled) {
        this.dialogEnabled = enabled;
    }

    public void setExitTitle(String title) {
        titleView.setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
    }

    public void setOnExitListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the dialog, unless it is disabled or the page is going away. */
    @Override
    public void show() {
        if (!dialogEnabled || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.show();
    }
}
