/*
 * Base for the mask layers shown over a video when a paid membership is needed. It attaches its
 * view container to a parent, binds purchase buttons and promotion copy, and reports shows and
 * clicks as pingback parameter maps. After setPresenter has linked a MaskLayerHost, most getters
 * walk from the host to the video view and then to the player info, returning empty text or null
 * at the first missing link, so pingbacks still go out with blank fields. videoViewHash, taken
 * from that video view, keys both the AudioPlayer that bindCopyView starts and hide releases, and
 * the feature switch check in updateVipSwitch. show calls hide before re-attaching, which empties
 * the parent if the layer was showing and releases earlier audio.
 */
package app.audio2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import app.player2.DisabledFeatures;

import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import res.DrawableIds;
import res.StringIds;

import interact.pingback.InteractPingback;

import resource.ResIdLookup;

import passport.PlayerUtils;

import java.util.HashMap;
import java.util.Map;

import android.os.CountDownTimer;

import app.logging.Logger2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.imageloader.ImageLoader;

public abstract class AbsPlayerVipMaskLayer extends AbsPelraVoLayer implements MaskLayerView {

    /**
     * Host of the video view, found through the presenter in setPresenter. It is null until then,
     * and while it is null every getter that reads player info returns empty text.
     */
    protected MaskLayerHost layerHost;
    protected AbsMaskLayerPresenter presenter;
    /**
     * Kept final here and also handed to the base class through setVideoViewStatus. getVideoTitle
     * and isLandscape read this copy, while the rpage values read mVideoViewStatus.
     */
    protected final VideoViewStatus2 viewStatus;
    protected ImageView toggleImg;
    /**
     * hashCode of the host's video view at setPresenter time, or 0 without one. It keys the
     * AudioPlayer instance and the feature switch lookup, so a layer and its audio stay paired per
     * video view.
     */
    protected int videoViewHash;
    protected IPassportAdapter passportAdapter;

    /**
     * Cancelled and cleared by cancelTimer, which the off-state toggle click also calls.
     */
    private CountDownTimer countdownTimer;

    public AbsPlayerVipMaskLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus, QYPelraVoLayerConfig configure) {
        super(parentView, configure);
        this.viewStatus = videoViewStatus;
        setVideoViewStatus(videoViewStatus);
        passportAdapter = PlayerUtils.getPassportAdapter();
    }

    /**
     * Source page from the player statistics. It gives empty text without player info, so the
     * pingback fields stay present but blank.
     */
    protected String getFromPage(){
        PlayerInfo info = getPlayerInfo();
        if (info == null){
            return "";
        }
        return PlayerInfoUtils.getFromPage(info.getStatistics());
    }

    private String getFromBlock(){
        PlayerInfo info = getPlayerInfo();
        if (info == null){
            return "";
        }
        return PlayerInfoUtils.getFromBlock(info.getStatistics());
    }

    private String getFromRseat(){
        PlayerInfo info = getPlayerInfo();
        if (info == null){
            return "";
        }
        return PlayerInfoUtils.getFromRseat(info.getStatistics());
    }

    /**
     * Opens the purchase path that cover.type selects; any other type, a null cover or a missing
     * context does nothing. Types 0 and 5 go to the pay flow with s2 as rpage, s3 as block and s4
     * as rseat key. Type 5 also carries the cover's product, renewal and fv fields and passes
     * cover.fc instead of the given rseat. Type 4 opens cover.url in a web container, and type 10
     * routes to cover.url.
     */
    private void sendBuyPingback(BuyInfo.Cover cover, String rseat, String block, String rseatKey){
        Context context = mContext;
        if(context != null && cover != null){
            String albumId = getPlayerAlbumId();
            // rpage falls back to port mode 0 when there is no view status; every pingback below
            // uses the same fallback.
            String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
            if(cover.type == 0){
                Bundle bundle = new Bundle();
                bundle.putString("s2", rpage);
                bundle.putString("s3",block);
                bundle.putString("s4",rseatKey);
                PayHelper.toGoldVipWithBundle("a0226bd958843452", "lyfeh7jy54ogokdz",albumId,"", rseat, bundle);
            }else if(cover.type == 4){
                WebviewTool.openWebviewContainer(context, cover.url, null);
            }else if(cover.type == 5){
                Bundle bundle = new Bundle();
                bundle.putString("rpage", cover.fvText);
                bundle.putString("s2", rpage);
                bundle.putString("s3", block);
                bundle.putString("s4",rseatKey);
                bundle.putString("amount", CouponsUtils.transferProduct(cover.vipProduct));
                bundle.putString("vipPayAutoRenew", CouponsUtils.transferAutoRenew(cover.autoRenew));
                bundle.putString("fv", cover.fv);
                bundle.putString("marketExtendContent", cover.vipUnlockBtn);
                PayHelper.toGoldVipWithBundle("a0226bd958843452", "lyfeh7jy54ogokdz",albumId,"", cover.fc, bundle);
            }else if(cover.type == 10){
                RouterHelper.startWithRegistration(context, cover.url);
            }
        }
    }

    /**
     * Accepts tips only when the code equals A00000 exactly and a cover is present. Otherwise
     * buildBlockKey and buildRseatKey produce null.
     */
    private boolean isValidBuyInfo(BuyInfo.NewPromotionTips promotionTips){
        if (promotionTips == null){
            return false;
        }
        if(!"A00000".equals(promotionTips.code)){
            return false;
        }
        if(promotionTips.cover == null){
            return false;
        }
        return true;
    }

    /**
     * Unlike getAlbumId, this reads the id straight from the album info. It gives empty text at
     * the first missing link among host, video view, player info and album info.
     */
    private String getPlayerAlbumId(){
        MaskLayerHost maskLayer = layerHost;
        if(maskLayer == null){
            return "";
        }
        QYVideoView videoView = maskLayer.getVideoView();
        if(videoView == null) {
            return "";
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        if(playerInfo == null) {
            return "";
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if(albumInfo == null) {
            return "";
        }
        return albumInfo.getId();
    }

    private PlayerInfo getPlayerInfo(){
        if(layerHost == null){
            return null;
        }
        QYVideoView videoView = layerHost.getVideoView();
        if(videoView == null){
            return null;
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        return playerInfo;
    }

    /**
     * Joins the interface, strategy and cover codes with underscores and adds a block suffix;
     * codes a, b and c give a_b_c_block. The result is null when the tips fail isValidBuyInfo or
     * any code is empty, never a partial key.
     */
    protected String buildBlockKey(BuyInfo.NewPromotionTips promotionTips){
        String blockKey = null;
        if (isValidBuyInfo(promotionTips)){
            String interfaceCode = promotionTips.interfaceCode;
            String strategyCode = promotionTips.strategyCode;
            String coverCode = promotionTips.cover.coverCode;
            if(!TextUtils.isEmpty(interfaceCode) && !TextUtils.isEmpty(strategyCode) && !TextUtils.isEmpty(coverCode)){
                blockKey = new StringBuilder(interfaceCode).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("block").toString();
            }
        }
        return blockKey;
    }

    /**
     * Same join as buildBlockKey but with an rseat suffix, so a, b and c give a_b_c_rseat; both
     * keys for one promotion share the same prefix.
     */
    protected String buildRseatKey(BuyInfo.NewPromotionTips promotionTips){
        String rseatKey = null;
        if (isValidBuyInfo(promotionTips)){
            String interfaceCode = promotionTips.interfaceCode;
            String strategyCode = promotionTips.strategyCode;
            String coverCode = promotionTips.cover.coverCode;
            if(!TextUtils.isEmpty(interfaceCode) && !TextUtils.isEmpty(strategyCode) && !TextUtils.isEmpty(coverCode)){
                rseatKey = new StringBuilder(interfaceCode).append("_").append(strategyCode).append("_").append(coverCode).append("_").append("rseat").toString();
            }
        }
        return rseatKey;
    }

    /**
     * Empty title when there is no view status.
     */
    protected String getVideoTitle(){
        return viewStatus != null?viewStatus.getVideoTitle():"";
    }

    protected void setAreaText(TextView textView, BuyInfo buyInfo) {
        if (textView != null && buyInfo != null) {
            // Top and bottom padding are zeroed and side padding is kept, so the centered region
            // text sits in the middle of the view.
            textView.setPadding(textView.getPaddingLeft(), 0, textView.getPaddingRight(), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.areaTextFormat, buyInfo.getAreasStr(), buyInfo.getRegionStr()));
        }
    }

    protected boolean isLandscape(){
        return viewStatus != null?viewStatus.isScreenLandscape():false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void hide() {
        // Removes every child of the parent, not only this container, and only while showing, so a
        // second call leaves the views alone.
        if(mParentView != null && mIsShowing){
            mParentView.removeAllViews();
            mIsShowing = false;
        }
        // Audio is released even when the layer was not showing; hasInstance avoids creating a
        // player just to release it.
        if(AudioPlayer.hasInstance(videoViewHash)){
            AudioPlayer.getInstance(videoViewHash).release();
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // The PiP text is replaced after the base class has shown the PiP view, and skipped when
        // that text view is absent.
        if(mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.pipVipLabel);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFull, int videoWidth, int videoHeight) {
        super.onScreenSizeChanged(isFull, videoWidth, videoHeight);
        // Keeps the toggle's padding matched to the back image after the base class relays out for
        // the new size.
        syncBackImgPadding();
    }

    public void cancelTimer(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            // Cleared after cancel, so a second call does nothing and a new timer can be set.
            countdownTimer = null;
        }
    }

    /**
     * Looks up the id by resource name and casts it unchecked to the type the caller assigns it
     * to, so a wrong type fails at the caller with ClassCastException. Returns null when there is
     * no container or no such view.
     */
    public <T>T findViewByResName(String resName){
        if(mViewContainer == null){
            return null;
        }
        int resID = ResIdLookup.idOf(resName);
        T view = (T) mViewContainer.findViewById(resID);
        return view;
    }

    protected String getAlbumId(){
        QYVideoView videoView = null;
        if(layerHost == null){
            return "";
        }
        videoView = layerHost.getVideoView();
        if(videoView == null){
            return "";
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        return PlayerInfoUtils.getAlbumId(playerInfo);
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
        // The host is taken only when the presenter's view is a MaskLayerHost; otherwise the
        // earlier host and hash stay as they were.
        if(this.presenter != null && this.presenter.getView() instanceof MaskLayerHost){
            layerHost = (MaskLayerHost) this.presenter.getView();
            // The hash is read once here, so the audio and feature lookups stay tied to the video
            // view present at this call.
            videoViewHash = layerHost.getVideoView() != null?layerHost.getVideoView().hashCode():0;
        }
    }

    @Override
    public void show() {
        if(mViewContainer == null){
            return ;
        }
        // Hiding first clears the parent and releases audio from an earlier show, so repeated show
        // calls do not stack containers.
        hide();
        super.show();
        syncBackImgPadding();
        // An Android View can have only one parent, and addView throws while the container is
        // still attached elsewhere, so it is detached first.
        if (mViewContainer.getParent() != null){
            ((ViewGroup)mViewContainer.getParent()).removeView(mViewContainer);
        }
        if(mParentView != null){
            // -1 is MATCH_PARENT on both axes, so the layer covers the whole parent. mIsShowing
            // becomes true only when there is a parent to add to.
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(-1, -1));
            mIsShowing = true;
        }
        if(toggleImg != null) {
            // When the disabled-features check is available, the toggle is hidden on every show,
            // whatever updateVipSwitch set.
            if(DisabledFeatures.isAvailable()) {
                toggleImg.setVisibility(View.GONE);
            }
        }

    }

    protected void bindBuyButton(TextView buyMsgText, Button button, final BuyInfo.NewPromotionTips promotionTips) {
        if (promotionTips == null){
            return ;
        }

        // This test accepts any code containing A00000, while the key builders need an exact
        // match. A code that only contains it therefore binds the button with null block and rseat
        // keys.
        if (promotionTips.code == null || !promotionTips.code.contains("A00000")){
            return ;
        }

        // With the features check available, the message is hidden and no text, pingback or click
        // listener is set.
        if(DisabledFeatures.isAvailable()) {
            buyMsgText.setVisibility(View.GONE);
            return;
        }

        final BuyInfo.Cover cover = promotionTips.cover;
        if(cover == null){
            return ;
        }
        buyMsgText.setText(cover.text1);
        // The bubble pingback goes out once per bind, when the text is shown; the click pingback
        // and the purchase follow only on a button click.
        sendBubblePingback(promotionTips,buildBlockKey(promotionTips));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are rebuilt at click time from the same tips, so they match the key
                // computed for the bubble pingback.
                String block = buildBlockKey(promotionTips);
                String rseatKey = buildRseatKey(promotionTips);
                sendQiyueInteractPingback(promotionTips,block,rseatKey);
                sendBuyPingback(cover,"9342e1e7c5469e8b",block,rseatKey);
            }
        });
    }

    protected String getCidString(){
        QYVideoView videoView = null;
        if(layerHost == null){
            return "";
        }
        videoView = layerHost.getVideoView();
        if(videoView == null){
            return "";
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        // The cid comes back as a long and is sent as its decimal text.
        long cid = PlayerInfoUtils.getCid(playerInfo);
        return String.valueOf(cid);
    }

    protected String getTvIdString(){
        QYVideoView videoView = null;
        if(layerHost == null){
            return "";
        }
        videoView = layerHost.getVideoView();
        if(videoView == null){
            return "";
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        return String.valueOf(tvId);
    }

    protected void bindCopyView(TextView copyView,ImageView imgView, BuyInfo buyInfo) {
        if (buyInfo == null || imgView == null || copyView == null) {
            return ;
        }
        String copy = buyInfo.copy;
        String imgUrl = buyInfo.pictureUrl;
        String audioUrl = buyInfo.audioUrl;
        String testCode = buyInfo.vipTestCode;
        // A missing vipTestCode, or the literal text null, means there is no test copy. Only the
        // vertical padding is zeroed, and no image, audio or test pingback follows.
        if (TextUtils.isEmpty(testCode) || testCode.equals("null")) {
            copyView.setPadding(copyView.getPaddingLeft(), 0, copyView.getPaddingRight(), 0);
        } else {
            if (!TextUtils.isEmpty(copy) && !copy.equals("null")) {
                // Copy is capped at 235 dp wide; empty copy, or the literal text null, leaves the
                // earlier text in place.
                copyView.setMaxWidth(ScreenUtils.dipToPx(235));
                copyView.setText(copy);
            }
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("null")) {
                // The URL is set as the view's tag for ImageLoader to read, and the promotion
                // background is applied only when an image is shown.
                imgView.setTag(imgUrl);
                ImageLoader.loadImage(imgView);
                imgView.setVisibility(View.VISIBLE);
                copyView.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(DrawableIds.promotionBackground));
            } else {
                copyView.setPadding(copyView.getPaddingLeft(), 0, copyView.getPaddingRight(), 0);
            }
            if (!TextUtils.isEmpty(audioUrl) && !audioUrl.equals("null")) {
                // Starts the audio on the player keyed by videoViewHash; hide releases that same
                // instance.
                AudioPlayer.getInstance(videoViewHash).play(audioUrl);
            }
            String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0);
            // Orientation here comes from the image view's context, not from viewStatus as in
            // isLandscape.
            boolean landscpe = ScreenUtils2.isLandscape(imgView.getContext());
            StatisticsHelper.sendTestPingback(landscpe, buyInfo.getTestString(), rpage);
        }

    }

    /**
     * Reports the end of a preview with the given seat and the preview time as text, plus the cid,
     * tv id and album id of the current video; preTime 300 is sent as ispre_time 300.
     */
    protected void sendPreviewFinishPingback(String rseat, int preTime) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0);
        paramsMap.put("t", "20");
        paramsMap.put("rpage", rpage);
        paramsMap.put("block", "preview_finish_VIPprevillege");
        paramsMap.put("rseat", rseat);
        paramsMap.put("ispre_time",preTime+"");
        paramsMap.put("sc1", getCidString());
        paramsMap.put("r", getTvIdString());
        paramsMap.put("aid", getAlbumId());
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramsMap);
    }

    /**
     * Same fields as sendPreviewFinishPingback but without a seat, with a different t value and
     * with the auto jump time added.
     */
    protected void sendAutoJumpPingback(int preTime, int jumpTime){
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0);
        paramsMap.put("t", "36");
        paramsMap.put("rpage", rpage);
        paramsMap.put("block", "preview_finish_VIPprevillege");
        paramsMap.put("ispre_time", preTime+"");
        paramsMap.put("auto_jump_casher",jumpTime+"");
        paramsMap.put("sc1",getCidString());
        paramsMap.put("r",getTvIdString());
        paramsMap.put("aid",getAlbumId());
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramsMap);
    }

    /**
     * Reports a bubble click under fixed block and seat names. c1 and sc1 both carry the cid, aid
     * and sqpid both carry the album id, and s2 to s4 carry the source fields from the player
     * statistics.
     */
    protected void sendQiyueInteractPingback(BuyInfo.NewPromotionTips promotionTips, String block, String rseatKey){
        if(promotionTips == null || promotionTips.cover == null){
            return ;
        }
        HashMap<String, String> params = new HashMap<>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        params.put("c1",getCidString());
        params.put("aid",getAlbumId());
        params.put("sqpid",getAlbumId());
        params.put("sc1",getCidString());
        params.put("s2",getFromPage());
        params.put("s3",getFromBlock());
        params.put("s4",getFromRseat());
        InteractPingback.reportClick(rpage, "qiyue_interact_preview_bubble_v2", "qiyue_interact_rseat", promotionTips.interfaceCode,promotionTips.strategyCode,
                promotionTips.cover != null?promotionTips.cover.coverCode:"",promotionTips.cover != null?promotionTips.cover.fc:"",null, params);
    }

    /**
     * A click on the promotion's button of this layer, reported with the given block and seat;
     * nothing without a promotion cover.
     */
    protected void sendPromotionClickPingback(BuyInfo.NewPromotionTips promotionTips, String block, String rseat){
        // Unlike sendQiyueShowPingback, a missing cover stops the report here, so the cover codes
        // below are read without null checks.
        if(promotionTips == null || promotionTips.cover == null){
            return ;
        }
        HashMap<String, String> params = new HashMap<>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        params.put("c1",getCidString());
        params.put("aid",getAlbumId());
        params.put("sqpid",getAlbumId());
        params.put("sc1",getCidString());
        params.put("s2",getFromPage());
        params.put("s3",getFromBlock());
        params.put("s4",getFromRseat());
        InteractPingback.reportClick(rpage, block, rseat, promotionTips.interfaceCode, promotionTips.strategyCode,
                promotionTips.cover.coverCode, promotionTips.cover.fc, null, params);
    }

    /**
     * The promotion of this layer's buy button shown in the given block; nothing without a
     * promotion.
     */
    protected void sendQiyueShowPingback(BuyInfo.NewPromotionTips promotionTips, String block){
        if(promotionTips == null){
            return ;
        }
        HashMap<String, String> params = new HashMap<>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        params.put("c1",getCidString());
        params.put("aid",getAlbumId());
        params.put("sqpid",getAlbumId());
        params.put("sc1",getCidString());
        params.put("s2",getFromPage());
        params.put("s3",getFromBlock());
        params.put("s4",getFromRseat());
        // A missing cover is sent as an empty cover code and fc rather than skipped.
        InteractPingback.reportBlockShow(rpage, block, promotionTips.interfaceCode
                ,promotionTips.strategyCode,promotionTips.cover != null?promotionTips.cover.coverCode:""
                ,promotionTips.cover != null?promotionTips.cover.fc:"",null, params);
    }

    protected void sendBubblePingback(BuyInfo.NewPromotionTips promotionTips, String block){
        if(promotionTips == null){
            return ;
        }
        HashMap<String, String> params = new HashMap<>();
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        params.put("c1",getCidString());
        params.put("aid",getAlbumId());
        params.put("sqpid",getAlbumId());
        params.put("sc1",getCidString());
        params.put("s2",getFromPage());
        params.put("s3",getFromBlock());
        params.put("s4",getFromRseat());
        // Reported as a block click under the fixed bubble block, with the same field set as the
        // other promotion reports.
        InteractPingback.reportBlockClick(rpage, "qiyue_interact_preview_bubble_v2",promotionTips.interfaceCode
                ,promotionTips.strategyCode,promotionTips.cover != null?promotionTips.cover.coverCode:""
                ,promotionTips.cover != null?promotionTips.cover.fc:"",null, params);
    }

    /**
     * The interaction pingback fields of a purchase button, which the buy info keeps as the text
     * of a JSON object; values are taken as text. Empty or unreadable text gives an empty map, so
     * nothing is sent.
     */
    protected static Map<String, String> toPingbackMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (StringUtils2.isEmpty(json)) {
            return map;
        }
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so {"inter_posi_code":"p","n":1} gives n
                // as 1.
                map.put(key, object.optString(key));
            }
        } catch (org.json.JSONException e) {
            map.clear();
        }
        return map;
    }

    /**
     * Parses the JSON text and sends a t 20 pingback through the map overload; the two methods
     * below do the same for click and jump.
     */
    protected void sendInteractPingback(String extension) {
        sendInteractPingback(toPingbackMap(extension));
    }

    protected void sendInteractClickPingback(String extension) {
        sendInteractClickPingback(toPingbackMap(extension));
    }

    protected void sendInteractJumpPingback(String extension) {
        sendInteractJumpPingback(toPingbackMap(extension));
    }

    protected void sendInteractPingback(Map<String, String> extension){
        // Sends nothing without an inter_posi_code, so a map holding only other keys is dropped
        // silently.
        if(extension == null || extension.size() <= 0){
            return ;
        }
        if(StringUtils2.isEmpty(extension.get("inter_posi_code"))){
            return;
        }
        HashMap<String, String>  paramsMap =new HashMap<String, String>();
        // Extension values go in first, so t, rpage and the source fields set after them override
        // any keys of the same name.
        paramsMap.putAll(extension);
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        paramsMap.put("t", "20");
        paramsMap.put("rpage", rpage);
        paramsMap.put("s2", getFromPage());
        paramsMap.put("s3",getFromBlock());
        paramsMap.put("s4",getFromRseat());
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramsMap);
    }

    protected void sendInteractClickPingback(Map<String, String> extension){
        if(extension == null || extension.size() <= 0){
            return ;
        }
        if(StringUtils2.isEmpty(extension.get("inter_posi_code"))){
            return;
        }
        HashMap<String, String>  paramsMap =new HashMap<String, String>();
        paramsMap.putAll(extension);
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        paramsMap.put("t", "21");
        paramsMap.put("rpage", rpage);
        // Click reports also replace any block from the extension with a fixed block name.
        paramsMap.put("block", "qiyue_interact_aaabf716d0c42158");
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramsMap);
    }

    protected void sendInteractJumpPingback(Map<String, String> extension){
        if(extension == null || extension.size() <= 0){
            return ;
        }
        if(StringUtils2.isEmpty(extension.get("inter_posi_code"))){
            return;
        }
        HashMap<String, String>  paramsMap =new HashMap<String, String>();
        paramsMap.putAll(extension);
        String rpage = StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0);
        paramsMap.put("t", "36");
        // Jump reports carry only the extension, t and rpage, without the source fields.
        paramsMap.put("rpage", rpage);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramsMap);
    }

    /**
     * Reports a block with fixed bstp, plf and fc values, plus the album id, the cid and the first
     * two source fields.
     */
    protected void sendBlockPingback(String block){
        HashMap<String,String> paramMaps = new HashMap<String,String>();
        paramMaps.put("rpage",StatisticsHelper.toRpage(mVideoViewStatus != null?mVideoViewStatus.getPlayPortMode():0));
        paramMaps.put("t","21");
        paramMaps.put("block",block);
        paramMaps.put("bstp","56");
        paramMaps.put("aid",getAlbumId());
        paramMaps.put("sqpid",getAlbumId());
        paramMaps.put("sc1",getCidString());
        paramMaps.put("s2",getFromPage());
        paramMaps.put("s3",getFromBlock());
        paramMaps.put("plf","bb136ff4276771f3");
        paramMaps.put("fc","9598a412ec1e16f9");
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, paramMaps);
    }

    protected void alignPromotionView(final View anchor, final View offset, final View target) {
        if (target == null || anchor == null || offset == null) {
            return;
        }
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        // Posting defers the read until after the pending layout, when getLeft and getWidth hold
        // measured values instead of zeros.
        target.post(new Runnable() {
            @Override
            public void run() {
                int anchorLeft = anchor.getLeft();
                int offsetLeft = offset.getLeft();
                int offsetWidth = offset.getWidth();
                ((RelativeLayout.LayoutParams)params).leftMargin = anchorLeft + offsetLeft + offsetWidth / 4 - ScreenUtils.dipToPx(6);
                target.setLayoutParams(params);
                // Only a TextView with text is made visible; other views and empty text keep their
                // visibility.
                if (target instanceof TextView && !TextUtils.isEmpty(((TextView)target).getText())) {
                    target.setVisibility(View.VISIBLE);
                    Logger2.info("AbsPlayerVipMaskLayer","promotion text = " + ((TextView)target).getText());
                }
            }
        });
    }

    protected void updateVipSwitch(final Button vipBuyBtn, final Button normalBuyBtn, final LinearLayout showBuyLayout){
        if(vipBuyBtn != null) {
            // The feature check uses videoViewHash, which is 0 when setPresenter found no video
            // view.
            if(FeatureSwitchHelper.isFeatureSupported(videoViewHash)) {
                vipBuyBtn.setVisibility(View.VISIBLE);
                if(normalBuyBtn != null) {
                    normalBuyBtn.setVisibility(View.GONE);
                }
                if(showBuyLayout != null) {
                    showBuyLayout.setVisibility(View.VISIBLE);
                }
                if(toggleImg != null) {
                    toggleImg.setImageResource(DrawableIds.switchOnIcon);
                    // Listeners are replaced on each call, so the toggle always follows the latest
                    // switch state.
                    toggleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null) {
                                presenter.onLayerTypeChanged(17);
                            }
                        }
                    });
                }
            }else{
                vipBuyBtn.setVisibility(View.GONE);
                if(normalBuyBtn != null) {
                    normalBuyBtn.setVisibility(View.VISIBLE);
                }
                if(showBuyLayout != null) {
                    showBuyLayout.setVisibility(View.GONE);
                }
                if(toggleImg != null) {
                    toggleImg.setImageResource(DrawableIds.switchOffIcon);
                    toggleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The off-state click cancels the timer before the presenter switches
                            // the layer type, then clears the statistics session.
                            cancelTimer();
                            if (presenter != null) {
                                presenter.onLayerTypeChanged(25);
                            }
                            StatisticsHelper.clearSession();
                        }
                    });
                }
            }
        }
    }

    protected void syncBackImgPadding() {
        // Copies all four padding values from the back image so the toggle lines up with it; it
        // needs both views.
        if(toggleImg != null && mBackImg != null){
            toggleImg.setPadding(mBackImg.getPaddingLeft(),mBackImg.getPaddingTop(),mBackImg.getPaddingRight(),mBackImg.getPaddingBottom());
        }
    }

    /**
     * Maps button types 1 to 4 to a block name, so type 3 gives layerbutton_dbq and any other type
     * gives empty text. getLayerButtonClickName and getLayerQpName follow the same mapping.
     */
    protected String getLayerButtonName(int type){
        String buttonBlockName = "";
        switch (type){
            case 2:
                buttonBlockName = "layerbutton_vip";
                break;
            case 4:
                buttonBlockName = "layerbutton_db";
                break;
            case 3:
                buttonBlockName = "layerbutton_dbq";
                break;
            case 1:
                buttonBlockName = "layerbutton_qy";
                break;
        }
        return buttonBlockName;
    }

    /**
     * Same types as getLayerButtonName with a _click suffix, so type 2 gives
     * layerbutton_vip_click.
     */
    protected String getLayerButtonClickName(int type){
        String buttonBlockName = "";
        switch (type){
            case 2:
                buttonBlockName = "layerbutton_vip_click";
                break;
            case 4:
                buttonBlockName = "layerbutton_db_click";
                break;
            case 3:
                buttonBlockName = "layerbutton_dbq_click";
                break;
            case 1:
                buttonBlockName = "layerbutton_qy_click";
                break;
        }
        return buttonBlockName;
    }

    /**
     * Same types again with a layerqp prefix, so type 1 gives layerqp_qy.
     */
    protected String getLayerQpName(int type){
        String qpName = "";
        switch (type){
            case 2:
                qpName = "layerqp_vip";
                break;
            case 4:
                qpName = "layerqp_db";
                break;
            case 3:
                qpName = "layerqp_dbq";
                break;
            case 1:
                qpName = "layerqp_qy";
                break;
        }
        return qpName;
    }

    @Override
    public MaskLayerView getIView() {
        return this;
    }

    @Override
    public void addCustomView(int index, View view, RelativeLayout.LayoutParams params) {
        // Custom views go onto the host's view, not into this layer's container, and nothing is
        // added without a host.
        if(layerHost != null){
            layerHost.addView(view,params);
        }
    }

    @Override
    public int getPlayPortMode() {
        // Same 0 fallback as the rpage values above when no view status is set.
        return mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0;
    }

}
