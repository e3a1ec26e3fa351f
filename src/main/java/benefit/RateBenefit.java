package benefit;

/**
 * What a user may get of a VIP bit rate. hasVipRate comes from the VIP unlock tracks; hasDolby
 * comes from the login rule, which for Dolby (source type 0, no unlock tracks) is the same VIP
 * track check. Immutable once built.
 */
public class RateBenefit {
    /** The user's VIP types unlock the rate. */
    public final boolean hasVipRate;
    /** The login rule passed; callers read it as the Dolby benefit. */
    public final boolean hasDolby;

    private RateBenefit(Builder builder) {
        this.hasVipRate = builder.vip;
        this.hasDolby = builder.login;
    }

    @Override
    public String toString() {
        return "RateBenefit{" +
                "vipRate=" + hasVipRate +
                ", dolby=" + hasDolby +
                '}';
    }

    public static final class Builder {
        private boolean vip;
        private boolean login;

        public Builder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public Builder setLogin(boolean login) {
            this.login = login;
            return this;
        }

        public RateBenefit build() {
            return new RateBenefit(this);
        }
    }
}
