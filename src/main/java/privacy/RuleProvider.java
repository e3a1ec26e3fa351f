/*
 * Read-only view of a rule's timing, permission and key checks.
 */
package privacy;

/**
 * 提供规则判定所需的数据
 */
public interface RuleProvider {
    long getTimeStamp();

    int getIntervalLevel();

    boolean isReadWithPermission();

    boolean isAllowed(String key);

    String getPermission();
}
