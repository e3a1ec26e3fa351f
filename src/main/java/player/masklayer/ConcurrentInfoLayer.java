/*
 * Shows the full-screen player mask for account errors: too many devices playing at once, a
 * restricted account, and password errors. onErrorData picks a branch from the jump type of the
 * virtual error code, or else from the error code itself. Each branch asks
 * AbsMaskLayerErrorCodeUtils for server-side text and fills the title and buttons in that
 * callback. Button clicks go through handleButtonClick, which chooses an action from the button
 * title and the stored errorCode. initView must run before show or any error handling, because it
 * assigns the view fields; hide re-arms the one-shot guard of the concurrent panel.
 */
package player.masklayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.vipact.model.ActShowResponse;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.locator.ServiceManager;
import app.login5.LoginService;
import app.pingback.PingbackStatistics;
import app.player2.PlayerPrefs;
import app.util5.VipInfoUtils;
import actshow.ActShowRequest;
import device.grading.GradingCenter;
import error.PlayerErrorV2;
import interact.pingback.InteractPingback;
import promo.pay.JsonWrapper;
import app.util2.ColorUtils;
import com.iqiyi.videoview.util.PlayTools;
import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import app.logging.Logger2;

import density.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.basecore.concurrentInfo.AbsMaskLayerErrorCodeUtils;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * The layer is also its own ErrorDataListener (getIView returns this), so error data delivered to
 * the view interface lands in onErrorData below.
 */
public class ConcurrentInfoLayer extends AbsPelraVoLayer<ErrorDataListener> implements ErrorDataListener {

    /**
     * Set only by setPresenter. Several click listeners call it without a null check, so
     * setPresenter must run before those buttons can be tapped.
     */
    private AbsMaskLayerPresenter presenter;
    private TextView titleText;
    private TextView primaryButton;
    private TextView secondaryButton;
    private RelativeLayout backgroundLayout;
    private LinearLayout buyLayout;
    private TextView logoutButton;
    private LinearLayout contentLayout;
    /**
     * The presenter's view, used to open pages, stop playback, check login and refresh layout. It
     * stays null when that view is not a MaskLayerActions, and every call through it is then
     * skipped.
     */
    private MaskLayerActions infoPresenter;
    private TextView coverText;
    /**
     * Static, so one value is shared by every instance. checkConcurrentLimit allows 3 counted
     * jumps under type 0, 2 under type 1 and 1 under type 2 before reporting a limit.
     */
    public static int limitType = 0;//0为天限制，1为周限制，2为月限制
    /**
     * The click listeners of showModifyPasswordUI read jumpUrl, secondJumpUrl and both button
     * names when the tap happens, not when the listener is created, so the latest values set by
     * that method are used.
     */
    private String jumpUrl;
    private String primaryButtonName = "";
    private String secondJumpUrl;
    private String secondaryButtonName = "";
    /**
     * Last code handled by the concurrent or password path. The click handlers and pingback
     * helpers read it later to choose their branch and rseat. It starts empty, so the first
     * concurrent error always differs from it and sends its block pingback.
     */
    private String errorCode = "";
    /**
     * One-shot guard for showConcurrentError; only hide sets it back to false.
     */
    private boolean isConcurrentShown = false;

    @Override
    public void setPresenter(AbsMaskLayerPresenter layerPresenter) {
        presenter = layerPresenter;
        if (presenter != null && presenter.getView() instanceof MaskLayerActions) {
            infoPresenter = (MaskLayerActions) presenter.getView();
        }
    }

    public ConcurrentInfoLayer(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 viewStatus) {
        super(parentView, config, viewStatus);
    }

