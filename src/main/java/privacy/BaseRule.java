package privacy;

/**
 * 隐私 api 规则的公共部分: which api is visited, the permission it needs, whether it takes input
 * params, how long a read value stays valid (interval level), how its value is answered (value
 * strategy, see StrategyNames), when it was last read and how often.
 */
public abstract class BaseRule implements RuleProvider {

    protected volatile String visit;
    protected volatile String permission;
    protected volatile boolean hasInputParams;
    protected volatile int intervalLevel;
    protected volatile int valueStrategy;
    protected volatile long timeStamp;
    protected volatile int callNumber;
    protected volatile boolean readWithPermission;

    public String getVisit() {
        return visit;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    public boolean hasInputParams() {
        return hasInputParams;
    }

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    public int getValueStrategy() {
        return valueStrategy;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCallNumber() {
        return callNumber;
    }

    /**
     * Counts one more call of the api.
     */
    public void increaseCallNumber() {
        callNumber++;
    }

    @Override
    public boolean isReadWithPermission() {
        return readWithPermission;
    }

    public void setReadWithPermission(boolean readWithPermission) {
        this.readWithPermission = readWithPermission;
    }
}
