/*
 * Agreement popup whose checkbox mirrors and edits the recommend switch in SpeakerPreferences,
 * while confirm and cancel both just close it. onCreate binds the views, then the listeners; each
 * show call sends two pingbacks and sizes the window to half the screen width and 80% of its
 * height, and cancelability comes from DialogOptions.
 */
package app.bootstrap;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;

import org.velreren.speaker.SpeakerPreferences;

import app.util5.DisplayUtils;

public class AgreementDialog2 extends Dialog{
    Context context;
    ImageView checkBox;
    TextView confirmView;
    TextView cancelView;
    /**
     * Overwritten by the constructor from DialogOptions, whose own default is true.
     */
    boolean cancelable = false;
    public AgreementDialog2(Context context, DialogOptions dialogOptions) {
        super(context, ThemeResIds.dialogTheme);
        this.context = context;
        this.cancelable = dialogOptions.cancelable;
    }

    /**
     * Must run after bindViews, which fills these fields; the checkbox starts from the stored
     * preference.
     */
    private void bindListeners() {
        checkBox.setSelected(SpeakerPreferences.getRecommendSwitch(getContext()));
        checkBox.setOnClickListener(this::onCheckToggled);
        confirmView.setOnClickListener(this::onConfirmClicked);
        cancelView.setOnClickListener(this::onCancelClicked);
    }

    /**
     * The preference is written on every tap, so closing with either button keeps the new value.
     */
    private void onCheckToggled(View view) {
        boolean newState = !checkBox.isSelected();
        checkBox.setSelected(newState);
        SpeakerPreferences.setRecommendSwitch(getContext(), newState);
    }
    private void onConfirmClicked(View view) {
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Returns quietly when not showing; an exception from the base dismiss is printed, not
        // rethrown.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * applyLayout has to come first so findViewById can find the ids; a subclass can override it
     * to swap the layout.
     */
    protected void bindViews() {
        applyLayout();
        checkBox = findViewById(ViewResIds.checkBoxId);
        confirmView = findViewById(ViewResIds.confirmViewId);
        cancelView = findViewById(ViewResIds.cancelViewId);
    }

    protected void applyLayout() {
        setContentView(LayoutResIds.dialogLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
    }

    @Override
    public void show() {
        // The pingbacks and window setup below run even when already showing, so a second call
        // sends a second pair.
        if (!isShowing()) {
            super.show();
        }
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setRpage("agreement_pop"));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("agreement_pop").setBlock("newagreement_pop_1"));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // On a 1080x1920 screen this gives a 540 by 1536 window.
        params.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.5);
        params.height = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.8);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    public static final class DialogOptions {
        boolean  cancelable = true;

        public final DialogOptions setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogOptions() {
        }
    }
}
