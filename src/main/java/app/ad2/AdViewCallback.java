/*
 * Base callbacks extended by each ad view interface: subject binding, video size changes, activity
 * resume and pause, event posting, hiding and release.
 */
package app.ad2;

import android.os.Bundle;

import subject.AdSubject;

public interface AdViewCallback {
    void setVRSubject(AdSubject subject);

    void changeVideoSize(boolean isFullScreen, boolean isVertical, int width, int height);

    void onActivityResume();

    void onActivityPause();

    void postEvent(int eventType, Bundle arguments);

    void release();

    void hideAdViews();

    void updateVr(int videoWidth);

    void memberStatusChange();
}
