/*
 * Observer contract: three methods a listener implements to receive source state changes.
 */
package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

public interface StateListener {
    boolean backToRegisterThread();

    boolean careAbout(SoSource source);

    void onStateChanged(SoSource source);
}
