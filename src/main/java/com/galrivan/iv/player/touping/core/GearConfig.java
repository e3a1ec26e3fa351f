/*
 * Holds video and audio quality choices that Gson parses from JSON. The top-level keys gear,
 * group, audioGear and audioGroup fill four lists of the nested types. Gear entries pair an
 * integer level with a list of ids, and group entries describe one selectable choice with an id
 * and name strings. Both group types also keep a mutable selected value that callers set after
 * parsing.
 */
package com.galrivan.iv.player.touping.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GearConfig {

    /**
     * Ids arrive as a JSON array under the key id. If the key is absent, Gson leaves the list
     * null, so callers must null-check getIds.
     */
    public static class VideoGear {
        @SerializedName("id")
        private List<Integer> ids;
        @SerializedName("level")
        private int level;

        public List<Integer> getIds() {
            return ids;
        }

        public int getLevel() {
            return level;
        }
    }

    public static class VideoGroup {
        @SerializedName("bid")
        private int bid;
        @SerializedName("bidNameAbbr")
        private String bidNameAbbr;
        @SerializedName("frontDesc")
        private List<String> frontDesc;
        @SerializedName("frontName")
        private String frontName;
        @SerializedName("frontNameAbbr")
        private String frontNameAbbr;
        @SerializedName("id")
        private int id;

        /**
         * This field has no annotation, so Gson reads it from a key literally named selected if
         * present and otherwise leaves it 0. setSelected changes it in place on the parsed object.
         */
        private int selected;

        public int getBid() {
            return bid;
        }

        public String getBidNameAbbr() {
            return bidNameAbbr;
        }

        public List<String> getFrontDesc() {
            return frontDesc;
        }

        public String getFrontName() {
            return frontName;
        }

        public String getFrontNameAbbr() {
            return frontNameAbbr;
        }

        public int getId() {
            return id;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    public static class AudioGear {
        @SerializedName("id")
        private List<Integer> ids;
        @SerializedName("level")
        private int level;

        public List<Integer> getIds() {
            return ids;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * This has the same shape as VideoGroup, but integer audioType and channelType replace the bid
     * and abbreviation fields.
     */
    public static class AudioGroup {
        @SerializedName("audioType")
        private int audioType;
        @SerializedName("channelType")
        private int channelType;
        @SerializedName("frontName")
        private String frontName;
        @SerializedName("id")
        private int id;

        private int selected;

        public int getAudioType() {
            return audioType;
        }

        public int getChannelType() {
            return channelType;
        }

        public String getFrontName() {
            return frontName;
        }

        public int getId() {
            return id;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    /**
     * Each getter returns the parsed list itself, not a copy. It returns null when the matching
     * JSON key was missing from the input.
     */
    public List<AudioGear> getAudioGears() {
        return audioGears;
    }

    public List<AudioGroup> getAudioGroups() {
        return audioGroups;
    }

    public List<VideoGear> getGears() {
        return gears;
    }

    public List<VideoGroup> getGroups() {
        return groups;
    }

    @SerializedName("gear")
    private List<VideoGear> gears;

    @SerializedName("group")
    private List<VideoGroup> groups;

    @SerializedName("audioGear")
    private List<AudioGear> audioGears;

    @SerializedName("audioGroup")
    private List<AudioGroup> audioGroups;
}
