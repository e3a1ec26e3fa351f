/*
 * Holds a rate source type, two track arrays, a ctype and two more values, created only through
 * its nested builder; the arrays are stored as given, not copied.
 */
package vip.source;

import java.util.Arrays;

public class VipRateSource {
    public final int sourceType;
    public final int[] unlockTracks;
    public final int[] vipUnlockTracks;
    public final int ctype;
    public final int solveViaTime;
    public final long currentPosition;

    /**
     * Arrays.toString prints null for an array that was never set.
     */
    @Override
    public String toString() {
        return "VipRateSource{" +
                "s=" + sourceType +
                ", ut=" + Arrays.toString(unlockTracks) +
                ", vut=" + Arrays.toString(vipUnlockTracks) +
                ", ctype=" + ctype +
                ", solveViaTime=" + solveViaTime +
                ", currentPosition=" + currentPosition +
                '}';
    }

    /**
     * Takes every builder field at build time, so later builder changes leave this object alone,
     * though the arrays remain shared with the builder.
     */
    private VipRateSource(VipRateSourceBuilder vipRateSourceBuilder) {
        this.sourceType = vipRateSourceBuilder.sourceType;
        this.unlockTracks = vipRateSourceBuilder.unlockTracks;
        this.vipUnlockTracks = vipRateSourceBuilder.vipUnlockTracks;
        this.ctype = vipRateSourceBuilder.ctype;
        this.solveViaTime = vipRateSourceBuilder.solveViaTime;
        this.currentPosition = vipRateSourceBuilder.currentPosition;
    }

    /**
     * Setters return the builder for chaining, so a source can be made in one expression, and
     * unset fields stay 0 or null.
     */
    public static final class VipRateSourceBuilder {
        private int sourceType;
        private int[] unlockTracks;
        private int[] vipUnlockTracks;
        private int ctype;
        private int solveViaTime;
        private long currentPosition;

        public VipRateSourceBuilder() {

        }


        public VipRateSourceBuilder setSourceType(int val) {
            sourceType = val;
            return this;
        }

        public VipRateSourceBuilder setUnlockTracks(int[] val) {
            unlockTracks = val;
            return this;
        }

        public VipRateSourceBuilder setVipUnlockTracks(int[] val) {
            vipUnlockTracks = val;
            return this;
        }


        public VipRateSourceBuilder setCtype(int val) {
            ctype = val;
            return this;
        }


        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * sources.
         */
        public VipRateSource build() {
            return new VipRateSource(this);
        }
    }
}
