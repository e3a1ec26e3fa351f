/*
 * Builds an ad's negative-feedback panel on demand and attaches it to a container the caller
 * supplies. show first clears any panel it still holds, then parses the ad's configs through
 * parseOptions. Only when at least one option text results does it build a vertical list of
 * tappable text rows and add it to the container. The container and panel fields track the one
 * shown panel; hide clears both, and a tapped row calls hide before the callback, so the callback
 * runs with isShowing already false.
 */
package feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;

/**
 * The negative-feedback panel of an ad ("fewer ads like this"): show puts the ad's feedback
 * options (its negative feedback configs) into the given container as a list; picking one closes
 * the panel and tells the callback. The configs are read as a JSON array whose items are either
 * the option text or an object with the text under "name"; an ad without readable options shows
 * no panel.
 */
public class AdFeedbackController {

    private static final String TAG = "AdFeedbackController";

    private final Context context;
    /**
     * Set together with panel only after the list is fully built, so both are null or both point
     * at the shown panel.
     */
    private ViewGroup container;
    private View panel;

    public AdFeedbackController(Context context) {
        this.context = context;
    }

    public void show(ViewGroup container, CupidAD<?> ad, final AdFeedbackCallback callback) {
        // Clearing first keeps at most one panel, even when the new show targets a different
        // container than the old one.
        hide();
        if (container == null || ad == null) {
            return;
        }
        List<String> options = parseOptions(ad.getNegativeFeedbackConfigs());
        if (options.isEmpty()) {
            return;
        }
        // The constructor's context wins; without one, the container's own context builds the
        // views.
        Context ctx = context != null ? context : container.getContext();
        // Copied into a final local so the click listener can log it after show returns.
        final int adId = ad.getAdId();
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xCC000000);
        for (final String option : options) {
            TextView item = new TextView(ctx);
            item.setText(option);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp in pixels, e.g. 24 px at density 2.0.
            int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setFocusable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.log(TAG, "ad feedback picked, adId=", adId, " option=", option);
                    // Hiding before the callback keeps AdFeedbackCallback's promise that the panel
                    // is closed when onFeedbackClickDone runs.
                    hide();
                    if (callback != null) {
                        callback.onFeedbackClickDone();
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.container = container;
        this.panel = list;
        container.addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container may have been hidden before; hide removes the panel but leaves this
        // visibility as it is.
        container.setVisibility(View.VISIBLE);
    }

    /** Removes the panel; nothing happens when none is shown. */
    public void hide() {
        if (container != null && panel != null) {
            container.removeView(panel);
        }
        container = null;
        panel = null;
    }

    /** Same as hide. */
    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        return panel != null;
    }

    /**
     * Example: ["Not interested", {"name":"Seen it"}, {"id":1}, 5] yields ["Not interested", "Seen
     * it"]; objects without "name", other value kinds and empty texts are dropped. Text that is
     * not a JSON array throws in the JSONArray constructor, so the list stays empty and show adds
     * nothing.
     */
    private static List<String> parseOptions(String configs) {
        List<String> options = new ArrayList<>();
        if (TextUtils.isEmpty(configs)) {
            return options;
        }
        try {
            JSONArray array = new JSONArray(configs);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                String text = null;
                if (item instanceof String) {
                    text = (String) item;
                } else if (item instanceof JSONObject) {
                    text = ((JSONObject) item).optString("name", null);
                }
                if (!TextUtils.isEmpty(text)) {
                    options.add(text);
                }
            }
        } catch (JSONException e) {
            Logger2.log(TAG, "negative feedback configs are not a list: ", e.getMessage());
        }
        return options;
    }
}
