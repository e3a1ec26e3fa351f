/*
 * Stores a TransformItem in a bundle or intent under one extra key and runs or cancels it when the
 * intent is handled. attachToBundle wraps the item so it reports back to this process and cancels
 * itself if not run within 10 seconds; dispatchIntent and cancelIntent act on the item found and
 * then overwrite the extra, and preDispatch moves an item from one intent to another.
 */
package com.galrivan.iv.ivcore.transform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

public class TransformItemHelper {
    private static final String KEY = "TransformItem";

    public static Bundle attachToBundle(Bundle bundle, TransformItem item) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Log.i("TransformItemHelper", "append: " + item);
        // The wrapper, not the item, goes into the bundle, so the receiver only gets a binder back
        // to this process.
        MessengerTransform transform = new MessengerTransform(item);
        // Started before the bundle leaves, so an item never dispatched is cancelled about 10 s
        // later.
        transform.startTimeoutCheck();
        bundle.putParcelable(KEY, transform);
        return bundle;
    }

    public static void dispatchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            TransformItem item = getTransform(intent);
            Log.i("TransformItemHelper", "dispatch: " + item);
            if (item != null) {
                item.run();
            }
        } catch (Exception e) {
            Log.e("TransformItemHelper", "dispatch: ", e);
        } finally {
            // Runs even if the item threw, so the same intent delivered again finds an empty item
            // and runs nothing.
            intent.putExtra(KEY, new EmptyTransformItem());
        }
    }

    public static void cancelIntent(Intent intent) {
        try {
            TransformItem item = getTransform(intent);
            Log.i("TransformItemHelper", "cancel: item=" + item);
            if (item != null) {
                item.cancel();
            }
        } catch (Exception e) {
            Log.e("TransformItemHelper", "dispatch: ", e);
        } finally {
            intent.putExtra(KEY, new EmptyTransformItem());
        }
    }

    public static void preDispatch(Intent from, Intent to) {
        // An intent that already holds the item keeps it: cancelling it first would cancel the
        // very item to be dispatched.
        if (to == null || to == from) {
            return;
        }
        Log.i("TransformItemHelper", "preDispatch: from=" + from + ",to=" + to);
        // Any item still waiting in the target intent is cancelled before it is replaced.
        cancelIntent(to);
        TransformItem item;
        if (from == null) {
            // With no source item the target still gets an empty item, which clears what was
            // there.
            item = new EmptyTransformItem();
        } else {
            item = getTransform(from);
            if (item == null) {
                item = new EmptyTransformItem();
            }
        }
        to.putExtra(KEY, item);
    }

    public static TransformItem getTransform(Intent intent) {
        Parcelable item = intent.getParcelableExtra(KEY);
        // Items wrapped by attachToBundle run their delegate back in the process that attached
        // it; an IntentTransformItem travels as it is and runs in the activity it reaches.
        return item instanceof MessengerTransform || item instanceof IntentTransformItem
                ? (TransformItem) item : null;
    }
}
