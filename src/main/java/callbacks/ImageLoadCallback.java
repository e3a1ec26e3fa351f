package callbacks;

import android.graphics.drawable.Drawable;

import app.common.ResultCallback;

/**
 * Hears how a background image load ended, on the main thread: the drawable made from the image,
 * or the error (then the drawable is null). A caller that loads several backgrounds with one
 * callback marks the one that decides its own outcome (the view's main background) as primary;
 * that result comes to {@link #onPrimaryResult}, every other one to {@link #onResult}.
 */
public interface ImageLoadCallback extends ResultCallback<Drawable> {

    @Override
    void onResult(Exception e, Drawable drawable);

    /**
     * The result of the primary load; by default the same as {@link #onResult}.
     */
    default void onPrimaryResult(Exception e, Drawable drawable) {
        onResult(e, drawable);
    }
}
