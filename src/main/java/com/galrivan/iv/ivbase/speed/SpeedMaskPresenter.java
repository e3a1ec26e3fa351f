/*
 * Base presenter for a mask view that reacts to speed-type changes from a SpeedManager session. It
 * registers itself as the session callback, binds the session to the host's lifecycle where one
 * exists, and forwards start, pause, force-activate and release calls to it. Subclasses supply the
 * layout and the view behaviour.
 */
package com.galrivan.iv.ivbase.speed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

import app.startup.ActivityUtils;

import app.speed.SpeedManager;

/**
 * 限速蒙层loading
 */
public abstract class SpeedMaskPresenter implements SpeedManager.SpeedTypeCallback {

    protected View maskView;
    protected final SpeedManager.SpeedSession mDispatcher;

    // fragment 可传null
    public SpeedMaskPresenter(View view, Fragment fragment) {
        // A non-null fragment scopes the session to that fragment; otherwise a LifecycleOwner
        // activity is used. Only an activity that is not a LifecycleOwner gets an unscoped
        // session, which is resumed at once instead of attached.
        Activity activity = ActivityUtils.getActivity(view);
        if (fragment != null) {
            mDispatcher = SpeedManager.getInstance().createSessionFor(fragment, this);
            mDispatcher.attach(activity);
        } else {
            if (activity instanceof LifecycleOwner) {
                mDispatcher = SpeedManager.getInstance().createSessionFor((LifecycleOwner) activity, this);
                mDispatcher.attach(activity);
            } else {
                // 用于非Fragment、非LifecycleOwner场景
                mDispatcher = SpeedManager.getInstance().createSession(this);
                mDispatcher.resume();
            }
        }
        // getLayoutId is abstract and is called from this constructor before subclass fields are
        // initialised, so implementations must not depend on instance state.
        maskView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
    }

    /**
     * Inflates no view, so maskView stays null until a subclass sets it; the session is resumed
     * rather than attached to an activity.
     */
    public SpeedMaskPresenter(LifecycleOwner owner) {
        mDispatcher = SpeedManager.getInstance().createSessionFor(owner, this);
        mDispatcher.resume();
    }

    public abstract boolean isShowing();

    public abstract boolean isAudioMode();

    public abstract void initView();

    public abstract void onAudioTrackChange(boolean needUpdateModeUI, AudioTrack preTrack, AudioTrack currentTrack);

    public abstract void updatePlayBtn(boolean play);

    public abstract int getLayoutId();

    public abstract void resetCardInfo();

    public abstract void onFetchVPlaySuccess(PlayerInfo playerInfo);

    public abstract void hideMask();

    public abstract void changeAudioByUser(boolean needToAudio);

    @Override
    public void onTypeChanged(int type) {
    }

    @Override
    public boolean onTypeChangedV2(int type) {
        // Delegates to onTypeChanged and always reports the change as handled.
        onTypeChanged(type);
        return true;
    }

    // 是否限制视频播放逻辑
    public boolean isLimitVideo() {
        return mDispatcher.isSpeedSupported();
    }

    // 获取是否限速和限速类型
    public int getSpeedType() {
        return mDispatcher.getSpeed();
    }

    public void startDispatch() {
        mDispatcher.startDispatch();
    }

    public void stopDispatch() {
        mDispatcher.pause();
    }

    public void startDispatchForce() {
        mDispatcher.setActive(true);
    }

    public void release() {
        // Clears the view reference and then releases the session; the presenter should not be
        // used afterwards.
        maskView = null;
        mDispatcher.release();
    }
}
