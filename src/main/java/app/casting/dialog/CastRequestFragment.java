/*
 * Shows a confirmation dialog for an incoming screen-casting request, and either forwards the
 * request intent (accept) or cancels it (reject), sending a pingback for each action.
 * createContentView wires the buttons and loads remembered choices. It then calls handleIntent,
 * which parses the request JSON and may finish the screen at once when the request is a
 * same-platform refresh, cannot be parsed, or is already approved for its auth key. Choices live
 * in a static map keyed by auth key: "-1" marks the not-again box as ticked, accepting turns it
 * into "1", and onDestroy persists only "1" entries to preferences.
 */
package app.casting.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import com.galrivan.iv.player.touping.PSConfirmFragment;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import iv.prefs.PrefsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class CastRequestFragment extends PSConfirmFragment {
    /**
     * Shared by every instance in the process; values are "1" (remembered approval), "-1" (box
     * ticked but not yet accepted) and "true" for the "||DEAULT||" marker.
     */
    public static final Map<String, String> choices = new HashMap<>();

    private View checkBox;
    private View remindLabel;
    private TextView titleView;
    private String platformName;
    /**
     * Set by parseRequestIntent from the request's extend_info; it keys choices and decides
     * whether the not-again controls are shown.
     */
    private String authKey;

    public CastRequestFragment() {
    }

    /**
     * Picks between two dialog layouts from a device feature check.
     */
    protected int getLayoutId() {
        return DeviceFeatures.useAlternateLayout() ? LayoutRes.confirmDialogAlt : LayoutRes.confirmDialog;
    }

    /**
     * Accepting promotes a ticked box ("-1") to a remembered approval ("1") for this auth key
     * before forwarding the intent, so later requests with the same key skip the dialog; an
     * unticked box leaves the map untouched.
     */
    private void onAcceptClick(View view) {
        Map map = choices;
        if ("-1".equals(map.get(this.authKey))) {
            map.put(this.authKey, "1");
        }

        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("initiate").setAction("accept");
        PingbackStatistics.sendEventPingback(statics, true);
        TransformItemHelper.dispatchIntent(getArgumentsIntent());
        notifyActivityFinish(true);
    }

    private void onNotAgainClick(View view) {
        // The value is read before the toggle, so it reports the new state: 1 when the box is
        // being ticked, 0 when it is being unticked.
        int value = "-1".equals(choices.get(this.authKey)) ? 0 : 1;
        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("initiate").setAction("not_again").addParam("value", String.valueOf(value));
        PingbackStatistics.sendEventPingback(statics, true);
        updateSelection(view, true);
    }

    /**
     * The label toggles the same choice as the box but sends no pingback.
     */
    private void onRemindClick(View view) {
        updateSelection(view, true);
    }

    /**
     * Rejecting cancels the request intent and finishes with false; the stored choice is left as
     * it is.
     */
    private void onRejectClick(View view) {
        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("initiate").setAction("reject");
        PingbackStatistics.sendEventPingback(statics, false);
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        notifyActivityFinish(false);
    }

    /**
     * Reads persisted choices only while the map is empty. The marker put afterwards keeps the map
     * non-empty, so later calls skip the read even when nothing was saved or parsing failed.
     */
    private static void loadSavedChoices() {
        if (choices.isEmpty()) {
            String saved = PrefsManager.getInstance().getPrefs(QyContext.getAppContext()).getString("com.galrivan.iv.player.touping.PSConfirmActivity", "");
            // Expects a JSON object; every property is copied into choices as a string.
            if (saved != null && !TextUtils.isEmpty(saved)) {
                try {
                    JSONObject json = new JSONObject(saved);
                    Iterator keys = json.keys();

                    while(keys.hasNext()) {
                        String key = (String)keys.next();
                        choices.put(key, json.optString(key));
                    }
                } catch (Exception e) {
                    // malformed saved choices are ignored
                }
            }

            Map map = choices;
            map.put("||DEAULT||", "true");
        }

    }

    /**
     * Acts on parseRequestIntent's result. With 0, the dialog is shown unless this auth key is
     * remembered as "1"; in that case a remind pingback is sent and the intent is forwarded
     * without asking. With -1, the intent is cancelled and the screen finishes; with 1, the intent
     * is forwarded and the screen finishes. Returning early leaves the dialog on screen.
     */
    private void handleIntent() {
        Intent intent = getArgumentsIntent();
        int state = this.parseRequestIntent(intent);
        if (state == 0) {
            if (!"1".equals(choices.get(this.authKey))) {
                return;
            }

            SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("initiate").setAction("remind");
            PingbackStatistics.sendEventPingback(statics, false);
        } else {
            if (state == -1) {
                TransformItemHelper.cancelIntent(intent);
                notifyActivityFinish(false);
                return;
            }

            if (state != 1) {
                return;
            }
        }

        TransformItemHelper.dispatchIntent(intent);
        notifyActivityFinish(true);
    }

    /**
     * Returns -1 when the "param" extra is missing or any parse step or required field fails; a
     * missing field makes get return null, and the next call throws and is caught below. Returns 1
     * for a refresh from the same named platform, otherwise 0. extend_info holds a second JSON
     * document encoded as a string, so it is parsed again.
     */
    private int parseRequestIntent(Intent intent) {
        try{
            String param = intent.getStringExtra("param");
            JsonObject rootObj = param == null ? null : JsonParser.parseString(param).getAsJsonObject();
            JsonObject infoObj = rootObj == null ? null : JsonParser.parseString(rootObj.get("extend_info").getAsString()).getAsJsonObject();
            if (infoObj == null) {
                this.platformName = null;
                this.authKey = null;
                return -1;
            }
            this.authKey = infoObj.get("push_landerelAuth").getAsString();
            this.platformName = infoObj.get("platform_name").getAsString();
            // titleView is null until createContentView runs, where it is set before handleIntent.
            // The title shows the platform name in parentheses ahead of the fixed text, or the
            // fixed text alone when the name is empty.
            if (this.titleView != null) {
                if (TextUtils.isEmpty(this.platformName)) {
                    this.titleView.setText("发起投屏请求");
                } else {
                    TextView hashFn = this.titleView;
                    StringBuilder sb = new StringBuilder();
                    sb.append("(").append(this.platformName).append(")");
                    sb.append("发起投屏请求");
                    hashFn.setText(sb.toString());
                }
            }

            // a refresh from the same platform is accepted without asking again
            JsonElement refresh = rootObj.get("is_touping_refresh");
            JsonElement lastPlatform = rootObj.get("last_platform_name");
            // For example, is_touping_refresh 1 with last_platform_name and platform_name both
            // "TV" gives 1; an empty platform name, a missing field or a different name gives 0.
            if (refresh != null && refresh.isJsonPrimitive() && refresh.getAsInt() == 1 && !TextUtils.isEmpty(this.platformName) && lastPlatform != null && lastPlatform.isJsonPrimitive() && lastPlatform.getAsString().equals(this.platformName)) {
                return 1;
            }

            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * With flag false it only mirrors the stored choice onto both controls, selecting them when
     * the value is "-1". With flag true it toggles: "-1" is removed and both are deselected, while
     * any other value, including "1", is replaced by "-1" and both are selected. The view argument
     * only guards against null; both controls change together.
     */
    private void updateSelection(View view, boolean flag) {
        if (view != null) {
            Map map = choices;
            if ("-1".equals(map.get(this.authKey))) {
                if (!flag) {
                    this.remindLabel.setSelected(true);
                    this.checkBox.setSelected(true);
                    return;
                }
                map.remove(this.authKey);
            } else if (flag) {
                map.put(this.authKey, "-1");
                this.remindLabel.setSelected(true);
                this.checkBox.setSelected(true);
                return;
            }

            this.remindLabel.setSelected(false);
            this.checkBox.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request intent on every destroy, after accept or reject too.
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        Map map = choices;
        if (!map.isEmpty()) {
            JsonObject json = new JsonObject();
            Iterator entries = map.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                // Only "1" entries are written, so ticked-but-not-accepted boxes and the marker
                // are not persisted; the new JSON replaces what was stored before.
                if ("1".equals(entry.getValue())) {
                    json.addProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }
            PrefsManager.getInstance().getDefaultPrefs().edit().putString("com.galrivan.iv.player.touping.PSConfirmActivity", json.toString()).apply();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        // Order matters: views are bound before handleIntent so the title can be set, and saved
        // choices load before handleIntent reads them. authKey is only known after handleIntent,
        // so control visibility is decided last.
        int layoutId = getLayoutId();
        View root = inflater.inflate(layoutId, container, false);
        titleView = (TextView)root.findViewById(IdRes.title);
        // the tips dialog's buttons do nothing here
        root.findViewById(IdRes.confirm).setVisibility(View.GONE);
        root.findViewById(IdRes.cancel).setVisibility(View.GONE);
        View acceptBtn = root.findViewById(IdRes.confirmButton);
        acceptBtn.setOnClickListener((v) -> {
            onAcceptClick(v);
        });
        checkBox = root.findViewById(IdRes.notAgainCheck);
        checkBox.setOnClickListener((v) -> {
            onNotAgainClick(v);
        });
        remindLabel = root.findViewById(IdRes.notAgainText);
        remindLabel.setOnClickListener((v) -> {
            onRemindClick(v);
        });
        View rejectBtn = root.findViewById(IdRes.cancelButton);
        rejectBtn.setOnClickListener((v) -> {
            onRejectClick(v);
        });
        loadSavedChoices();
        if (bundle != null) {
            // When the fragment is recreated from a saved state, the intent goes through
            // preDispatch before it is handled again.
            TransformItemHelper.preDispatch(null, getArgumentsIntent());
        }

        handleIntent();
        // Without an auth key there is nothing to remember a choice under, so the not-again
        // controls are hidden.
        if (TextUtils.isEmpty(authKey)) {
            checkBox.setVisibility(View.GONE);
            remindLabel.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            remindLabel.setVisibility(View.VISIBLE);
        }

        // Syncs both controls with the stored choice without toggling it.
        updateSelection(checkBox, false);
        updateSelection(remindLabel, false);
        // handleIntent may already have finished the screen; in that case the view is hidden and
        // no page pingbacks are sent.
        if (!isActivityFinishing()) {
            PingbackStatistics.sendPagePingback((new SpeakerPB2Statics()).setPage("screen_casting"));
            SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("initiate");
            PingbackStatistics.sendCommonPingback(statics);
        } else {
            root.setVisibility(View.GONE);
        }
        return root;
    }
}
