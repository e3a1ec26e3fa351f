/*
 * The builder gathers one record's values in a map under the KEY_ constants and hands out a copy
 * of it, and the public string fields of the model hold those values once they are read back. Keys
 * and field names must stay in step on both sides.
 */
package org.velreren.basecard.v3.preload.model;

import java.util.HashMap;

/**
 * One video preload QoS record (business id "video_preload"). The builder hands the values over
 * as a map keyed SUB_BIZ_ID, CARD_ID, TV_ID, TITLE, TIMES, PRELOAD_TYPE, STRATEGY and FRSRC, which
 * {@link org.velreren.basecard.v3.preload.utils.VideoPreloadQosHelper} reads back into a model and
 * sends.
 */
public class QosParamModel {

    /**
     * These names are the only link between builder and reader, so renaming one without the other
     * silently drops that value.
     */
    public static final String KEY_SUB_BIZ_ID = "SUB_BIZ_ID";
    public static final String KEY_CARD_ID = "CARD_ID";
    public static final String KEY_TV_ID = "TV_ID";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_TIMES = "TIMES";
    public static final String KEY_PRELOAD_TYPE = "PRELOAD_TYPE";
    public static final String KEY_STRATEGY = "STRATEGY";
    public static final String KEY_FRSRC = "FRSRC";

    public String bizId;
    public String subBizId;
    public String cardId;
    public String tvId;
    public String title;
    public String times;
    public String preloadType;
    public String strategy;
    public String frsrc;

    /**
     * Each call starts an empty, independent builder.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "QosParamModel{bizId=" + bizId + ", subBizId=" + subBizId + ", cardId=" + cardId
                + ", tvId=" + tvId + ", title=" + title + ", times=" + times
                + ", preloadType=" + preloadType + ", strategy=" + strategy + ", frsrc=" + frsrc + "}";
    }

    /**
     * Collects the values of one record; unset values are left out of the map.
     */
    public static class Builder {
        /**
         * Typed Object, though only strings are ever put into it.
         */
        private final HashMap<String, Object> mValues = new HashMap<>();

        private Builder with(String key, String value) {
            // Null is skipped rather than stored, so it cannot clear a value set earlier:
            // withTitle("a").withTitle(null) still leaves TITLE "a".
            if (value != null) {
                mValues.put(key, value);
            }
            return this;
        }

        public Builder withSubBizId(String subBizId) {
            return with(KEY_SUB_BIZ_ID, subBizId);
        }

        public Builder withCardId(String cardId) {
            return with(KEY_CARD_ID, cardId);
        }

        public Builder withTvId(String tvId) {
            return with(KEY_TV_ID, tvId);
        }

        public Builder withTitle(String title) {
            return with(KEY_TITLE, title);
        }

        public Builder withTimes(String times) {
            return with(KEY_TIMES, times);
        }

        public Builder withPreloadType(String preloadType) {
            return with(KEY_PRELOAD_TYPE, preloadType);
        }

        public Builder withStrategy(String strategy) {
            return with(KEY_STRATEGY, strategy);
        }

        public Builder withFrsrc(String frsrc) {
            return with(KEY_FRSRC, frsrc);
        }

        public HashMap<String, Object> buildHashMap() {
            // A copy is returned, so later with calls on the builder do not change a map already
            // handed out, and changes to the returned map do not reach the builder.
            return new HashMap<>(mValues);
        }
    }
}
