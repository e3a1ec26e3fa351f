package benefit;

/**
 * What a user may hear of a VIP audio track: the whole track, or only the trial part.
 * Built by the permission checkers; immutable once built.
 */
public class AudioBenefit {
    /** The user may play the VIP audio track in full. */
    public final boolean hasVipAudio;
    /** The user is held to trial listening. */
    public final boolean hasTrialListening;

    private AudioBenefit(Builder builder) {
        this.hasVipAudio = builder.allowed;
        this.hasTrialListening = builder.denied;
    }

    @Override
    public String toString() {
        return "AudioBenefit{" +
                "vipAudio=" + hasVipAudio +
                ", trialListening=" + hasTrialListening +
                '}';
    }

    public static final class Builder {
        private boolean allowed;
        private boolean denied;

        public Builder setAllowed(boolean allowed) {
            this.allowed = allowed;
            return this;
        }

        public Builder setDenied(boolean denied) {
            this.denied = denied;
            return this;
        }

        public AudioBenefit build() {
            return new AudioBenefit(this);
        }
    }
}
