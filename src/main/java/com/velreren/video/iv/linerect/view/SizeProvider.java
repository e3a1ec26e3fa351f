package com.velreren.video.iv.linerect.view;

/**
 * Lets a caller ask a view for its size through a callback, and cancel requests by callback key or
 * clear them all.
 */
public interface SizeProvider {
    void requestSize(SizeCallback callback);

    void cancel(Object key);

    void clear();

    interface SizeCallback {
        Object getKey();

        void onSize(int width, int height);
    }
}
