/*
 * Base class for tip view holders. The constructor stores the view and immediately calls
 * bindViews. The player then binds a tip with bindData and later calls unbindData, and click
 * handlers report back through PlayerActions. onRecycle, setCloudInfo and setActionListener
 * default to doing nothing.
 */
package app.tips;

import android.view.View;

import app.tip.Tip;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

public abstract class TipHolder<B> {
    protected View view;

    public TipHolder(View view) {
        this.view = view;
        // bindViews runs before the subclass constructor body and field initializers. Fields it
        // sets must therefore have no initializer, and subclass constructor arguments such as a
        // callback are not yet stored when it runs.
        bindViews(view);
    }

    public View getView() {
        return view;
    }

    protected abstract void bindViews(View view);

    public void onRecycle() {
        // 默认留空
    }

    public abstract void bindData(B tip);

    public void setCloudInfo(LannoNiaInfo lannoNiaInfo) {

    }

    public void setActionListener(PlayerActions actions) {
    }

    public abstract void unbindData(B tip);

    /**
     * Player operations a holder may trigger. Of these, the tip holders call onClose,
     * onSkipClicked, onSkipTrial, showTip, destroyVideoPlayer and onTalleTo.
     */
    public interface PlayerActions {

        void stopPlayback(boolean stopPlayThread);

        void showTip(Tip tip);

        void onTalleTo();

        void onSkipClicked();

        void onSkipTrial();

        void onPlayNext();

        void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> iPlayerRequestCallBack);

        void onClose();

        void destroyVideoPlayer();

        void rePlay();
    }

}
