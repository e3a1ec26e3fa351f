/*
 * Builds speed mask presenters through a service registered under a path string and fetched from
 * the service manager. Each factory method returns a new presenter: one driven by the full player
 * callback, the other by the short-video callback.
 */
package com.iqiyi.videoview.player.speed;

import app.locator.ServiceManager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/QyVideoView/VideMaskManager")
public class SpeedVideoMaskManager {
    public static SpeedVideoMaskManager getInstance() {
        return ServiceManager.getService(SpeedVideoMaskManager.class);
    }

    /**
     * A new mask is made on each call, and the container, callback and fragment go straight to its
     * constructor.
     */
    public SpeedMaskPresenter createMask(ViewGroup container, PlayerControlCallback callback, Fragment fragmentOnTopProvider) {
        return new DefaultSpeedVideoMask(container, callback, fragmentOnTopProvider);
    }

    /**
     * Same as createMask, but for the short-video mask, which needs only the narrower callback.
     */
    public SpeedMaskPresenter createShortMask(ViewGroup container, ShortPlayerControlCallback callback, Fragment fragmentOnTopProvider) {
        return new ShortVideoSpeedVideoMask(container, callback, fragmentOnTopProvider);
    }
}
