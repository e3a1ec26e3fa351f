/*
 * Interaction source handed to mask layers: its type, title, video kind and event notifications.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;

public interface InteractInfo {
    void setInteractType(int type);
    void notifyInteract(int type, Bundle bundle);
    String getInteractTitle();
    int getInteractType();
    boolean isCustomVideo();
    boolean isInteractMainVideo();
}
