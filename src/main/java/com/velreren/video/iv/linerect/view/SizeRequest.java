/*
 * Handle for one queued size callback, tied to the owner that queued it; release detaches it from
 * that owner.
 */
package com.velreren.video.iv.linerect.view;

public class SizeRequest {
    private SizeProviderOwner owner;
    private SizeProvider.SizeCallback callback;

    public SizeRequest() {
        this(null, null);
    }

    public SizeRequest(SizeProviderOwner owner, SizeProvider.SizeCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public SizeProvider.SizeCallback getCallback() {
        return callback;
    }

    /**
     * A second call finds owner null and only nulls the fields again.
     */
    public void release() {
        if (owner != null) {
            owner.removeToken(this);
        }
        owner = null;
        this.callback = null;
    }

    /**
     * Two requests are equal when their callbacks have equal keys; a released request, whose
     * callback is null, equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (callback == null) {
            return false;
        }

        if (obj instanceof SizeRequest) {
            SizeProvider.SizeCallback objCallback = ((SizeRequest) obj).callback;

            if (objCallback == null) {
                return false;
            }

            return callback.getKey().equals(objCallback.getKey());
        }

        return false;
    }
}
