/*
 * Holds an audio source type and two track arrays, created only through its nested builder; the
 * arrays are stored as given, not copied.
 */
package vip.source;

import java.util.Arrays;

public class VipAudioSource {
    public final int sourceType;
    public final int[] unlockTracks;
    public final int[] vipUnlockTracks;

    /**
     * Prints the fields under the short labels a, ut and vut; Arrays.toString prints null for an
     * array that was never set.
     */
    @Override
    public String toString() {
        return "VipAudioSource{" +
                "a=" + sourceType +
                ", ut=" + Arrays.toString(unlockTracks) +
                ", vut=" + Arrays.toString(vipUnlockTracks) +
                '}';
    }

    /**
     * Takes the builder's values at build time, so later builder changes leave this object alone,
     * though the arrays stay shared.
     */
    private VipAudioSource(VipAudioSourceBuilder vipAudioSourceBuilder) {
        this.sourceType = vipAudioSourceBuilder.sourceType;
        this.unlockTracks = vipAudioSourceBuilder.unlockTracks;
        this.vipUnlockTracks = vipAudioSourceBuilder.vipUnlockTracks;
    }

    /**
     * Each setter returns the builder for chaining, and fields left unset stay 0 or null.
     */
    public static final class VipAudioSourceBuilder {
        private int sourceType;
        private int[] unlockTracks;
        private int[] vipUnlockTracks;

        public VipAudioSourceBuilder() {

        }

        public VipAudioSourceBuilder setSourceType(int val) {
            sourceType = val;
            return this;
        }

        public VipAudioSourceBuilder setUnlockTracks(int[] val) {
            unlockTracks = val;
            return this;
        }

        public VipAudioSourceBuilder setVipUnlockTracks(int[] val) {
            vipUnlockTracks = val;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * sources.
         */
        public VipAudioSource build() {
            return new VipAudioSource(this);
        }
    }
}
