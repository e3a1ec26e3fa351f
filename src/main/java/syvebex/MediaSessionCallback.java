package syvebex;

import android.support.v4.media.RatingCompat;

/**
 * The client that media session commands are forwarded to (the player or the cast page). The
 * service forwards a command only while getCallerName matches its current caller.
 */
public interface MediaSessionCallback {

    /** The caller name the client bound with (the intent's "caller_name"). */
    String getCallerName();

    void onFastForward();

    void onPause();

    void onPlay();

    void onRewind();

    void onSeekTo(long pos);

    void onSetRating(RatingCompat rating);

    void onSkipToNext();

    void onSkipToPrevious();

    void onStop();
}
