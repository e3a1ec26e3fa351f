/*
 * Shows a confirmation dialog before screen casting ends: quit forwards the argument intent and
 * cancel cancels it, each with a pingback. It uses the same remembered-choice scheme as the
 * request dialog, but keeps a single entry under "|default|" in its own static map and preference
 * key. Because resolveIntentState returns 0, handleIntent forwards the intent at once only when
 * that entry is "1"; otherwise the dialog stays up. A "-1" left by an earlier instance is dropped
 * in handleIntent, so each dialog starts unticked.
 */
package app.casting.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

public class ExitConfirmFragment extends PSConfirmFragment {
    /**
     * The one choices key used by this dialog, in place of a per-request auth key.
     */
    private final String defaultKey = "|default|";
    public static final Map<String, String> choices = new HashMap<>();
    private View notAgainCheck;
    private TextView notAgainLabel;

    public ExitConfirmFragment() {
    }

    /**
     * A ticked box ("-1") becomes a remembered "1" on quit, so later exits skip the dialog.
     */
    private void onQuitClick(View view) {
        Map saved = choices;
        if ("-1".equals(saved.get(defaultKey))) {
            saved.put(defaultKey, "1");
        }

        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("end").setAction("quit");
        PingbackStatistics.sendEventPingback(statics, true);
        TransformItemHelper.dispatchIntent(getArgumentsIntent());
        notifyActivityFinish(true);
    }

    private void onNotAgainClick(View view) {
        // Read before the toggle, so 1 means the box is being ticked and 0 means it is being
        // unticked.
        int value = "-1".equals(choices.get(defaultKey)) ? 0 : 1;
        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("end").setAction("not_again").addParam("value", String.valueOf(value));
        PingbackStatistics.sendEventPingback(statics, true);
        updateSelection(view, true);
    }

    /**
     * Toggles the choice like the box, without a pingback; only the clicked view's selection is
     * updated.
     */
    private void onLabelClick(View view) {
        updateSelection(view, true);
    }

    private void onCancelClick(View view) {
        SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("end").setAction("cancel");
        PingbackStatistics.sendEventPingback(statics, false);
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        notifyActivityFinish(false);
    }

    /**
     * Same one-time load as the request dialog, but from this dialog's own preference key.
     */
    private static void loadSavedChoices() {
        if (choices.isEmpty()) {
            String saved = PrefsManager.getInstance().getPrefs(QyContext.getAppContext()).getString("com.galrivan.iv.player.touping.PSExitActivity", "");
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

    private void handleIntent() {
        Intent intent = getArgumentsIntent();
        int state = this.resolveIntentState(intent);
        // With the state always 0, this branch decides alone: a remembered "1" forwards the intent
        // and finishes.
        if (state == 0) {
            if ("1".equals(choices.get(defaultKey))) {
                TransformItemHelper.dispatchIntent(intent);
                notifyActivityFinish(true);
            }
        } else if (state == -1) {
            TransformItemHelper.cancelIntent(intent);
            notifyActivityFinish(false);
        } else if (state == 1) {
            TransformItemHelper.dispatchIntent(intent);
            notifyActivityFinish(true);
        }

        Map map = choices;
        // Clears a "-1" left by an earlier dialog in this process, since it was never confirmed by
        // a quit.
        if ("-1".equals(map.get(defaultKey))) {
            map.remove(defaultKey);
        }

    }

    /**
     * Always returns 0, so the -1 and 1 branches of handleIntent are not reached.
     */
    private int resolveIntentState(Intent intent) {
        return 0;
    }

    /**
     * Same toggle rules as the request dialog, but only the given view changes, so callers pass
     * each control separately.
     */
    private void updateSelection(View view, boolean toggle) {
        if (view != null) {
            Map map = choices;
            if ("-1".equals(map.get(defaultKey))) {
                if (!toggle) {
                    view.setSelected(true);
                    return;
                }
                map.remove(defaultKey);
            } else if (toggle) {
                map.put(defaultKey, "-1");
                view.setSelected(true);
                return;
            }

            view.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the argument intent on every destroy, then persists only "1" entries under this
        // dialog's key.
        TransformItemHelper.cancelIntent(getArgumentsIntent());
        Map map = choices;
        if (!map.isEmpty()) {
            JsonObject json = new JsonObject();
            Iterator entries = map.entrySet().iterator();

            while(entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                if ("1".equals(entry.getValue())) {
                    json.addProperty((String)entry.getKey(), (String)entry.getValue());
                }
            }

            PrefsManager.getInstance().getDefaultPrefs().edit().putString("com.galrivan.iv.player.touping.PSExitActivity", json.toString()).apply();
        }

    }

    @Override
    protected View createContentView(LayoutInflater inf, ViewGroup vg, Bundle bundle){
        int layoutId;
        // The title, button and label texts are set in code below, and the message view is hidden.
        if (DeviceFeatures.useAlternateLayout()) {
            layoutId = LayoutRes.confirmDialogAlt;
        } else {
            layoutId = LayoutRes.confirmDialog;
        }

        View layoutView = inf.inflate(layoutId, vg, false);
        TextView titleView = (TextView)layoutView.findViewById(IdRes.title);
        View descView = layoutView.findViewById(IdRes.message);
        descView.setVisibility(View.GONE);
        // the tips dialog's buttons do nothing here
        layoutView.findViewById(IdRes.confirm).setVisibility(View.GONE);
        layoutView.findViewById(IdRes.cancel).setVisibility(View.GONE);

        titleView.setText("确认结束投屏吗?");
        TextView btnView = (TextView)layoutView.findViewById(IdRes.confirmButton);
        btnView.setText("退出投屏");
        btnView.setOnClickListener((v) -> {
            this.onQuitClick(v);
        });
        this.notAgainCheck = layoutView.findViewById(IdRes.notAgainCheck);
        this.notAgainCheck.setOnClickListener((v) -> {
            this.onNotAgainClick(v);
        });
        this.notAgainLabel = (TextView)layoutView.findViewById(IdRes.notAgainText);
        this.notAgainLabel.setText("下次结束不再提示");
        this.notAgainLabel.setOnClickListener((v) -> {
            this.onLabelClick(v);
        });
        TextView cancelBtn = (TextView)layoutView.findViewById(IdRes.cancelButton);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener((v) -> {
            this.onCancelClick(v);
        });
        // Choices load before handleIntent reads them. Since handleIntent has dropped any "-1",
        // the two updateSelection calls leave both controls unselected.
        loadSavedChoices();
        if (bundle != null) {
            TransformItemHelper.preDispatch(null, getArgumentsIntent());
        }

        this.handleIntent();
        this.updateSelection(this.notAgainCheck, false);
        this.updateSelection(this.notAgainLabel, false);
        // Page pingbacks are sent only when handleIntent did not finish the screen.
        if (!isActivityFinishing()) {
            PingbackStatistics.sendPagePingback((new SpeakerPB2Statics()).setPage("screen_casting"));
            SpeakerPB2Statics statics = (new SpeakerPB2Statics()).setPage("screen_casting").setBlock("end");
            PingbackStatistics.sendCommonPingback(statics);
        }

        return layoutView;
    }
}
