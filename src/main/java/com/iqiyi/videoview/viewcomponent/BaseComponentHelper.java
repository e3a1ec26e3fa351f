/*
 * Provides one enum constant that stands in for a portrait or landscape component view. Every
 * callback does nothing, isShowing answers false and getPresenter answers null. Code holding a
 * component field can keep this constant there instead of null and call it freely. The isDefault
 * overloads then tell whether a real component has been set.
 */
package com.iqiyi.videoview.viewcomponent;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;

public enum  BaseComponentHelper implements IPortraitComponentContract.IPortraitComponentView,
        ILandscapeComponentContract.ILandscapeComponentView {
    DEFAULT_COMPONENT;

    /**
     * Both null and the placeholder count as default, so a landscape field that was never assigned
     * is treated the same as one reset to the placeholder.
     */
    public static boolean isDefault(ILandscapeComponentContract.ILandscapeComponentView mView) {
        return mView == null || mView == DEFAULT_COMPONENT;
    }

    /**
     * Only the placeholder itself matches here; a null portrait view returns false.
     */
    public static boolean isDefault(IPortraitComponentContract.IPortraitComponentView mView) {
        return mView == DEFAULT_COMPONENT;
    }

    @Override
    public void initComponent(long baseComponentShowFlag) {

    }

    @Override
    public void release() {

    }

    @Override
    public void update() {

    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig propertyConfig) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        // The placeholder is never on screen, so visibility checks treat it as hidden.
        return false;
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onVideoChanged() {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {

    }

    /**
     * The placeholder has no presenter; the return type is one both component contracts accept.
     */
    @Override
    public DefaultPresenter getPresenter() {
        return null;
    }

    /**
     * The portrait form of setPresenter(Object).
     */
    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitComponentPresenter presenter) {
        // The cast to Object binds the call to the Object overload rather than back to this
        // method, so both typed setters end in the same no-op.
        setPresenter((Object) presenter);
    }

    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeComponentPresenter presenter) {
        setPresenter((Object) presenter);
    }

    public void setPresenter(Object presenter) {

    }

    @Override
    public void modifyConfig(long switchFlag) {

    }

    /**
     * A presenter of both kinds, so that the placeholder's getPresenter fits the portrait and the
     * landscape component contracts at once.
     */
    public interface DefaultPresenter extends IPortraitComponentContract.IPortraitComponentPresenter<BaseComponentHelper>,
            ILandscapeComponentContract.ILandscapeComponentPresenter<BaseComponentHelper> {
    }
}
