/*
 * Lets an item created in one process be run or cancelled from another. The original instance
 * keeps the real item as its delegate plus a Messenger bound to a main-thread Handler, and only
 * that messenger's binder is parcelled. The copy rebuilt from a parcel has no delegate, so its run
 * and cancel send message 100 or 101 back, and the original's handler then runs or cancels the
 * delegate on the main thread. Message 102 is a self-posted timeout that cancels the delegate if
 * no run arrives first.
 */
package com.galrivan.iv.ivcore.transform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

final class MessengerTransform extends TransformItem implements Handler.Callback {
    /**
     * Shared no-op put in place of the delegate once it has run or been cancelled, so later
     * messages do nothing; keeping delegate non-null also stops the original instance from sending
     * to its own messenger in a loop.
     */
    private static final TransformItem emptyItem = new EmptyTransformItem();
    private final Messenger messenger;
    private final Handler handler;
    private TransformItem delegate;

    public MessengerTransform(TransformItem delegate) {
        this.delegate = delegate;
        handler = new Handler(Looper.getMainLooper(), this);
        messenger = new Messenger(handler);
    }

    /**
     * Rebuilt copy: with no handler it can only forward messages, so startTimeoutCheck must not be
     * called on it.
     */
    public MessengerTransform(Parcel in) {
        handler = null;
        delegate = null;
        messenger = new Messenger(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onCancel() {
        if (delegate != null) {
            delegate.cancel();
            delegate = emptyItem;
        } else {
            try {
                Message msg = Message.obtain();
                msg.what = 101;
                messenger.send(msg);
            } catch (Throwable e) {
                Log.e("MessengerTransform", "onCanceled: ", e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i("MessengerTransform", "handleMessage: " + msg.what);
        switch (msg.what) {
            case 100:
                // Dropping the pending timeout keeps a delivered run from being cancelled later: a
                // run arriving after 3 s removes the 102 due at 10 s.
                handler.removeMessages(102);
                run();
                break;
            case 101:
            case 102:
                handler.removeMessages(102);
                // Going through cancel rather than onCancel also notifies this instance's cancel
                // listeners.
                cancel();
                break;
        }
        return true;
    }

    @Override
    protected void onRun() {
        if (delegate != null) {
            delegate.run();
            delegate = emptyItem;
        } else {
            try {
                Message msg = Message.obtain();
                msg.what = 100;
                messenger.send(msg);
            } catch (Throwable e) {
                Log.e("MessengerTransform", "onRun: ", e);
            }
        }
    }

    @Override
    public void run() {
        super.run();
    }

    public void startTimeoutCheck() {
        Log.i("MessengerTransform", "startTimeoutCheck: ");
        // Works only on the original instance, whose handler is not null.
        handler.sendEmptyMessageDelayed(102, 10000);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(messenger.getBinder());
    }

    public static final Parcelable.Creator<MessengerTransform> CREATOR = new Parcelable.Creator<MessengerTransform>() {
        @Override
        public MessengerTransform createFromParcel(Parcel in) {
            return new MessengerTransform(in);
        }

        @Override
        public MessengerTransform[] newArray(int size) {
            return new MessengerTransform[size];
        }
    };
}
