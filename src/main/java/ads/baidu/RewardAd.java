/*
 * Adapts a Baidu RewardVideoAd to the unionsdk VideoAd used in bidding. The constructor passes
 * this object to the SDK as its listener. setBiddingData stores a BiddingCallback that is
 * completed once: with success when the video has downloaded, or with failure when the download
 * fails. destroy removes the slot from the AdManager cache and drops the SDK ad, after which
 * isValid is false and setBiddingData fails at once.
 */
package ads.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.VideoAd;

class RewardAd implements VideoAd, BiddingAd, RewardVideoAd.RewardVideoAdListener {
    /**
     * The slot id, kept so destroy can remove this wrapper's AdManager cache entry.
     */
    private final String codeId;
    /**
     * Null after destroy; setBiddingData, isValid and showVideo check it before use.
     */
    private RewardVideoAd rewardVideoAd;
    private BiddingCallback biddingCallback;
    private VideoErrorListener videoListener;

    RewardAd(Context context, AdRequest request) {
        codeId = request.getSlotId();
        rewardVideoAd = new RewardVideoAd(context, codeId, this);
        rewardVideoAd.setShowDialogOnSkip(true);
    }

    @Override
    public String getBiddingToken() {
        return rewardVideoAd.getBiddingToken();
    }

    @Override
    public void destroy() {
        AdManager.getInstance().removeAd(codeId);
        rewardVideoAd = null;
        videoListener = null;
    }

    @Override
    public void showVideo(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        } else {
            videoListener.onVideoError(0, "Ad is empty when showing");
        }
    }

    @Override
    public void setVideoErrorListener(VideoErrorListener videoErrorListener) {
        videoListener = videoErrorListener;
    }

    /**
     * A destroyed wrapper answers the callback at once with init_ad_nil and keeps no reference to
     * it.
     */
    public void setBiddingData(String token, BiddingCallback callback) {
        if (rewardVideoAd == null) {
            callback.onBiddingResult(false, "init_ad_nil");
            return;
        }

        biddingCallback = callback;
        rewardVideoAd.setBiddingData(token);
        Log.d("cupid_union", "setBiddingData end");
    }

    @Override
    public boolean isValid() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    @Override
    public void onVideoDownloadSuccess() {
        // Success is reported only once the video download has finished, not when the ad loads, so
        // a delivered ad already has its video.
        Log.d("cupid_union", "onVideoDownloadSuccess");
        if (biddingCallback != null) {
            biddingCallback.onBiddingResult(true, null);
            biddingCallback = null;
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        // Reports to the error listener and, if a bidding is pending, ends it with failure. The
        // other SDK events, including onAdFailed, touch neither of them.
        Log.d("cupid_union", "onVideoDownloadFailed");
        if (videoListener != null) {
            videoListener.onVideoError(-999, "onVideoDownloadFailed");
        }

        if (biddingCallback != null) {
            biddingCallback.onBiddingResult(false, "onVideoDownloadFailed");
            biddingCallback = null;
        }
    }

    @Override
    public void playCompletion() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdClose(float playScale) {

    }

    @Override
    public void onAdFailed(String message) {

    }

    @Override
    public void onRewardVerify(boolean verify) {

    }

    @Override
    public void onRewardVerify(boolean verify, int rewardAmount, String rewardName) {

    }

    @Override
    public void onRewardVerify(boolean verify, int rewardAmount, String rewardName, String rewardCallbackInfo) {

    }
}
