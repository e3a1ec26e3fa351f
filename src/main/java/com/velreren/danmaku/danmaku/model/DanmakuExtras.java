/*
 * Holds the extra options attached to a danmaku: an id, name and title, plus a list of ExtraItem
 * entries, each with an icon URL, a label and a selected flag. BaseDanmaku.preloadImages reads
 * these items so their images are loaded before drawing.
 */
package com.velreren.danmaku.danmaku.model;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

public class DanmakuExtras {
    private String id;
    private String name;
    private String title;
    private long time;
    /**
     * Kept as passed in and may be null; preloadImages checks for null or empty before looping
     * over it.
     */
    private List<ExtraItem> items;

    public DanmakuExtras(String id, String name, String title, List<ExtraItem> items) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.items = items;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<ExtraItem> getItems() {
        return items;
    }

    public String getTitle() {
        return StringUtils2.nullToEmpty(title);
    }

    public static class ExtraItem {
        private String id;
        private String name;
        private String description;
        private int priority;
        private String iconUrl;
        private String label;
        private boolean selected;

        public ExtraItem(String id, String name, String description, int priority, String iconUrl) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.priority = priority;
            this.iconUrl = iconUrl;
        }

        /**
         * The constructor never sets label, so it stays unset until setLabel is called. For item
         * type 35, preloadImages loads the first selected item's label as a WebP image.
         */
        public String getLabel() {
            return StringUtils2.nullToEmpty(label);
        }
        public String getIconUrl() {
            return StringUtils2.nullToEmpty(iconUrl);
        }

        public boolean isSelected() {
            return selected;
        }
        public void setLabel(String label) {
            this.label = label;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
