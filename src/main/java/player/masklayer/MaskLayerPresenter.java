/*
 * Presenter that drives a player mask layer and also handles that layer's actions, since getView
 * returns the presenter itself. The constructor binds the layer and the video view, registers
 * itself on the layer and takes the layer's view as an error listener when it implements one.
 * Layer calls such as show, hide and onScreenSizeChanged are passed on to the layer. Action calls
 * stop or pause the video view, open web pages or start the customer service screen.
 * renderWithData pulls error data from the video view's data source and hands it to that listener.
 */
package player.masklayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.core.compat.ActivityStartHook;
import app.player2.Preconditions;
import app.logging.Logger2;
import org.velreren.context.mode.AppModeUtils;
import passport.PlayerUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class MaskLayerPresenter extends AbsMaskLayerPresenter<MaskLayerActions>
    implements MaskLayerActions
{
	public MaskLayerPresenter(AbsPelraVoLayer pm, QYVideoView videoView)
    {
        maskLayer = Preconditions.requireNonNull(pm, "PlayerConcurrentInfoView cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        maskLayer.setPresenter(this);
        // errorDataListener stays null when the layer's view does not implement ErrorDataListener,
        // and renderWithData then forwards nothing.
        if(maskLayer.getIView() instanceof ErrorDataListener)
            errorDataListener = (ErrorDataListener)maskLayer.getIView();
    }

    @Override
    public void onLayerTypeChanged(int type)
    {
        // The interact info set through setInteractInfo is told every new layer type before any
        // stop.
        if(actionListener != null)
            actionListener.setInteractType(type);
        // Only types 18 and 19 stop playback here, and only while the current state type is not
        // -1. They pass false where the other stop paths in this class pass true.
        if((type == 18 || type == 19) && this.videoView.getCurrentState().getStateType() != -1)
            if(videoView != null)
                videoView.stopPlayback(false);
    }

    @Override
    public void openH5Page(Context context, String url)
    {
        // A null or empty url does nothing, so playback keeps running.
        if(TextUtils.isEmpty(url))
            return;
        if(videoView != null)
            videoView.stopPlayback(true);
        WebviewTool.openH5(context, url);
    }

    @Override
    public void hide()
    {
        if(maskLayer != null)
            maskLayer.hide();
    }

    @Override
    public boolean isShowing()
    {
        if(maskLayer != null)
            return maskLayer.isShowing();
        else
            return false;
    }

    @Override
    public void setInteractInfo(InteractInfo actionListener)
    {
        this.actionListener = actionListener;
    }

    @Override
    public MaskLayerActions getView()
    {
        return this;
    }

    /**
     * Checks in order. A missing video view gives false. A present movie JSON entity alone
     * decides, by bossStatus above 0. Otherwise album info decides by its pc value, and a missing
     * player info or album info gives false.
     */
    @Override
    public boolean isBossOrPcAvailable()
    {
        if(videoView == null)
        {
            Logger2.log("PlayerConcurrentTag", "mQYVideoView == null");
            return false;
        }
        MovieJsonEntity movieJsonEntity = videoView.getMovieJsonEntity();
        if(movieJsonEntity != null)
        {
            Logger2.log("PlayerConcurrentTagdtt", "movieJsonEntity bossstatus:" + movieJsonEntity.getBossStatus());
            return movieJsonEntity.getBossStatus() > 0;
        }
        Logger2.log("PlayerConcurrentTagdtt", "movieJsonEntity is null");
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        if(playerInfo == null)
        {
            Logger2.log("PlayerConcurrentTag", "playerInfo == null");
            return false;
        }
        PlayerAlbumInfo playerAlbumInfo = playerInfo.getAlbumInfo();
        if(playerAlbumInfo == null)
            return false;
        Logger2.log("PlayerConcurrentTag", "albumInfo getPc() = " + playerAlbumInfo.getPc());
        // pc counts as available when positive or exactly -1, so 3 or -1 give true while 0 or -2
        // give false.
        return playerAlbumInfo.getPc() > 0 || playerAlbumInfo.getPc() == -1;
    }

    @Override
    public void openCustomerService(Context context, String url)
    {
        Intent intent = new Intent();
        intent.putExtra("ONLINE_SERVICE_URL", url);
        String s;
        // The action string, chosen by whether the app runs in non-mainland mode, names the screen
        // to open. The url travels in the ONLINE_SERVICE_URL extra.
        if(AppModeUtils.isNonMainlandMode())
            s = "com.velreren.video.CommonOnLineServiceActivity";
        else
            s = "com.velreren.video.OnLineCustomService";
        intent.setAction(s);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // Starting goes through IntentStarter, which can skip the start silently; only a
            // missing activity reaches the toast below.
            IntentStarter.startActivitySafely(context, intent);
        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            ToastUtils.defaultToast(QyContext.getAppContext(), "\u8BF7\u5B89\u88C5\u793A\u4F8B\u89C6\u9891\u518D\u6B21\u5C1D\u8BD5~");
        }
    }

    @Override
    public void pausePlayback()
    {
        if(videoView != null)
            videoView.pause();
    }

    @Override
    public void release()
    {
    }

    @Override
    public void renderWithData()
    {
        if(videoView == null)
            return;
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if(dataSource == null)
            return;
        // Both a listener and error data are needed; otherwise the call returns without notifying
        // anyone.
        if(errorDataListener != null && dataSource.getPlayerErrorV2Data() != null)
            errorDataListener.onErrorData(dataSource.getPlayerErrorV2Data());
    }

    @Override
    public void openWebviewWithAuth(Context context, String url)
    {
        if(TextUtils.isEmpty(url))
            return;
        // Playback stops before the cookie check, so with no auth cookie playback still ends but
        // no page opens.
        if(videoView != null)
            videoView.stopPlayback(true);
        if(PlayerUtils.getAuthCookie() != null)
        {
            // The cookie is appended as the authcookie query parameter and existing parameters are
            // kept: a url with query a=1 ends with a=1&authcookie= followed by the cookie value.
            android.net.Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("authcookie", PlayerUtils.getAuthCookie());
            WebviewTool.openWebviewContainer(context, builder.build().toString(), null);
        }
    }

    @Override
    public void show()
    {
        if(maskLayer != null)
            maskLayer.show();
    }

    @Override
    public void stopPlayBack()
    {
        if(videoView != null)
            videoView.stopPlayback(true);
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height)
    {
        // The size is remembered so refreshLayout can replay it. Before the first call,
        // refreshLayout replays false, 0 and 0.
        lastFullScreen = isFullScreen;
        lastWidth = width;
        lastHeight = height;
        if(maskLayer != null)
            maskLayer.onScreenSizeChanged(isFullScreen, width, height);
    }

    /**
     * Lays the layer out again for the last screen size it was told, after its content changed.
     */
    @Override
    public void refreshLayout()
    {
        if(maskLayer != null)
            maskLayer.onScreenSizeChanged(lastFullScreen, lastWidth, lastHeight);
    }

    @Override
    public boolean isLogin()
    {
        return PlayerUtils.isLogin();
    }

    private boolean lastFullScreen;
    private int lastWidth;
    private int lastHeight;

    private InteractInfo actionListener;
    private ErrorDataListener errorDataListener;
    /**
     * Player this presenter stops, pauses and reads data from; the constructor requires it
     * non-null.
     */
    private QYVideoView videoView;


    public static class IntentStarter
    {

        /**
         * The intent started is the one ActivityStartHook returns. A null return skips the start
         * without error, while exceptions from startActivity reach the caller.
         */
        public static void startActivitySafely(Context context, Intent intent)
        {
            Intent intent1 = ActivityStartHook.hookIntent(intent, null, null, context);
            if(intent1 == null)
                return;
            context.startActivity(intent1);
        }
    }

}
