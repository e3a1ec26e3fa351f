/*
 * One selectable channel with an id and a name. @Keep stops code shrinking from removing or
 * renaming the class and its members.
 */
package com.galrivan.iv.home.main.category.bean;

import androidx.annotation.Keep;

@Keep
public final class ChannelInfo {
    private String chnId;
    private String chnName;

    /**
     * Starts false and is transient, so serializers that honour that modifier skip it. Only
     * setSelected changes it.
     */
    private transient boolean isSelected;

    public final String getChnId() {
        return this.chnId;
    }

    public final String getChnName() {
        return this.chnName;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setChnId(String chnId) {
        this.chnId = chnId;
    }

    public final void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
