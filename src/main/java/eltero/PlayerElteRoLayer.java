/*
 * Shows a full-screen mask layer over the player while a live stream cannot play normally, and
 * changes its texts, buttons and background as live events arrive. Events enter through
 * onLiveEvent: event 4 passes an EPGLiveData to handleLiveMsg, which maps its message type and
 * fail type to one of the show* state methods, while events 1 to 3 set fixed texts, and event 1
 * also starts a library download that reports into the main text. Buy info, player info and the
 * circle are read from infoProvider, which setPresenter takes from the presenter, and each button
 * click is forwarded to the presenter as an integer layer type. initView must run before show and
 * before any event, because the state methods use the views it looks up directly.
 */
package eltero;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;
import org.velreren.basecard.common.utils.StringUtils2;

import app.logging.Logger2;

import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import resource.ResIdLookup;

import java.text.DecimalFormat;
import java.util.Date;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

/**
 * Implements its own view interface, so the presenter talks to this same instance through
 * getIView.
 */
public class PlayerElteRoLayer extends AbsPelraVoLayer<ElteRoView> implements ElteRoView
{
    /**
     * Gets the album's image URL in loadPoster; when there is no URL, the blurred default
     * background is used instead.
     */
    public PlayerDraweViewNew posterImage;
    /**
     * Read by updateBuyInfo, showNotBegin, showReplayState, showValidityFailure, loadPoster and
     * the download success callback, so it must be non-null whenever those run.
     */
    private ElteRoInfo infoProvider; //数据提供接口
    private AbsMaskLayerPresenter presenter;

    private TextView bottomLeftButton, bottomRightButton;           //蒙版底部左右的操作按钮
    private TextView buyVipTip;                 //蒙版中部的说明文案
    private TextView mainText;                  //蒙版中部的主说明文案
    private TextView liveTimeText;                  //蒙版中部次级的预告时间

    private TextView feedButton;                 //圈子按钮
    private TextView replayButton;                 //重播按钮
    private TextView retryButton;               //重试按钮
    private ImageView shareButton;


    /**
     * Holds the buy info fetched by the last updateBuyInfo call; it is refreshed on each
     * not-started event.
     */
    private BuyInfo buyInfo;
    /**
     * Stored in a field so the listener stays referenced after startDownload returns.
     */
    private DLDownloadManager.PlayCoreDownloadListener downloadListener; //下载回调

    /**
     * Set only by updateReserveButton, and read by the bottom-right click to choose between layer
     * type 24 when reserved and 4 when not.
     */
    private boolean isReserved = false;
    /**
     * Stays -1 until updateBuyInfo sees a matching entry; at -1 the bottom-left click sends
     * nothing. An entry of type 1 sets it to 0, and an entry of type 0 sets it to 1.
     */
    private int buyType = -1; // 0: vip 1: 按次购买

    private View loadingView;
    private View replayLayout;


    /**
     * The layer is its own view, so it returns this.
     */
    @Override
    public ElteRoView getIView()
    {
        return this;
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter)
    {
        this.presenter = presenter;
        // infoProvider is only replaced when the presenter's view implements ElteRoInfo;
        // otherwise the previous one is kept. Most state methods dereference it, so it must be set
        // before live events arrive.
        if (presenter != null && presenter.getView() instanceof ElteRoInfo)
        {
            infoProvider = (ElteRoInfo)presenter.getView();
        }
    }

    public PlayerElteRoLayer(ViewGroup parentView)
    {
        super(parentView, null);
    }