    /**
     * Formats the current time with pattern "MM" and parses it, giving 1 to 12; for example "07"
     * becomes 7. The default locale and time zone are used.
     */
    private int getCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(nowTime);
    }

    /**
     * Central click handler. A known title (coupon, change password, device management) picks a
     * fixed action whatever the url is. Otherwise a non-empty url is opened: A110004 may first be
     * routed to the password page by checkConcurrentLimit, A110004 and A110006 open an H5 page,
     * and any other code opens a webview with auth. An empty url with an unknown title does
     * nothing.
     */
    private void handleButtonClick(Context context, String url, String title) {
        // Runs before the null checks, so the share-limit date is stored even when context or
        // presenter is missing and no page opens.
        if (isLimitErrorCode(errorCode) && !TextUtils.isEmpty(url)) {
            setShareLimitTag();
        }

        if (context == null || presenter == null) return;

        // Each title is compared in its simplified and traditional spellings, so both language
        // variants of the server text reach the same branch.
        if (TextUtils.equals("领代金券", title) || TextUtils.equals("領代金券", title)) {
            if (infoPresenter != null) infoPresenter.stopPlayBack();
            PlayTools.openCouponPage(context, 2000);
        } else if (TextUtils.equals("修改密码", title) || TextUtils.equals("修改密碼", title)) {
            // Only this branch reports layer type 34 before stopping playback and opening the
            // passport page.
            if (presenter != null) presenter.onLayerTypeChanged(34);
            if (infoPresenter != null) infoPresenter.stopPlayBack();
            openPassportPage();
            sendRseatPingback("190510_" + errorCode + "_Click");
        } else if (TextUtils.equals("设备管理", title) || TextUtils.equals("設備管理", title)) {
            Bundle extras = new Bundle();
            extras.putInt("actionid", 14);
            // Uses the layer's mContext, not the context argument, and passes actionid 14 where
            // openPassportPage passes 15.
            RouterHelper.startActivityWithExtras(mContext, "iqiyi://router/passport", extras);
            sendRseatPingback("190510_" + errorCode + "_Click");
        } else if (!TextUtils.isEmpty(url)) {
            // checkConcurrentLimit also increments the stored counter, so each tap on an A110004
            // url counts. Under the daily type, the first three taps return false and fall through
            // to the H5 page below; from the fourth on, the password page opens instead.
            if (TextUtils.equals("A110004", errorCode) && checkConcurrentLimit()) {
                openModifyPasswordPage();
                Logger2.d("PlayerConcurrentInfoLayer", "main device jump to contain modify password page!");
                return;
            }
            // Also reached by A110004 when the limit check returned false. It is the only path
            // here that sends sendClickPingback.
            if ((TextUtils.equals("A110004", errorCode) || TextUtils.equals("A110006", errorCode))
                    && infoPresenter != null) {
                sendClickPingback();
                Logger2.d("PlayerConcurrentInfoLayer", "other device jump to look details page!");
                infoPresenter.openH5Page(mContext, url);
                return;
            }
            // Default for any other error code with a url.
            if (infoPresenter != null) infoPresenter.openWebviewWithAuth(context, url);
        }
    }

    /**
     * Same pair of codes that handleErrorCode routes to showPasswordErrorUI.
     */
    private boolean isLimitErrorCode(String errorCode) {
        return TextUtils.equals("A110004", errorCode) || TextUtils.equals("A110006", errorCode);
    }

    /**
     * Fetches the server entry for A110008 and opens its entity_url in an H5 page. Nothing opens
     * when the entry, its url or infoPresenter is missing.
     */
    private void openModifyPasswordPage() {
        AbsMaskLayerErrorCodeUtils.getErrorCodeInfo("A110008", null,
                new AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
            @Override
            public void onResult(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                if (errorCodeInfo != null && !StringUtils.isEmpty(errorCodeInfo.entity_url)) {
                    if(infoPresenter != null) infoPresenter.openH5Page(mContext, errorCodeInfo.entity_url);
                }
            }
        });
    }

    /**
     * Starts the passport route with actionid 15; skipped when mContext is null.
     */
    private void openPassportPage() {
        if (mContext != null) {
            Bundle extras = new Bundle();
            extras.putInt("actionid", 15);
            RouterHelper.startActivityWithExtras(mContext, "iqiyi://router/passport", extras);
        }
    }

    //注销
    private void onLogoutClick(View view) {
        // The layer type change and pingback need mContext, but logout runs either way.
        if (mContext != null) {
            presenter.onLayerTypeChanged(19);
            SpeakerPB2Statics pb = new SpeakerPB2Statics()
                    .setRpage(PlayerLauncher.getPlayMode())
                    .setBlock("bailu_play_limit")
                    .setRseat("logout");
            PingbackStatistics.sendEventPingback(pb, false);
        }
        logout();
    }

    /**
     * Reports layer type 18 and sends the buy pingback; no page is opened here.
     */
    private void onBuyClick(View view) {
        if (mContext != null) {
            presenter.onLayerTypeChanged(18);
            SpeakerPB2Statics pb = new SpeakerPB2Statics()
                    .setRpage(PlayerLauncher.getPlayMode())
                    .setBlock("bailu_play_limit")
                    .setRseat("baijin_buy");
            PingbackStatistics.sendEventPingback(pb, true);
        }
    }

    /**
     * Counts jumps per limitType in the "qy_media_player_sp" preferences and returns true once the
     * count for the current type has reached its cap. Example with type 0: a stored count of 2
     * becomes 3 and returns false; the next call reads 3 and returns true without writing.
     */
    private boolean checkConcurrentLimit() {
        boolean isLimit = false;
        int nowMonth = getCurrentMonth();
        String sphnName = "qy_media_player_sp";
        int spMonth = PlayerPrefs.getIntFromSpName(mContext, "sp_concurrent_now_month", 0, sphnName);
        Logger2.d("PlayerConcurrentInfoLayer", "current Month = " + nowMonth + ",  spMonth =" + spMonth);
        // A new month, or a first run with stored month 0, resets all three counters and stores
        // the current month. The nested call then sees matching months and records this attempt.
        if (nowMonth != spMonth) {
            resetLimitCounters();
            checkConcurrentLimit();
        } else {
            // Any limitType other than 0, 1 or 2 matches no branch, writes nothing and returns
            // false.
            if (limitType == 0) {
                int dayTimes = PlayerPrefs.getIntFromSpName(mContext, "sp_concurrent_day_times", 0, sphnName);
                if (dayTimes >= 3) {
                    isLimit = true;
                } else {
                    PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_day_times", ++dayTimes, sphnName);
                }
            } else if (limitType == 1) {
                int weekTimes = PlayerPrefs.getIntFromSpName(mContext, "sp_concurrent_week_times", 0, sphnName);
                if (weekTimes >= 2) {
                    isLimit = true;
                } else {
                    PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_week_times", ++weekTimes, sphnName);
                }
            } else if (limitType == 2) {
                int monthTimes = PlayerPrefs.getIntFromSpName(mContext, "sp_concurrent_month_times", 0, sphnName);
                if (monthTimes >= 1) {
                    isLimit = true;
                } else {
                    PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_month_times", ++monthTimes, sphnName);
                }
            }
        }
        return isLimit;
    }

    //多端并发
    private void showConcurrentUI(ErrorCodeInfoReturn.ErrorCodeInfo data) {
        // Returns early unless the title, logout button, buy layout and fetched data all exist.
        // Only the presence of data is checked; its fields are not read, and the title is a fixed
        // string.
        if (titleText == null || data == null || logoutButton == null || buyLayout == null) return;
        titleText.setText("当前账号同时播放设备数达到上限\n可退登其他设备或切换账号观看");

        String vipType = VipInfoUtils.getVipTypeName();
        // Accounts whose VIP type name is "diamond" or "platinum" get no buy entry, a different
        // logout style and a different pingback block.
        boolean highVip = "diamond".equals(vipType) || "platinum".equals(vipType);
        if (logoutButton != null && buyLayout != null) {
            logoutButton.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(highVip ? View.GONE : View.VISIBLE);

            SpeakerPB2Statics pb = new SpeakerPB2Statics()
                    .setRpage(PlayerLauncher.getPlayMode())
                    .setBlock(highVip ? "bailu_play_limit" : "bailu_play_limit_baijin");
            PingbackStatistics.sendCommonPingback(pb);
        }

        //refresh layout
        if (infoPresenter != null) {
            infoPresenter.refreshLayout();
        }

        // Styling is applied after refreshLayout, so it also holds if the refresh rebuilt or
        // resized anything.
        backgroundLayout.setBackgroundResource(DrawableIds.concurrentPanelBg);
        logoutButton.setBackgroundResource(highVip ? DrawableIds.logoutButtonBgVip : DrawableIds.logoutButtonBg);
        logoutButton.setTextColor(Color.parseColor(highVip ? "#FFFFFFFF" : "#FFFDD2AB"));

        // Method references are used for the listeners, so both clicks run onLogoutClick or
        // onBuyClick on this instance.
        logoutButton.setOnClickListener(this::onLogoutClick);
        buyLayout.setOnClickListener(this::onBuyClick);
    }

    /**
     * Jump type 3 leads to the concurrent panel and 4 to the restricted-account panel; onErrorData
     * calls this only with one of those two values.
     */
    private void handleErrorWithJumpType(String errorCode, int gopayJump) {
        if (gopayJump == 3) showConcurrentError(errorCode);
        else if (gopayJump == 4) showDisUseUI(errorCode);
    }

    /**
     * Routes by exact code: six codes to the concurrent panel, four to the restricted panel, two
     * to the password panel. An empty or unlisted code changes nothing.
     */
    private void handleErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) return;
        if (errorCode.equals("A10001") || errorCode.equals("Q00501") || errorCode.equals("Q00601")
                || errorCode.equals("Q00603") || errorCode.equals("Q00605") || errorCode.equals("Q00607")) {
            showConcurrentError(errorCode);
        } else if (errorCode.equals("A10002") || errorCode.equals("Q00311") || errorCode.equals("A10004")
                || errorCode.equals("Q00312")) {
            showDisUseUI(errorCode);
        } else if (errorCode.equals("A110004") || errorCode.equals("A110006")) {
            showPasswordErrorUI(errorCode);
        }
    }

    /**
     * Font size type 3 from the video view status selects the large layout; any other value, or no
     * status, selects the normal one.
     */
    private int getLayoutId(){
        if (mVideoViewStatus != null && mVideoViewStatus.getFontSizeType() == 3){
            return LayoutIds.concurrentInfoLayerLarge;
        }
        return LayoutIds.concurrentInfoLayer;
    }

    /**
     * Fills the password panel from the fetched entry, with separate field sets for traditional
     * ("zh_TW") and other languages. titleText and both buttons must already exist, so initView
     * has to have run. Null data falls back to the default title, default button text and a
     * default password-change url.
     */
    private void showModifyPasswordUI(ErrorCodeInfoReturn.ErrorCodeInfo data) {
        boolean isTraditional = AppModeUtils.getSysLang().equalsIgnoreCase("zh_TW");
        if (isTraditional) {
            if (data != null && !StringUtils.isEmpty(data.proper_title_traditional)) {
                titleText.setText(data.proper_title_traditional);
                // jumpUrl comes from entity_url whenever the server title exists, even if that url
                // is empty; handleButtonClick then only acts when the button title matches a known
                // action.
                jumpUrl = data.entity_url;
            } else {
                jumpUrl = "http://passport.iqiyi.com/pages/secure/password/modify_pwd.action";
                titleText.setText(StringIds.defaultPasswordTitle);
            }

            if (data != null && !StringUtils.isEmpty(data.button_name_traditional)
                    && !StringUtils.isEmpty(data.entity_url)) {
                // The server button name is used only when entity_url is also present. Otherwise
                // the default text is shown, but primaryButtonName keeps its earlier value, and
                // that value is what handleButtonClick receives.
                primaryButtonName = data.button_name_traditional;
                primaryButton.setText(primaryButtonName);
            } else {
                primaryButton.setText(StringIds.defaultPrimaryButtonText);
            }

            // The primary button is visible in every case, even when only default text and url are
            // available.
            primaryButton.setVisibility(View.VISIBLE);

            // The secondary button is shown only when both its name and url_new are present.
            // Otherwise its visibility is whatever showPasswordErrorUI set, which is GONE.
            if (data != null && !StringUtils.isEmpty(data.button_name_new_traditional)
                    && !StringUtils.isEmpty(data.url_new)) {
                secondaryButtonName = data.button_name_new_traditional;
                secondJumpUrl = data.url_new;
                secondaryButton.setText(secondaryButtonName);
                secondaryButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (data != null && !StringUtils.isEmpty(data.proper_title)) {
                titleText.setText(data.proper_title);
                jumpUrl = data.entity_url;
            } else {
                jumpUrl = "http://passport.iqiyi.com/pages/secure/password/modify_pwd.action";
                titleText.setText(StringIds.defaultPasswordTitle);
            }

            if (data != null && !StringUtils.isEmpty(data.button_name) && !StringUtils.isEmpty(data.entity_url)) {
                primaryButtonName = data.button_name;
                primaryButton.setText(primaryButtonName);
                primaryButton.setVisibility(View.VISIBLE);
                // Only this non-traditional branch with a server button name sends the show
                // pingback.
                sendShowPingback();
            } else {
                primaryButton.setText(StringIds.defaultPrimaryButtonText);
                primaryButton.setVisibility(View.VISIBLE);
            }

            if (data != null && !StringUtils.isEmpty(data.button_name_new) && !StringUtils.isEmpty(data.url_new)) {
                secondaryButtonName = data.button_name_new;
                secondJumpUrl = data.url_new;
                secondaryButton.setText(secondaryButtonName);
                secondaryButton.setVisibility(View.VISIBLE);
            }
        }

        // A110004 never shows the secondary button, even when the server supplied one.
        if (TextUtils.equals(errorCode, "A110004")) {
            secondaryButton.setVisibility(View.GONE);
        }

        primaryButton.setBackgroundResource(DrawableIds.passwordPrimaryButtonBg);
        primaryButton.setTextColor(Color.parseColor("#68400B"));

        backgroundLayout.setBackgroundResource(DrawableIds.concurrentPanelBg);
        secondaryButton.setBackgroundResource(DrawableIds.passwordSecondaryButtonBg);
        secondaryButton.setTextColor(Color.parseColor("#E8BE7D"));

        // Replaces any earlier listener on the primary button. Taps are ignored while mContext is
        // null.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    handleButtonClick(mContext, jumpUrl, primaryButtonName);
                }
            }
        });

        // Replaces the layer-type-21 listener set in initView, so in this panel the secondary
        // button goes through handleButtonClick with secondJumpUrl.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    handleButtonClick(mContext, secondJumpUrl, secondaryButtonName);
                }
            }
        });

        // refresh layout
        if (infoPresenter != null) {
            infoPresenter.refreshLayout();
        }
    }

    /**
     * Stores the current month and zeroes the day, week and month counters in the same preference
     * file that checkConcurrentLimit reads.
     */
    private void resetLimitCounters() {
        String sphnName = "qy_media_player_sp";
        PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_now_month", getCurrentMonth(), sphnName);
        PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_month_times", 0, sphnName);
        PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_day_times", 0, sphnName);
        PlayerPrefs.putIntToSpName(mContext, "sp_concurrent_week_times", 0, sphnName);
    }


    /**
     * rseat depends on errorCode and stays empty for any code other than A110004 or A110006. The
     * t=20 plus rseat layout matches sendRseatPingback.
     */
    private void sendClickPingback() {
        String rseat = "";
        if (TextUtils.equals("A110004", errorCode)) {
            rseat = "190327_Detail_Gphone1_Click";
        } else if (TextUtils.equals("A110006", errorCode)) {
            rseat = "190327_Detail_Gphone2_Click";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "20");
        params.put("rseat", rseat);
        PingbackController.getInstance().
                send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Sends t=20 with the given rseat; handleButtonClick passes "190510_" + errorCode + "_Click".
     */
    private void sendRseatPingback(String rseat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "20");
        params.put("rseat", rseat);
        PingbackController.getInstance().
                send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Sends t=21 with the argument as the block value, the same layout as sendShowPingback.
     */
    private void sendBlockPingback(String rseat) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "21");
        params.put("block", rseat);
        PingbackController.getInstance().
                send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * The block name depends on errorCode and is empty for any other code.
     */
    private void sendShowPingback() {
        String rseat = "";
        if (TextUtils.equals("A110004", errorCode)) {
            rseat = "190326_Detail_Gphone1_Show";
        } else if (TextUtils.equals("A110006", errorCode)) {
            rseat = "190327_Detail_Gphone2_Show";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("t", "21");
        params.put("block", rseat);
        PingbackController.getInstance().
                send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Builds a rectangular GradientDrawable from two colors and per-corner radii and sets it as
     * the view's background, replacing any drawable or color set before. Radii and stroke width
     * are given in dp and go through DensityUtils.dip2px with the view's context.
     */
    private static void setGradientBackground(View view, int strokeWidth, int strokeColor,
                                              int color1, int color2, GradientDrawable.Orientation orientation,
                                              int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        topLeftRadius = DensityUtils.dip2px(view.getContext(), topLeftRadius);
        topRightRadius = DensityUtils.dip2px(view.getContext(), topRightRadius);
        bottomRightRadius = DensityUtils.dip2px(view.getContext(), bottomRightRadius);
        bottomLeftRadius = DensityUtils.dip2px(view.getContext(), bottomLeftRadius);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(DensityUtils.dip2px(view.getContext(), strokeWidth), strokeColor);
        // GradientDrawable expects eight values, an x and y radius per corner in the order
        // top-left, top-right, bottom-right, bottom-left, so each radius is written twice.
        gd.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius});
        gd.setOrientation(orientation);
        gd.setColors(new int[]{color1, color2});
        view.setBackgroundDrawable(gd);
    }

    /**
     * Stores today's date as an eight-digit year-month-day string under SHARE_LIMIT_DATE, through
     * the application context instead of mContext.
     */
    private void setShareLimitTag() {
        String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        PlayerPrefs.putStringToSpName(QyContext.getAppContext(), "SHARE_LIMIT_DATE", time, "qy_media_player_sp");
        Logger2.i("PLAY_VIEW_SHARELIMIT", "ShareLimitController", " setLimitTag ", time);
    }

    /**
     * Shows the concurrent panel at most once until hide runs. The buttons are hidden at once, and
     * the layout is filled by showConcurrentUI when the async fetch returns.
     */
    private void showConcurrentError(String errorCode) {
        if (isConcurrentShown) return;
        isConcurrentShown = true;
        // Compared before errorCode is overwritten, so the block pingback goes out only when the
        // code changes, not on each repeat of the same error.
        if (!TextUtils.equals(this.errorCode, errorCode)) {
            sendBlockPingback("190510_" + errorCode);
        }
        this.errorCode = errorCode;
        // The concurrent panel uses the logout button and buy layout, so the generic buttons are
        // hidden here and never shown again on this path.
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        AbsMaskLayerErrorCodeUtils.getErrorCodeInfo(errorCode, null,
                new AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResult(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                Logger2.e("PanelMsgLayerImplConcurrentInfo, errorCode = ", ConcurrentInfoLayer.this.errorCode,
                        ", showConcurrentUI data = " + (errorCodeInfo != null ? errorCodeInfo.toString() : "null"));
                showConcurrentUI(errorCodeInfo);
            }
        });
    }

    /**
     * Picks one of two callbacks by code (A10002/Q00311 or Q00312/A10004) and then fetches the
     * entry for that code. Any other code returns before a fetch. Each callback does nothing when
     * the entry or infoPresenter is missing.
     */
    private void showDisUseUI(String errorCode) {
        AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback;
        if ("A10002".equals(errorCode) || "Q00311".equals(errorCode)) {
            callback = new AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
                @Override
                public void onResult(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                    if (errorCodeInfo == null || infoPresenter == null) return;
                    Logger2.i("PanelMsgLayerImplConcurrentInfo", "1 showDisUsseUI data = ", errorCodeInfo.toString());
                    String proper_title, button_name;
                    final String entity_url = errorCodeInfo.entity_url;
                    // The language is checked once and the matching title and button name are used
                    // for the rest of this callback.
                    if (AppModeUtils.getSysLang().equalsIgnoreCase("zh_TW")) {
                        proper_title = errorCodeInfo.proper_title_traditional;
                        button_name = errorCodeInfo.button_name_traditional;
                    } else {
                        proper_title = errorCodeInfo.proper_title;
                        button_name = errorCodeInfo.button_name;
                    }
                    if (!StringUtils.isEmpty(proper_title)) {
                        titleText.setText(proper_title);
                    }

                    // A stored experiment flag picks the style. "old1" or "old2" is the control
                    // group; the default "new1" and any other value select the newer style, but
                    // only for signed-in users.
                    String abTestType = SharedPreferencesFactory.get(mContext, "PHA-ADR_PHA-APL_1_ban", "new1");
                    boolean isControlGroup = "old1".equals(abTestType) || "old2".equals(abTestType);
                    // Control group or signed out: plain styles, no cover label, and the secondary
                    // button reports layer type 21. A signed-in control user gets only the primary
                    // button; a signed-out user gets both.
                    if (isControlGroup || !infoPresenter.isLogin()) {
                        primaryButton.setTextColor(Color.WHITE);
                        primaryButton.setBackgroundResource(DrawableIds.primaryButtonBg);
                        secondaryButton.setTextColor(mContext.getResources().getColor(ColorRes.accentColor));
                        secondaryButton.setBackgroundResource(DrawableIds.secondaryButtonBg);
                        coverText.setVisibility(View.GONE);
                        if (infoPresenter.isLogin()) {
                            if (!StringUtils.isEmpty(button_name)) {
                                primaryButton.setText(button_name);
                                primaryButton.setVisibility(View.VISIBLE);
                            }
                            secondaryButton.setVisibility(View.GONE);
                        } else {
                            if (!StringUtils.isEmpty(button_name)) {
                                primaryButton.setText(button_name);
                                primaryButton.setVisibility(View.VISIBLE);
                            }
                            secondaryButton.setText(StringIds.secondaryButtonText);
                            secondaryButton.setVisibility(View.VISIBLE);
                        }

                        final String buttonName = button_name;
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleButtonClick(mContext, entity_url, buttonName);
                            }
                        });

                        // Re-set here because other panels may have replaced the listener from
                        // initView.
                        secondaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.onLayerTypeChanged(21);
                            }
                        });
                    } else {
                        // Signed-in users outside the control group get a fixed secondary label,
                        // gradient buttons and an optional cover label loaded from a second
                        // request.
                        if (!StringUtils.isEmpty(button_name)) {
                            primaryButton.setText(button_name);
                            primaryButton.setVisibility(View.VISIBLE);
                        }
                        secondaryButton.setText("登录新账号");
                        secondaryButton.setVisibility(View.VISIBLE);

                        final String buttonName = button_name;
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The change-password title in simplified spelling, with the new
                                // flow enabled, starts the registration route with a fixed JSON
                                // payload; any other case goes through handleButtonClick.
                                if (TextUtils.equals("修改密码", buttonName) && PlayTools.useNewPasswordFlow()) {
                                    RouterHelper.startWithRegistration(mContext, "{\"biz_id\":\"103\",\"biz_params\":{\"biz_sub_id\":\"126\"}}");
                                } else {
                                    handleButtonClick(mContext, entity_url, buttonName);
                                }
                            }
                        });
                        // A tap starts an act-show request with resource "Interdiction", ignores
                        // its result and reports a logout click.
                        secondaryButton.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 Map<String, String> extras = new HashMap<>();
                                 extras.put("resource", "Interdiction");
                                 ActShowRequest.requestActShow("a1d4508cb53a57fc", extras, new IHttpCallback<ActShowResponse>() {
                                     @Override
                                     public void onResponse(ActShowResponse response) { }

                                     @Override
                                     public void onErrorResponse(HttpException e) { }
                                 });
                                 InteractPingback.reportClick(
                                         StatisticsHelper.getRpage(mVideoViewStatus.getPlayPortMode()),
                                         "logout",
                                         "logout",
                                         "", "", "", "", null, null
                                 );
                             }
                        });

                        // The cover label appears only when the response has cover data for its
                        // first interface; then it shows the first cover's "text1" on a red
                        // gradient with a smaller bottom-left radius. A null response or a request
                        // error hides it.
                        ActShowRequest.requestActShow("8acf3ad4fde92923", null, new IHttpCallback<ActShowResponse>() {
                            @Override
                            public void onResponse(ActShowResponse response) {
                                if (null != response && response.hasCoverDataForFirstInterface()) {
                                    JsonWrapper coverDetail = response.getFirstCoverDetailOfFirstCover();
                                    coverText.setText(coverDetail.optString("text1"));
                                    coverText.setVisibility(View.VISIBLE);
                                    setGradientBackground(coverText, 0, 0, 0xFFFF6C4B, 0xFFFF3D4E,
                                            GradientDrawable.Orientation.LEFT_RIGHT, 4, 4, 4, 1);
                                } else {
                                    coverText.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onErrorResponse(HttpException e) {
                                coverText.setVisibility(View.GONE);
                            }
                        });

                        //Gradient
                        primaryButton.setTextColor(0xFFE2B987);
                        // The primary button gets a 1 dp border over transparent fill and the
                        // secondary a solid gold gradient, both with 3 dp corners.
                        secondaryButton.setTextColor(0xFF462800);
                        setGradientBackground(primaryButton, 1, 0xFFC79354, 0x00FFFFFF, 0x00FFFFFF, GradientDrawable.Orientation.LEFT_RIGHT, 3, 3, 3, 3);
                        setGradientBackground(secondaryButton, 0, 0, 0xFFFFE4B2, 0xFFC79354, GradientDrawable.Orientation.LEFT_RIGHT, 3, 3, 3, 3);

                        // Sent each time this styled panel is built, not on a tap.
                        InteractPingback.reportBlockClick(
                                StatisticsHelper.getRpage(mVideoViewStatus.getPlayPortMode()),
                                "logout",
                                "", "",
                                "", "",
                                null,
                                null
                        );
                    }
                    infoPresenter.refreshLayout();
                }
            };
        } else if ("Q00312".equals(errorCode) || "A10004".equals(errorCode)) {
            // This callback never shows the primary button. Signed-in users see no buttons;
            // signed-out users see only the secondary one, which keeps its listener from initView
            // or an earlier panel.
            callback = new AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
                @Override
                public void onResult(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                    if (errorCodeInfo == null || infoPresenter == null) return;
                    Logger2.i("PanelMsgLayerImplConcurrentInfo", "2 showDisUsseUI data = ", errorCodeInfo.toString());
                    final String entity_url = errorCodeInfo.entity_url;
                    String tip_str = null;
                    if (AppModeUtils.getSysLang().equalsIgnoreCase("zh_TW")) {
                        tip_str = errorCodeInfo.proper_title_traditional;
                    } else {
                        tip_str = errorCodeInfo.proper_title;
                    }

                    // Link style for the tail of the title: no underline, no shadow, accent color.
                    // A tap reports layer type 29 and opens customer service, but only when
                    // entity_url is non-empty.
                    ClickableSpan customerClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!TextUtils.isEmpty(entity_url) && mContext != null) {
                                presenter.onLayerTypeChanged(29);
                                if (infoPresenter != null) {
                                    infoPresenter.openCustomerService(mContext, entity_url);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            paint.setUnderlineText(false);
                            paint.clearShadowLayer();
                            paint.setColor(ContextCompat.getColor(mContext, ColorRes.accentColor));
                        }
                    };
                    if (!StringUtils.isEmpty(tip_str)) {
                        SpannableString spannableString = new SpannableString(tip_str);
                        int strLen = spannableString.length();
                        // The span covers the last 4 characters, or for Q00312 the 5 characters
                        // before the final one. For a 20-character title that is 16 to 20, or 15
                        // to 19. The title must therefore be at least 4 or 5 characters long.
                        int spanStart = 4;
                        int spanEnd = 0;
                        if (TextUtils.equals("Q00312", errorCodeInfo.mbd_error_code)) {
                            spanStart = 5;
                            spanEnd = 1;
                        }
                        spannableString.setSpan(customerClickSpan, strLen - spanStart,
                                strLen - spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleText.setText(spannableString);
                        // A transparent highlight hides the press color, and LinkMovementMethod is
                        // needed for the ClickableSpan to receive taps.
                        titleText.setHighlightColor(Color.TRANSPARENT);
                        titleText.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    if (infoPresenter.isLogin()) {
                        primaryButton.setVisibility(View.GONE);
                        secondaryButton.setVisibility(View.GONE);
                    } else {
                        primaryButton.setVisibility(View.GONE);
                        secondaryButton.setText(StringIds.secondaryButtonText);
                        secondaryButton.setVisibility(View.VISIBLE);
                    }
                    infoPresenter.refreshLayout();
                }
            };
        } else {
            return;
        }

        AbsMaskLayerErrorCodeUtils.getErrorCodeInfo(errorCode, null, callback);
    }

    /**
     * Stores the code before the fetch so clicks and pingbacks in showModifyPasswordUI see it. The
     * buttons are hidden until the callback decides which to show.
     */
    private void showPasswordErrorUI(String errorCode) {
        this.errorCode = errorCode;
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        AbsMaskLayerErrorCodeUtils.getErrorCodeInfo(errorCode, null,
                new AbsMaskLayerErrorCodeUtils.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResult(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                Logger2.e("PanelMsgLayerImplConcurrentInfo, errorCode = ", ConcurrentInfoLayer.this.errorCode,
                        ", showConcurrentUI data = " + (errorCodeInfo != null ? errorCodeInfo.toString() : "null"));
                showModifyPasswordUI(errorCodeInfo);
            }
        });
    }

    private void refreshLayout(){
    }

    /**
     * The presenter side receives this layer itself as its listener.
     */
    @Override
    public ErrorDataListener getIView() {
        return ConcurrentInfoLayer.this;
    }

    @Override
    public void onErrorData(PlayerErrorV2 errorData) {
        if (errorData == null) {
            Logger2.d("PlayerConcurrentInfoLayer", "errorV2 is null!");
            titleText.setText(StringIds.defaultErrorTitle);
            primaryButton.setVisibility(View.GONE);
        } else {
            Logger2.d("PlayerConcurrentInfoLayer",
                    "errorV2 details = " + errorData.getDetails() + ", desc = " + errorData.getDesc()
                            + ", virtualErrorCode = " + errorData.getVirtualErrorCode());
            String errorCode = errorData.getDetails();
            if (TextUtils.isEmpty(errorCode)) {
                String errorDesc = errorData.getDesc();
                if (TextUtils.isEmpty(errorDesc)) return;
                titleText.setText(errorDesc);
                primaryButton.setVisibility(View.GONE);
            } else {
                int virtualErrorCode = errorData.getVirtualErrorCode();
                // The virtual code is an int and is turned into a string for the lookup.
                int gopayJump = PlayErrorJumpUtils.getJumpType(String.valueOf(virtualErrorCode));
                if (gopayJump == 3 || gopayJump == 4) {
                    handleErrorWithJumpType(errorCode, gopayJump);
                } else {
                    handleErrorCode(errorCode);
                }
            }
        }
        refreshLayout();
    }

    void logout() {
        // Starts identity verification with callbacks that do nothing, and sends the logout
        // pingback at once without waiting for the result.
        ServiceManager.getService(LoginService.class).verifyIdentity(new LoginService.VerifyCallback() {
            @Override
            public void onVerified() { }

            @Override
            public void onFailure(int errorCode, String message) { }
        });
        SpeakerPB2Statics pb = new SpeakerPB2Statics()
                .setRpage("login_out")
                .setBlock("login_out")
                .setRseat("login_out_click");
        PingbackStatistics.sendEventPingback(pb, false);
    }

    @Override
    public void hide() {
        // Removes the container only while showing. Resetting isConcurrentShown lets the next
        // showConcurrentError run again.
        Logger2.d("PlayerConcurrentInfoLayer", "PlayerConcurrentInfoLayer hide，" + " mIsShowing = " + mIsShowing);
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
            isConcurrentShown = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Inflates the layout picked by getLayoutId and looks up every view the panels use.
        // Nothing is created when mContext is null, and later methods that use the views without
        // checks then fail.
        if (mContext == null) return;
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        // Devices graded "low-device" get a flat color background instead of the drawable.
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            mViewContainer.setBackgroundColor(ColorUtils.parseColor("#01050D"));
        } else {
            mViewContainer.setBackgroundResource(DrawableIds.maskLayerBg);
        }
        titleText = (TextView) mViewContainer.findViewById(ViewIds.titleText);
        primaryButton = (TextView) mViewContainer.findViewById(ViewIds.primaryButton);
        secondaryButton = (TextView) mViewContainer.findViewById(ViewIds.secondaryButton);
        logoutButton = (TextView) mViewContainer.findViewById(ViewIds.logoutButton);
        buyLayout = (LinearLayout) mViewContainer.findViewById(ViewIds.buyLayout);
        coverText = (TextView) mViewContainer.findViewById(ViewIds.coverText);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.backImage);
        backgroundLayout = (RelativeLayout) mViewContainer.findViewById(ViewIds.backgroundLayout);
        contentLayout = (LinearLayout) mViewContainer.findViewById(ViewIds.contentLayout);

        // Returning true consumes every touch on the container, so touches do not reach the views
        // under the mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image reports layer type 1, and the secondary button below defaults to
                // layer type 21; the panels may later replace that listener.
                presenter.onLayerTypeChanged(1);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(21);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        // In picture-in-picture mode, the base behavior runs first and then the small text is
        // replaced with the concurrent-play tip.
        super.onInPipShow();
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.pipConcurrentTip);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isVerticalFullScreen, int width, int height) {
        // Runs the base resize handling and then this layer's refreshLayout.
        super.onScreenSizeChanged(isVerticalFullScreen, width, height);
        refreshLayout();
    }

    @Override
    protected void resetViewPadding() {
        // This layer adjusts margins where the base method would adjust padding.
        resetViewMargin();
    }

    @Override
    public void show() {
        // Nothing happens before initView has created the container.
        if (mViewContainer == null) return;
        Logger2.d("PlayerConcurrentInfoLayer", "PlayerConcurrentInfoLayer show，" + " mIsShowing = " + mIsShowing);
        // Calling hide first removes a container that is already shown and resets the concurrent
        // guard, so showing twice in a row does not add the view twice.
        hide();
        super.show();
        if (mParentView != null) {
            // The container may still have another parent, for example if mParentView changed, and
            // addView fails for a view that already has a parent, so it is detached first.
            ViewParent vp = mViewContainer.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(mViewContainer);
            }
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
