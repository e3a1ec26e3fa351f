/*
 * A single process-wide holder of danmaku display settings: alpha, speed, font and spacing, max
 * lines, area and personal mask. The values are stored as a JSON string in SharedPreferences and
 * pushed live to the DanmakuContext of each registered DanmakuSdkAdapter. The PlaybackControl
 * methods are mapped onto these fields. Most setters persist the change and then apply it to every
 * registered adapter while holding the adapters lock. applySettings(context) loads the stored
 * values lazily on first use and applies font, alpha and speed to one context. lightAlpha is a
 * transient cap and is never persisted.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velreren.danmaku.bullet.BulletAppInfo;
import com.velreren.danmaku.danmaku.model.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import video.player.PlaybackControl;

import app.danmaku.DanmakuSdkPresenter;

public class DanmakuSettings implements PlaybackControl {


    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's
     * class-initialisation locking makes that creation happen once.
     */
    private static class SingletonHolder {
        static final DanmakuSettings instance = new DanmakuSettings();
    }

    public static DanmakuSettings getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Sets library-wide static flags, so they take effect as soon as the singleton is first
     * touched.
     */
    private DanmakuSettings() {
        BulletAppInfo.sTextSpace = 2;
        DanmakuFlags.enabled = true;
    }

    /**
     * Defaults. A lightAlpha of -1 means no cap, and a font of -1 means fall back to fontSize.
     * personalMask starts at 0 but becomes -1 after loading if the key is absent.
     */
    private int alpha = 86, lightAlpha = -1, speed = 12, fontSize = 38, font = -1, maxLines = -1, area = 20, personalMask, fontSpace = 12;
    /**
     * Null means not loaded yet; loadSettings fills it once and persistSettings writes into it.
     */
    private JSONObject settingsJson;

    /**
     * Guarded by its own monitor; every iteration and change happens inside synchronized
     * (adapters).
     */
    private final List<DanmakuSdkAdapter> adapters = new ArrayList<DanmakuSdkAdapter>();

    private DanmakuContext getContext(DanmakuSdkAdapter adapter) {
        DanmakuSdkPresenter engine = adapter.getEngine();
        // Returns null when the adapter has no engine yet, and every apply method ignores a null
        // context.
        return engine == null ? null : engine.getDanmakuContext();
    }

    /**
     * A font of 0 or less falls back to fontSize. For example, font -1 with the default fontSize
     * gives 38.
     */
    private int getFontSize() {
        if (font <= 0) {
            return fontSize;
        }
        return font;
    }

    private void loadSettings() {
        // The first check avoids taking the lock once the JSON has been loaded; the second check
        // inside the lock stops two threads from both reading preferences.
        if (settingsJson == null) {
            synchronized (this) {
                if (settingsJson == null) {
                    SharedPreferences sp = QyContext.getAppContext().getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE);
                    String temp = sp.getString("DanmakuShowSetting", null);
                    if (temp != null) {
                        try {
                            // A parse failure is swallowed and leaves settingsJson null, so the
                            // branch below starts from a fresh object with the default values.
                            settingsJson = new JSONObject(temp);
                        } catch (Exception e) {
                        }
                    }
                }
                if (settingsJson == null) {
                    try {
                        // On a first run or after a parse failure, the current defaults are copied
                        // into a new JSON object held only in memory. Nothing is committed until
                        // persistSettings runs.
                        writeSettings(settingsJson = new JSONObject());
                    } catch (JSONException e) {
                    }
                } else {
                    alpha = settingsJson.optInt("alpha", alpha);
                    speed = settingsJson.optInt("speed", speed);
                    font = settingsJson.optInt("font", font);
                    fontSpace = settingsJson.optInt("fontSpace", fontSpace);
                    maxLines = settingsJson.optInt("maxLines", maxLines);
                    area = settingsJson.optInt("area", area);
                    // When the key is missing this gives -1, meaning the user has never chosen;
                    // isSeeking then defers to DanmakuService.
                    personalMask = settingsJson.optInt("personal_mask", -1);
                }
            }
        }
    }

    /**
     * Copies the persisted fields into jo. lightAlpha and fontSize are not written, so they reset
     * on each process start.
     */
    private void writeSettings(JSONObject jo) throws JSONException {
        jo.put("alpha", alpha);
        jo.put("speed", speed);
        jo.put("font", font);
        jo.put("fontSpace", fontSpace);
        jo.put("maxLines", maxLines);
        jo.put("area", area);
        jo.put("personal_mask", personalMask);
    }

    private void applyLightAlpha(DanmakuContext context) {
        if (context != null) {
            int temp = alpha;
            if (lightAlpha >= 0) {
                // lightAlpha only lowers the alpha. For example, alpha 86 with lightAlpha 50 gives
                // 50, and lightAlpha 90 leaves 86.
                temp = alpha > lightAlpha ? lightAlpha : alpha;
            }
            // Converts the percentage to a 0 to 1 fraction, so 86 becomes 0.86.
            context.setTransparency(temp / 100f);
        }
    }

    private void applySpeed(DanmakuContext context) {
        if (context != null) {
            // Scroll speed is a quarter of the stored value. The default 12 gives 3.0, and the
            // clamped range 4 to 20 gives 1.0 to 5.0.
            float temp = (speed * 1.0f) / 4f;
            context.setScrollSpeed(temp, 0);
        }
    }

    private void applyFont(DanmakuContext context) {
        if (context != null) {
            // The second argument is the size plus spacing, so the defaults give 38 and 50.
            context.setTextSize(getFontSize(), getFontSize() + fontSpace);
        }
    }

    private void applyPersonalMask(DanmakuSdkAdapter adapter) {
        // Only a strictly positive value turns filtering on; both 0 and the unset -1 turn it off
        // here.
        boolean aBoolean = personalMask > 0;
        adapter.setFilterEnabled(aBoolean);
    }

    /**
     * Uses one alpha for type keys 1, 5 and 4, and builds a new map on each call.
     */
    public static void setAlphaForTypes(DanmakuContext context, int alpha) {
        HashMap<Integer, Integer> fullAlphas = new HashMap<Integer, Integer>();
        fullAlphas.put(1, alpha);
        fullAlphas.put(5, alpha);
        fullAlphas.put(4, alpha);
        context.setTypeAlphas(fullAlphas);
    }

    private void refreshAdapter(DanmakuSdkAdapter adapter) {
        adapter.refreshLayoutSize();
    }

    private void persistSettings() {
        try {
            // Any exception is swallowed, so a failed write leaves the stored string as it was.
            // commit writes synchronously on the calling thread.
            writeSettings(settingsJson);
            QyContext.getAppContext().getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
                    .edit().putString("DanmakuShowSetting", settingsJson.toString()).commit();
        } catch (Exception e) {
        }
    }

    /**
     * context must be non-null because displayMode is assigned directly. Personal mask, max lines
     * and area are not applied here.
     */
    public void applySettings(DanmakuContext context) {
        loadSettings();
        context.displayMode = 1;
        applyFont(context);
        applyLightAlpha(context);
        applySpeed(context);
    }

    @Override
    public void setAlpha(int value) {
        // An explicit alpha clears any lightAlpha cap, then clamps to 0 to 100, so 150 becomes
        // 100.
        lightAlpha = -1;
        alpha = Math.min(100, Math.max(0, value));
        persistSettings();
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                applyLightAlpha(getContext(adapter));
            }
        }
    }

    @Override
    public int getVolume() {
        // Returns the stored alpha percentage, not a volume.
        return alpha;
    }

    @Override
    public void setVolume(int value) {
        // Stores speed clamped to 4 to 20, so 2 becomes 4 and 30 becomes 20.
        speed = Math.min(20, Math.max(4, value));
        persistSettings();
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                applySpeed(getContext(adapter));
            }
        }
    }

    @Override
    public void setPlaybackSpeed(int value, Integer fontSpace) {
        // font is stored without clamping, and a null spacing resets to 12. The layout refresh
        // after applyFont lets each adapter measure again with the new size.
        font = value;
        this.fontSpace = fontSpace == null ? 12 : fontSpace;
        persistSettings();
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                DanmakuContext context = getContext(adapter);
                applyFont(context);
                refreshAdapter(adapter);
            }
        }
    }

    @Override
    public int getSpeed() {
        // Returns the stored speed value.
        return speed;
    }

    @Override
    public void setProgress(int value) {
        // Area is clamped to 1 to 100. Nothing on the contexts changes here; each adapter only
        // refreshes its layout size.
        area = Math.min(100, Math.max(1, value));
        persistSettings();
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                refreshAdapter(adapter);
            }
        }
    }

    @Override
    public int getProgress() {
        // Returns the effective font size from getFontSize, not a playback position.
        return getFontSize();
    }

    @Override
    public void setScale(int value) {
        Log.i("setLightAlpha", " setLightAlpha " + value);
        // Clamped to -1 to 100, where -1 removes the cap. This is applied live but not persisted.
        lightAlpha = Math.min(100, Math.max(-1, value));
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                applyLightAlpha(getContext(adapter));
            }
        }
    }

    @Override
    public int getScale() {
        // Returns the area percentage.
        return area;
    }

    @Override
    public void seekTo(int value) {
        // Only changes the fallback size. It is neither persisted nor applied, and it shows up at
        // the next applyFont while font is 0 or less.
        fontSize = value;
    }

    @Override
    public boolean isSeeking() {
        boolean temp;
        // When the user has never chosen (-1), a service-level setting of 2 turns the mask on;
        // otherwise only a positive stored value does.
        if (personalMask == -1 && DanmakuService.getInstance().getPersonalMaskSetting() == 2) {
            temp = true;
        } else {
            temp = personalMask > 0;
        }
        return temp;
    }

    @Override
    public void setLocked(boolean value) {
        // Stores 1 or 0, so after any call the -1 fallback in isSeeking no longer applies.
        personalMask = value ? 1 : 0;
        persistSettings();
        synchronized (adapters) {
            for (DanmakuSdkAdapter adapter : adapters) {
                applyPersonalMask(adapter);
            }
        }
    }

    public int getLightAlpha() {
        // A value of -1 means no cap is active.
        return lightAlpha;
    }

    public int getMaxLines() {
        // Loaded from preferences and -1 by default; this class never applies it to a context.
        return maxLines;
    }

    /** Share of the view height (percent, 1-100) the danmaku may fill. */
    public int getArea() {
        return area;
    }

    /**
     * The same line limit for scrolling (1), top (5) and bottom (4) danmaku; like
     * setAlphaForTypes, each call builds a new map.
     */
    public static void setMaxLines(DanmakuContext context, int lines) {
        HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
        maxLines.put(1, lines);
        maxLines.put(5, lines);
        maxLines.put(4, lines);
        context.setMaximumLines(maxLines);
    }

    /**
     * Duplicates, judged by equals, are ignored, so an adapter receives each update once.
     */
    public void addAdapter(DanmakuSdkAdapter adapter) {
        synchronized (adapters) {
            if (!adapters.contains(adapter)) {
                adapters.add(adapter);
            }
        }
    }

    public void removeAdapter(DanmakuSdkAdapter adapter) {
        synchronized (adapters) {
            // Removing an adapter that is not registered does nothing.
            adapters.remove(adapter);
        }
    }
}
