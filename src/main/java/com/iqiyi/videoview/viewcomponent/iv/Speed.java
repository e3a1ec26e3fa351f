/*
 * Holds one speed choice, its display label and its value in percent of normal rate, as created by
 * IVPlayerSpeedAdapter.dataInit; setters let both fields change after creation.
 */
package com.iqiyi.videoview.viewcomponent.iv;

class Speed {
    private String text;
    private int speedValue;

    public Speed(String text, int speedValue) {
        this.text = text;
        this.speedValue = speedValue;
    }

    public int getSpeedValue() {
        return speedValue;
    }

    public String getText() {
        return text;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setText(String text) {
        this.text = text;
    }
}
