/*
 * A lazily created singleton that forwards matches calls to a delegate StringMatcher, and returns
 * false while no delegate is present.
 */
package app.match;

/**
 * 单例+代理模式。
 */
public class DelegatingMatcher implements StringMatcher {

    private StringMatcher delegate = null;

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialisation builds the single instance lazily, without locks.
     */
    private static class InstanceHolder {
        private static DelegatingMatcher INSTANCE = new DelegatingMatcher();
    }

    public static DelegatingMatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean matches(final String keyword, final String target) {
        // With no delegate, every keyword/target pair counts as no match.
        if (this.delegate != null) {
            return this.delegate.matches(keyword, target);
        }
        return false;
    }

}
