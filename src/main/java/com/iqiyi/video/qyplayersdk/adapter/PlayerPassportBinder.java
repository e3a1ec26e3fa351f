package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The passport the player asks about the user. The app sets its own passport adapter once; a
 * video whose login and purchase a partner passport handles (a PS video) binds that passport
 * while it plays, and getAdapter then answers with it. Binding null goes back to the app's.
 */
public final class PlayerPassportBinder {

    private static final PlayerPassportBinder INSTANCE = new PlayerPassportBinder();

    private volatile IPassportAdapter mAdapter;
    private volatile IPassportAdapter mBound;

    private PlayerPassportBinder() {
    }

    public static PlayerPassportBinder getInstance() {
        return INSTANCE;
    }

    /** The app's own passport adapter. */
    public void setAdapter(IPassportAdapter adapter) {
        mAdapter = adapter;
    }

    /** The bound passport while one is bound, else the app's. */
    public IPassportAdapter getAdapter() {
        IPassportAdapter bound = mBound;
        return bound != null ? bound : mAdapter;
    }

    /** Binds the playing video's own passport; null unbinds it. */
    public void bindPassport(IPassportAdapter passport) {
        mBound = passport;
    }

    /** Same as bindPassport. */
    public void bind(IPassportAdapter passport) {
        bindPassport(passport);
    }

    /** Same as bindPassport; the page hands its passport callback in or, with null, takes it back. */
    public void setCallback(IPassportAdapter passport) {
        bindPassport(passport);
    }
}
