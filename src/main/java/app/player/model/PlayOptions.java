/*
 * Immutable set of play options made through the nested Builder. The channel id is required up
 * front, the chained setters fill in the rest, and build() copies the builder's values into a new
 * PlayOptions. Options that are never set keep Java defaults: false, 0 or null.
 */
package app.player.model;

public class PlayOptions {
    private boolean autoSkipHead;
    private boolean autoSkipTail;
    private int channelId;
    private int language;
    private int bitrate;
    private String sourceTag;
    private String extraInfo;
    private int filterSwitch;

    /**
     * Private, so a Builder is the only way to create one. Values are copied at build time, so
     * changing the builder afterwards does not affect an object that is already built.
     */
    private PlayOptions(Builder builder) {
        autoSkipHead = builder.autoSkipHead;
        autoSkipTail = builder.autoSkipTail;
        channelId = builder.channelId;
        language = builder.language;
        bitrate = builder.bitrate;
        sourceTag = builder.sourceTag;
        extraInfo = builder.extraInfo;
        filterSwitch = builder.filterSwitch;
    }

    /** The picture filter mode; 0 when the filter is off. */
    public int getFilterSwitch() {
        return filterSwitch;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isAutoSkipHead() {
        return autoSkipHead;
    }

    public boolean isAutoSkipTail() {
        return autoSkipTail;
    }

    public static class Builder {
        private boolean autoSkipHead;
        private boolean autoSkipTail;
        private int bitrate;
        private String sourceTag;
        private String extraInfo;
        private int filterSwitch;
        private int channelId;
        private int language;

        /**
         * Language starts at 3, and the builder has no setter for it, so every built PlayOptions
         * reports language 3.
         */
        public Builder(int channelId) {
            this.channelId = channelId;
            this.language = 3;
        }

        public PlayOptions build() {
            return new PlayOptions(this);
        }

        public PlayOptions.Builder bitrate(int br) {
            this.bitrate = br;
            return this;
        }

        public PlayOptions.Builder sourceTag(String tag) {
            this.sourceTag = tag;
            return this;
        }

        public PlayOptions.Builder extraInfo(String exInfo) {
            this.extraInfo = exInfo;
            return this;
        }

        public PlayOptions.Builder autoSkipHead(boolean skip) {
            this.autoSkipHead = skip;
            return this;
        }

        /**
         * Unlike the other chain methods it keeps the set prefix, but it also returns this, so
         * chaining still works.
         */
        public PlayOptions.Builder setFilterSwitch(int filterSwitch) {
            this.filterSwitch = filterSwitch;
            return this;
        }

        public PlayOptions.Builder autoSkipTail(boolean skip) {
            this.autoSkipTail = skip;
            return this;
        }
    }
}
