/*
 * Holds the state shared by the mask layers: context, player model, listener and, when the passed
 * context is an Activity, that activity. It also gives no-op defaults. The interact type reads -1
 * and the title reads null, while notifyInteract and onDefaultClick do nothing until a subclass
 * overrides them.
 */
package app.masklayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 业务遮罩抽像类
 */
public abstract class BaseMaskLayer implements InteractInfo {
    protected Context context;
    protected IVideoPlayerModel playerModel;
    protected Activity activity;

    @Override
    public int getInteractType() {
        return -1;
    }

    protected IMaskLayerComponentListener listener;

    public BaseMaskLayer(Context context, IVideoPlayerModel playerModel, IMaskLayerComponentListener listener) {
        // The stored context is the one returned by ContextUtils, while the Activity check below
        // tests the raw argument.
        this.context = ContextUtils.getOriginalContext(context);
        this.playerModel = playerModel;
        this.listener = listener;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public boolean isCustomVideo() {
        return false;
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    @Override
    public void notifyInteract(int value, Bundle bundle) {

    }

    @Override
    public String getInteractTitle() {
        return null;
    }

    /**
     * Sets only the context, leaving playerModel, listener and activity null for the subclass to
     * assign.
     */
    public BaseMaskLayer(Context context) {
        this.context = context;
    }

    /**
     * Uses the stored context when it is an Activity, otherwise the player model's video view
     * anchor, so a non-Activity context requires playerModel to be set.
     */
    protected IVPassportWrapper getPassportWrapper() {
        return context instanceof Activity
                ? IVPassportWrapper.obtain((Activity) context)
                : IVPassportWrapper.obtain(playerModel.getVideoViewAnchor());
    }

    protected void onDefaultClick() {

    }
}
