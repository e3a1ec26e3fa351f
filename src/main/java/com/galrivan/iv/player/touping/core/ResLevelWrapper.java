/*
 * Pairs a resolution-level entry with an opaque data object fixed at construction, plus a listener
 * that can be attached or replaced later. getListener returns null until setListener runs. The
 * listener callback receives the wrapper itself, so it can reach both the entry and the data.
 */
package com.galrivan.iv.player.touping.core;

import com.landerel.gala.qimo.QimoVideoCallbakInfo;

public class ResLevelWrapper {
    private final Object data;
    private final QimoVideoCallbakInfo.ResLevelEntry entry;
    private ResLevelListener listener;

    public ResLevelWrapper(Object data, QimoVideoCallbakInfo.ResLevelEntry entry) {
        this.data = data;
        this.entry = entry;
    }

    public ResLevelListener getListener() {
        return listener;
    }

    public QimoVideoCallbakInfo.ResLevelEntry getEntry() {
        return entry;
    }

    public Object getData() {
        return data;
    }

    public void setListener(ResLevelListener listener) {
        this.listener = listener;
    }

    public interface ResLevelListener {
        void onResLevelUpdated(ResLevelWrapper wrapper);
    }
}
