/*
 * Adds on-screen debug widgets to a player container: a small translucent text panel when the
 * global PlayerSession.enabled flag is set, and a "Debug" button when the session for pageKey is
 * active. Either widget can appear without the other. Strings arrive through setValue, are turned
 * into spans by SpanFormatter and shown on the panel. The formatter is built after the panel so it
 * can take the panel's text size. After release, setValue does nothing because the panel reference
 * is cleared.
 */
package debugoverlay;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import density.DensityUtils;

import player.contract.ValueReceiver;

import org.teldetix.video.tools.DebugInfoTools;

import player.state.PlayerSession;

import spans.SpanFormatter;

/**
 * 供调试时使用
 */
public class DebugOverlay implements ValueReceiver<String> {

    /**
     * Created in every constructor call, so setValue and release can use it even when no panel
     * exists; it only gets a text size when the panel was added.
     */
    private SpanFormatter spanFormatter;
    private TextView debugText;
    private Button debugButton;
    private ViewGroup parent;
    private String pageKey;

    public DebugOverlay(ViewGroup parent, String pageKey) {
        this.pageKey = pageKey;
        this.parent = parent;
        if (PlayerSession.enabled) {
            addDebugText();
        }
        if (PlayerSession.getOrCreate(pageKey).isActive()) {
            addDebugButton();
        }

        // Must follow addDebugText so getPaint() already reflects the 6sp size set there, passed
        // on in pixels.
        spanFormatter = new SpanFormatter();
        if (debugText != null) {
            spanFormatter.setTextSize(debugText.getPaint().getTextSize());
        }
    }

    private void addDebugButton() {
        // Guards against adding a second button to the parent.
        if (debugButton != null)
            return;

        debugButton = new Button(parent.getContext());
        debugButton.setText("Debug");
        debugButton.setTextSize(10.f);
        debugButton.setTextColor(Color.GREEN);
        debugButton.setBackgroundColor(0x33FFFFFF);

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        parent.addView(debugButton, lp);

        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the debug information for the page key this overlay was built with.
                DebugInfoTools.showDebugInfo(pageKey);
            }
        });
        // Not focusable and with an empty description, so it stays out of focus navigation.
        debugButton.setFocusable(false);
        debugButton.setContentDescription("");
    }

    private void addDebugText() {
        if (debugText != null) {
            return;
        }
        debugText = new TextView(parent.getContext());

        RelativeLayout.LayoutParams lp = null;
        FrameLayout.LayoutParams frameLayoutParams = null;
        ViewGroup.LayoutParams params = null;
        // The panel is a 140x170 dp box centred vertically on the start side, with a 20dp left
        // margin in a RelativeLayout or a 10dp right margin in a FrameLayout; any other parent
        // type gets its default layout params.
        if (parent instanceof RelativeLayout) {
            int topMargin = DensityUtils.dipToPx(20.f);
            lp = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(140.f), DensityUtils.dipToPx(170.f));
            lp.leftMargin = topMargin;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            params = lp;
        } else if (parent instanceof FrameLayout) {
            frameLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dipToPx(140.f), DensityUtils.dipToPx(170.f));
            frameLayoutParams.rightMargin = DensityUtils.dipToPx(10.f);
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            params = frameLayoutParams;
        }

        debugText.setBackgroundColor(Color.parseColor("#77000000"));
        int padding = DensityUtils.dipToPx(8.f);
        int paddingV = DensityUtils.dipToPx(4.f);
        debugText.setPadding(padding, paddingV, padding, paddingV);
        debugText.setTextColor(Color.GREEN);
        debugText.setTextSize(6.f);

        if (params != null) {
            parent.addView(debugText, params);
        } else {
            parent.addView(debugText);
        }
        debugText.setContentDescription("");
        debugText.setFocusable(false);
        // Hidden from accessibility services so screen readers skip the debug text.
        debugText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }


    @Override
    public void setValue(String value) {
        // Without a panel the value is dropped rather than formatted.
        if (debugText != null) {
            SpannableString spanValue = spanFormatter.format(value);
            debugText.setText(spanValue);
        }
    }

    @Override
    public void release() {
        parent = null;
        debugText = null;
        spanFormatter.release();
    }
}
