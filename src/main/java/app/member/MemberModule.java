/*
 * Lazily created single instance of a PrefsBase subclass whose only override supplies a fixed
 * preferences name.
 */
package app.member;

import app.startup.PrefsBase;

public class MemberModule extends PrefsBase {

    private MemberModule() {
    }

    public static MemberModule getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected String getPrefsName() {
        return "com.galrivan.iv.member";
    }

    /**
     * Initialising this holder class creates the instance once, on the first getInstance call,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        static public final MemberModule instance = new MemberModule();
    }
}