    //直播前，背景处理逻辑
    private void loadBackground(Bitmap bitmap)
    {
        // With no bitmap given, the default player background resource is decoded; if that decode
        // also yields null, applyBlurBackground leaves the background as it is.
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(PlayerGlobalStatus.playerGlobalContext.getResources(), DrawableIds.player_background);
            Logger2.debug("PlayerElteRoLayer", "not begin live default background bitmap = " + (bitmap != null ? bitmap.hashCode() : "null"));
        }
        applyBlurBackground(bitmap);
    }


    /**
     * Blurs the bitmap and sets it as the container background; the blurred copy is applied only
     * once the container exists.
     */
    private void applyBlurBackground(Bitmap blurBitmap)
    {
        if(blurBitmap == null)
        {
            return;
        }
        Logger2.info("PlayerElteRoLayer", "start blurBitmap  time:", System.currentTimeMillis());
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 10 gives a medium blur;
        // blurBitmap recycles the input, so the caller must not use it again.
        Bitmap r = blurBitmap(blurBitmap, 10);
        Logger2.info("PlayerElteRoLayer", "end blurBitmap  time:", System.currentTimeMillis());
        BitmapDrawable background = new BitmapDrawable(PlayerGlobalStatus.playerGlobalContext.getResources(), r);
        // Alpha 200 of 255 draws the blurred image at about 78 percent opacity, letting the
        // container's parent show through a little.
        background.setAlpha(200);
        if(mViewContainer != null)
        {
            mViewContainer.setBackgroundDrawable(background);
        }
    }


    /**
     * Rebuilds the bottom-left buy button and the middle tip from the provider's buy info; when
     * the list is null or holds no type 0 or 1 entry, both stay hidden and buyType keeps its
     * earlier value.
     */
    private void updateBuyInfo()
    {

        // Both views are hidden first, so they only reappear if a matching entry is found below.
        bottomLeftButton.setVisibility(View.GONE);
        buyVipTip.setVisibility(View.GONE);

        buyInfo = infoProvider.getBuyInfo();

        if(buyInfo != null && buyInfo.mBuyDataList != null)
        {
            // Each matching entry overwrites the same button text, icon and buyType, so the last
            // type 0 or 1 entry in the list decides what is shown; entries of any other type are
            // only logged.
            for (BuyData data : buyInfo.mBuyDataList)
            {
                //value取值：0：按次购买 1：vip
                if (data.type == 1)
                {
                    //bottomLeftButton 为 “观看付费直播”
                    bottomLeftButton.setText(StringIds.player_ad_ugc_lookpayliving);
                    buyVipTip.setText(StringIds.player_ugc_cur_is_pay_living);
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.pluto_ad_unit_pay_viewer, 0, 0, 0);
                    buyVipTip.setVisibility(View.VISIBLE);
                    buyType = 0;
                }
                else if (data.type == 0)
                {
                    //"按次购买：29.9元"
                    String f = new DecimalFormat("0.00").format(data.price * 1.0 / 100);
                    // The price is divided by 100 and formatted with two decimals, so 2990 becomes
                    // 29.90, which fills the placeholder of the buy format string.
                    bottomLeftButton.setText(mContext.getString(StringIds.aud_video_buy_fmt, f));
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.pluto_ad_unit_vip, 0, 0, 0);
                    buyType = 1;
                    //"需要付费才可以观看，马上购买"  如果是预售文案为"开启预售功能，抢占先机"
                    Logger2.info("livetip", "buyinfo money = ", f);
                    // Only the exact string "1" selects the presale text; null, empty or any other
                    // value gets the pay-required text.
                    if("1".equals(buyInfo.preSaleFlag))
                    {
                        buyVipTip.setText(StringIds.player_ugc_ad_PaylivingPresale);
                    }
                    else
                    {
                        buyVipTip.setText(StringIds.player_ugc_bighead_requirepay);
                    }

                    buyVipTip.setVisibility(View.VISIBLE);

                    Logger2.info("livetip", "buyinfo preSaleFlag = ", buyInfo.preSaleFlag);
                }
                Logger2.verbose("livetip", "buydata type = ", data.type);
            }
        }

    }
    /**
     * @param replay true 表示视频可以重播，false 表示视频不能重播
     */
    private void showReplayState(boolean replay)
    {
        // The retry button is hidden and the replay area shown; the replay button inside it is
        // shown only when replay is allowed.
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.VISIBLE);

        if (replay)
        {
            replayButton.setVisibility(View.VISIBLE);
        }
        else
        {
            replayButton.setVisibility(View.GONE);
        }
        // The circle button is shown only when the circle exists and both its id and name are
        // non-empty, and it displays the name.
        UgcCircle circle = infoProvider.getUgcCircle();
        if (circle != null && !TextUtils.isEmpty(circle.getCircleId()) && !TextUtils.isEmpty(circle.getCircleName()))
        {
            feedButton.setVisibility(View.VISIBLE);
            feedButton.setText(circle.getCircleName());
        }
        else
        {
            feedButton.setVisibility(View.GONE);
        }
        // The title differs for a replayable stream and an ended one.
        mainText.setText(replay ? StringIds.player_ugc_live_replay_title: StringIds.player_ugc_end_live_title);
    }

    /**
     * Switches the layer to the preparing state: loading and main text shown, every action button,
     * the buy views, the replay area and the time hidden.
     */
    private  void showBeginPlay()
    {
        //更新蒙层顶部提示文案
        TextView topTip = findViewByName("player_msg_layer_tip3");
        // The top tip is looked up by name on each call and may be missing from the layout, hence
        // the null check.
        if (topTip != null)
        {
            topTip.setText(StringIds.player_ugc_can_see_live);
            topTip.setVisibility(View.VISIBLE);
        }
        mainText.setText(StringIds.player_living_preparing);
        loadingView.setVisibility(View.VISIBLE);
        mainText.setVisibility(View.VISIBLE);
        // The main text color is reset here, so it reads correctly after any earlier state changed
        // it.
        mainText.setTextColor(ContextCompat.getColor(mContext, ColorIds.phone_player_base_color));
        replayLayout.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        bottomRightButton.setVisibility(View.GONE);
        liveTimeText.setVisibility(View.GONE);
        bottomLeftButton.setVisibility(View.GONE);
        buyVipTip.setVisibility(View.GONE);

    }

    /**
     * Shows a waiting text and the loading view; buy, reserve and share views keep whatever
     * visibility they had.
     */
    private  void showPausePlay()
{
    mainText.setText(StringIds.player_ugc_playerwait);
    loadingView.setVisibility(View.VISIBLE);
    retryButton.setVisibility(View.GONE);
    replayLayout.setVisibility(View.GONE);
}

    /**
     * Fills the not-started state from the player's album info; with no player info or album info,
     * nothing here changes.
     */
    private  void showNotBegin(long startTime)
{
    PlayerInfo playerInfo = infoProvider.getPlayerInfo();
    // The album title is used as the main text, falling back to a fixed not-started text when the
    // title is empty.
    if(playerInfo != null && playerInfo.getAlbumInfo() != null)
    {
        String subject = playerInfo.getAlbumInfo().getTitle();
        if (TextUtils.isEmpty(subject))
        {
            mainText.setText(StringIds.player_living_not_begin);
        }
        else
        {
            mainText.setText(subject);
        }

        // startTime is treated as epoch milliseconds and shown to the minute, for example
        // 2024-05-01 20:00, inside the tip string.
        String begin = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.player_living_tip_msg2,
                StringUtils2.formatDate(new Date(startTime), "yyyy-MM-dd HH:mm"));
        liveTimeText.setText(begin);

        LinearLayout.LayoutParams lp;
        // The cast needs the time text's parent to be a LinearLayout; its margins are zeroed
        // before it is shown.
        lp = (LinearLayout.LayoutParams) liveTimeText.getLayoutParams();
        lp.setMargins(0,0,0,0);
        liveTimeText.setLayoutParams(lp);
        liveTimeText.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        bottomRightButton.setVisibility(View.VISIBLE);
        bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.pluto_ad_unit_book, 0, 0, 0);
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        //更新价格等相关信息
        updateBuyInfo();
        // An empty sub state becomes 0, other strings go through StringUtils2.toInt with 0 as
        // fallback, and updateReserveButton treats only 1 as reserved.
        String status = playerInfo.getAlbumInfo().getLiveSubState();
        updateReserveButton(TextUtils.isEmpty(status) ? 0: StringUtils2.toInt(status, 0));
        Logger2.info("livereserve", "reserve state = ", status);
        // Called last so the poster or blurred background loads after the texts and buttons are
        // set.
        loadPoster();
    }
}

    /**
     * Shows the network error text and a retry button, and hides the replay area.
     */
    private  void showNetworkError()
{
    mainText.setText(StringIds.player_living_network_error);
    retryButton.setText(StringIds.share_retry_text);
    retryButton.setVisibility(View.VISIBLE);
    replayLayout.setVisibility(View.GONE);
}

    /**
     * Uses the ended-live title with no replay button, but still offers the circle button under
     * the same id-and-name rule as showReplayState.
     */
    private  void showValidityFailure()
{
    mainText.setText(StringIds.player_ugc_end_live_title);
    retryButton.setVisibility(View.GONE);
    replayButton.setVisibility(View.GONE);
    replayLayout.setVisibility(View.VISIBLE);
    UgcCircle circle = infoProvider.getUgcCircle();
    if (circle != null && !TextUtils.isEmpty(circle.getCircleId()) && !TextUtils.isEmpty(circle.getCircleName()))
    {
        feedButton.setVisibility(View.VISIBLE);
        feedButton.setText(circle.getCircleName());
    }
    else
    {
        feedButton.setVisibility(View.GONE);
    }
}

    /**
     * Maps an EPGLiveData message to a layer state; a null message changes nothing.
     */
    private void handleLiveMsg(EPGLiveData epgLiveData)
    {
        if (epgLiveData == null)
        {
            return;
        }


        // The time text and the loading view are hidden before dispatch, so only the not-started
        // branch shows the time again, and only pause and begin-play show the loading view.
        liveTimeText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Three message types lead to a fail-type check or to the replay state; pause and begin
        // messages are checked afterwards, and any other type only hides the time and loading
        // views.
        if (!TextUtils.isEmpty(epgLiveData.getMsgType()) && ("cannotPlayEposide".equals(epgLiveData.getMsgType())
                || epgLiveData.getMsgType().equals("allEposidePlayComplete")
                || epgLiveData.getMsgType().equals("eposideStopPlay")))
        {
            //allEposidePlayComplete 直播完成
            if ("cannotPlayEposide".equals(epgLiveData.getMsgType()))
            {
                // An empty or unrecognized fail type changes nothing beyond hiding the time text
                // and the loading view.
                if (!TextUtils.isEmpty(epgLiveData.getFailType()))
                {
                    String failType = epgLiveData.getFailType();
                    if (failType.equals("networkError"))   //网络错误，可重试
                    {
                        showNetworkError();

                    }
                    else if (failType.equals("vrsNotAuthorized"))
                    {
                        showVrsError(epgLiveData.getVrsResult());

                    }
                    else if (failType.equals("eposideNotBegin"))   //未开始
                    {
                        showNotBegin(epgLiveData.getStartTime());

                    }
                    else if (failType.equals("eposideEnd"))
                    {
                        showReplayState(epgLiveData.isCanReplay()); //直播结束，判断是否可重播

                    }
                    else if (failType.equals("validityFailure"))
                    {
                        showValidityFailure();
                    }
                }
            }
            else
            {
                // Play-complete and stop-play messages both end in the replay state, using the
                // message's replay flag.
                showReplayState(epgLiveData.isCanReplay());
            }
        }
        else if ("eposidePausePlay".equals(epgLiveData.getMsgType()))  //暂停播放,暂停直播
        {
            showPausePlay();
        }
        else if ("eposideBeginPlay".equals(epgLiveData.getMsgType()))    //恢复直播
        {
            showBeginPlay();

        }
    }

    /**
     * Picks the main text for a refused-play code; each string gets the code as its argument, and
     * the retry button and replay area are hidden.
     */
    private void showVrsError(String code)
    {
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);

        Context context = PlayerGlobalStatus.playerGlobalContext;

        // An empty code uses the same network error text as an unlisted code, with the empty code
        // filled in.
        if(StringUtils2.isEmpty(code))
        {
            mainText.setText(context.getString(StringIds.player_ugc_live_network_error, code));
        }
        else if (code.equals("A00013") || code.equals("A00111"))
        {
            mainText.setText(context.getString(StringIds.player_ugc_play_live_authority_error, code));
        }
        else if (code.equals("A00110")|| code.equals("Q00202")||code.equals("Q00201") )
        {
            mainText.setText(context.getString(StringIds.player_ugc_play_live_area_error, code));
        }
        else
        {
            mainText.setText(context.getString(StringIds.player_ugc_live_network_error, code));
        }
    }
    /**
     * Blurs a copy of the bitmap with RenderScript and returns it; the input bitmap is recycled,
     * so it must not be drawn or reused afterwards.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap buildingBitmap, int radius)
    {
        Logger2.debug("PlayerElteRoLayer", "blurBitmap inbitmap destiny:" + buildingBitmap.getDensity() + " byte count:" + buildingBitmap.getByteCount());
        // The output has the input's size in ARGB_8888, matching the four-byte U8_4 element the
        // blur script is created with.
        Bitmap outBitmap = Bitmap.createBitmap(buildingBitmap.getWidth(), buildingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(PlayerGlobalStatus.playerGlobalContext);
        //Create an ScriptIntrinsicBlur instance
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create an Allocation from the buildingBitmap. Allocation is the primary means by which
        //data is passed to and from a script.
        Allocation allIn     = Allocation.createFromBitmap(rs, buildingBitmap);
        // this will be backing memory for the outBitmap
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(outBitmap);
        // The source is freed right after the blur has been copied out, since only outBitmap is
        // used from here on.
        buildingBitmap.recycle();
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        Logger2.info("PlayerElteRoLayer", "blurBitmap outbitmap destiny:", outBitmap.getDensity(), " byte count:", outBitmap.getByteCount());
        return outBitmap;
    }

    /**
     * Starts the library download and routes its callbacks into the main text; both the listener's
     * failure and the request's failure end in showDownloadFailure.
     */
    private void startDownload()
    {
        downloadListener = new DLDownloadManager.PlayCoreDownloadListener()
        {
            @Override
            public void onPartDownloaded(LibraryItem item)
            {

            }

            @Override
            public void onSuccess()
            {
                // In the SIMPLE style the download only shows a warning text; in other styles the
                // library is reloaded and the presenter gets layer type 13.
                if (infoProvider.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mainText.setText(StringIds.player_upgrading_so_warn);
                } else {
                    mainText.setText(StringIds.player_download_so_success);
                    BigCoreModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    presenter.onLayerTypeChanged(13);
                }
            }

            @Override
            public void onFail()
            {
                showDownloadFailure();
            }

            @Override
            public void onProgressChange(float progress)
            {
                // Progress is multiplied by 100 and truncated, so 0.456 shows as 45%.
                mainText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.player_download_so_progress, (int) (progress * 100) + "%"));
            }
        };

        // The request callback ignores success, because progress and completion arrive through
        // downloadListener.
        DLController.getInstance().downloadLibrary(new IPlayerRequestCallBack()
        {

            @Override
            public void onSuccess(int event, Object data)
            {
            }

            @Override
            public void onFail(int event, Object data)
            {
                showDownloadFailure();
            }
        }, downloadListener, false);

    }

    /**
     * Resolves a view by resource name through ResIdLookup and returns null until the container is
     * inflated.
     */
    private <T> T findViewByName(String name)
    {
        if(mViewContainer == null)
            return null;
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) mViewContainer.findViewById(ResIdLookup.getId(name));
    }

    /**
     * Shows the update failure text and hides the time, retry and replay views; it can be called
     * from either download callback.
     */
    private void showDownloadFailure()
    {
        if (mainText != null)
        {
            mainText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.host_update_so_failure));
            mainText.setVisibility(View.VISIBLE);
        }
        liveTimeText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the album's poster image when its URL is non-empty, else falls back to the blurred
     * default background.
     */
    private void loadPoster()
    {
        String posterUrl = "";
        PlayerInfo playerInfo = infoProvider.getPlayerInfo();
        if(playerInfo != null && playerInfo.getAlbumInfo() != null)
            posterUrl = playerInfo.getAlbumInfo().getV2Img();
        if(!TextUtils.isEmpty(posterUrl))
            posterImage.setImageURI(posterUrl);
        else
            loadBackground(null);
    }

    /**
     * Updates the reserve button's text, background, icon and color, and records the state in
     * isReserved for the click handler.
     */
    @Override
    public void updateReserveButton(int state)
    {
        if(bottomRightButton == null)
        {
            return;
        }
        // Only state 1 counts as reserved; 0 and every other value show the not-reserved look.
        if (state == 1) {
            bottomRightButton.setText(StringIds.player_reserved);
            bottomRightButton.setBackgroundResource(DrawableIds.background_start_watch);
            bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.order_reserved_btn, 0, 0, 0);
            bottomRightButton.setTextColor(ContextCompat.getColor(mContext, ColorIds.phone_player_base_color));
            bottomRightButton.setSelected(true);
            isReserved = true;
        } else {
            bottomRightButton.setText(StringIds.player_reserve);
            bottomRightButton.setBackgroundResource(DrawableIds.background_reserve_watch);
            bottomRightButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.pluto_ad_unit_book, 0, 0, 0);
            bottomRightButton.setTextColor(Color.parseColor("#ffffff"));
            isReserved = false;
        }
    }

    /**
     * Removes the container only while it is showing, so calling hide twice or before show is
     * harmless.
     */
    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    /**
     * Inflates the layout and wires every click to a presenter layer type; without a context no
     * views are created and later state methods cannot run.
     */
    @Override
    public void initView()
    {
        if (mContext == null)
        {
            return;
        }
        // attachToRoot is false, so the container gets the parent's layout params type but is only
        // added in show.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.player_layer_living_tip_phone, mParentView, false);
        posterImage = mViewContainer.findViewById(ViewIds.iv_img);
        shareButton  = findViewByName("live_not_begin_share");
        liveTimeText = findViewByName("player_msg_layer_tip1");
        mainText = findViewByName("player_msg_layer_tip2");
        mBackImg = findViewByName("player_msg_layer_tip_back");
        replayButton = findViewByName("player_btn_replay");
        buyVipTip = findViewByName("buy_vip_tip");
        feedButton  = findViewByName("player_btn_feed");
        replayLayout = findViewByName("replay_layout");
        loadingView = findViewByName("loading");

        retryButton = findViewByName("player_btn_retry");
        bottomLeftButton = findViewByName("bottom_left");
        bottomRightButton = findViewByName("bottom_right");

        // Returning true consumes every touch, so touches on the mask never reach the player views
        // below.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // mBackImg is inherited; a back tap sends layer type 1 when a presenter is set.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (presenter != null)
                {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (presenter != null)
                {
                    presenter.onLayerTypeChanged(2);
                }

            }
        });

        feedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (presenter != null)
                {
                    presenter.onLayerTypeChanged(3);
                }

            }
        });

        // Sends 24 when already reserved and 4 when not, so the same button both reserves and
        // cancels.
        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (presenter != null)
                {
                    presenter.onLayerTypeChanged(isReserved ?  24: 4);
                }

            }
        });

        // The buy type set by updateBuyInfo selects layer type 14 or 5; at -1 no type is sent.
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (buyType == 1)
                {
              presenter.onLayerTypeChanged(14);
            }
            else if (buyType == 0)
            {
                presenter.onLayerTypeChanged(5);
            }

        }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                presenter.onLayerTypeChanged(15);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Only event 4 uses the EPGLiveData argument; events 1, 2 and 3 set fixed states, and any
     * other value just hides the retry button and replay area.
     */
    @Override
    public void onLiveEvent(int what, EPGLiveData object) {
        if (what == 4)
        {
            handleLiveMsg(object);
        }
        else if (what == 1)
        {
            // Event 1 shows the download tip before starting the download, so the text stays until
            // the first progress callback replaces it.
            mainText.setText(StringIds.player_living_download_tip);
            liveTimeText.setVisibility(View.GONE);
            mainText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
            startDownload();
        }
        else if (what == 2)
        {
            liveTimeText.setVisibility(View.GONE);
            mainText.setText(StringIds.player_living_not_begin);
            mainText.setVisibility(View.VISIBLE);
        }
        else if (what == 3) //判断可重播
        {
            mainText.setText(StringIds.player_ugc_live_replay_title);
            liveTimeText.setVisibility(View.GONE);
            mainText.setVisibility(View.VISIBLE);
        }
        else
        {
            retryButton.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show()
    {
        if (mViewContainer == null)
        {
            return;
        }
        // hide removes a container that is already attached, since adding a view that still has a
        // parent throws IllegalStateException.
        hide();
        super.show();
        if (mParentView != null) {
            // The container fills the parent, so the mask covers the whole player area.
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
