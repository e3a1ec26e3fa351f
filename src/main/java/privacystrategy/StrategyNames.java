package privacystrategy;

/**
 * Names of a privacy rule's value strategies, for its log line. Strategy 2 answers the rule's
 * default value instead of the real one (PrivacyRule.getValue/getExtra); any other strategy
 * answers the value that was read.
 */
public final class StrategyNames {

    public static final int READ_VALUE = 0;
    public static final int DEFAULT_VALUE = 2;

    private StrategyNames() {
    }

    public static String nameOf(int strategy) {
        if (strategy == DEFAULT_VALUE) {
            return "default value (" + strategy + ")";
        }
        return "read value (" + strategy + ")";
    }
}
