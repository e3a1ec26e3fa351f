package com.velreren.qyui.style.theme;

import java.util.Map;

/**
 * A theme's CSS answer as the server (or the built-in copy) sends it: a code (0 when the answer is
 * good) and the data map (name, version, csses, tokens, fonts and the like), read with Gson. A
 * page that carries its own layout fills one by hand, with the skin colours of the page in
 * skinData and globalCssMode off.
 */
public class CssModel {

    private int code;
    private Map<String, Object> data;
    /** Whether the data is the app-wide theme (not one page's own layout). */
    private boolean globalCssMode = true;
    /** Skin colour tokens of a page ("color.bg" to a colour), null when the page has none. */
    private transient Map<String, String> skinData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public boolean isGlobalCssMode() {
        return globalCssMode;
    }

    public void setGlobalCssMode(boolean globalCssMode) {
        this.globalCssMode = globalCssMode;
    }

    public Map<String, String> getSkinData() {
        return skinData;
    }

    public void setSkinData(Map<String, String> skinData) {
        this.skinData = skinData;
    }
}
