/*
 * Runs the trial-viewing tip panel: a tip text with clickable phrases, plus a login button and a
 * VIP button inside a shared container. The SolveViaCallback methods fill the tip text by content
 * type, record a tip type on the VIP button as a view tag, and fade views in or out. Cloud info is
 * rendered by renderTkTips from templates with placeholders. renderData and setCloudInfo report to
 * the purchase listener at once, and in some cases schedule a second report 5000 ms later on the
 * main-thread handler, which onRecycle cancels. Taps on the spans and on the VIP button all go
 * through performVipAction, which acts on the stored tag.
 */
package app.solvevia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.util.List;

import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaPreviewTipData;

import app.tip.TrialTip;
import app.tips.TipHolder;
import app.startup.DeviceFeatures;
import app.util5.CashierUtils;
import app.pingback.PingbackStatistics;
import coupons.CouponConfig;
import app.logging.Logger2;

/**
 * 试看时下一步提示
 */

public class SolveViaTipHolder2 extends TipHolder<TrialTip> implements View.OnClickListener, SolveViaCallback{

    // view tag key holding the current tip type of the vip button
    private static final int TAG_VIP_TYPE = 285216804;
    /**
     * Tip type values stored under TAG_VIP_TYPE; updateVipButton and performVipAction switch on
     * them, while showTwoLinkTip and showSingleLinkTip pass 1 and the login and VIP text methods
     * pass 2 as literals.
     */
    private static final int TRYSEETIP_BUTVIP_COUPON = 1;
    private static final int TRYSEETIP_PAYVIDEO = 2;
    private static final int TRYSEETIP_LINK = 3;
    /**
     * urlType values in cloud expand data; renderTkTips maps "1" to vipSpan and "3" to loginSpan,
     * and any other type gets colour only.
     */
    private static final String EXPAND_URL_VIP = "1";
    private static final String EXPAND_URL_LOGIN = "3";

    public final String tag = "TipsHolderSolveVia";
    //超级可点击跳转文字
    private TextView tipView;
    private TextView loginView;
    private TextView vipView;
    private View tipContainer;
    /**
     * Bound to the main looper, so the delayed report tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending HideTipTask, if any; onRecycle removes it and sets the field to null.
     */
    private Runnable hideTask;
    private Runnable renderTask;
    private PlayerPurchaseListener callback;
    /**
     * Fetched again on each updateVipButton and read by performVipAction; null means no coupon,
     * and the VIP tap then requests login.
     */
    private CouponsData couponsData;

    /**
     * Each span is a single shared instance, so a colour set by renderTkTips stays on it when the
     * fixed tip methods reuse it later.
     */
    private VipLinkSpan vipSpan = new VipLinkSpan();
    private LoginLinkSpan loginSpan = new LoginLinkSpan();
    public SolveViaTipHolder2(View view, PlayerPurchaseListener callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    public void bindData(TrialTip data) {

    }

    /**
     * Sets tip type 2 (buy video) and makes the buy-video phrase clickable with vipSpan. If the
     * phrase is not in the formatted text, the text is set as plain text with no movement method.
     */
    private void showLoginTipText(int previewTime) {
        setTipType(2);

        String s1 = formatTipTime(previewTime, R.string.try_see_login_tip);
        String s2 = getTipString(R.string.try_see_buy_video);
        // indexOf finds only the first occurrence, so only that one becomes a link.
        int start = s1.indexOf(s2);
        if (start == -1) {
            tipView.setText(s1);
            return;
        }

        final SpannableString tipStr = new SpannableString(s1);
        if(start != -1) {
            tipStr.setSpan(vipSpan, start, start + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipStr);
    }

    /**
     * Same flow as the login tip, but uses the VIP template; the buy-video phrase again maps to
     * vipSpan with tip type 2.
     */
    private void showVipTipText(int previewTime) {
        setTipType(2);

        String s1 = formatTipTime(previewTime, R.string.try_see_vip_tip);
        String s2 = getTipString(R.string.try_see_buy_video);
        int start = s1.indexOf(s2);
        if (start == -1) {
            tipView.setText(s1);
            return;
        }

        final SpannableString tipStr = new SpannableString(s1);
        tipStr.setSpan(vipSpan, start, start + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipStr);
    }

    /**
     * Tip type 1: the open-VIP phrase gets vipSpan and the login phrase gets loginSpan, each only
     * if found. Plain text is used only when neither phrase is present.
     */
    private void showTwoLinkTip(int previewTime) {
        setTipType(1);

        String s1 = formatTipTime(previewTime, R.string.try_see_two_link_tip);
        String s2 = getTipString(R.string.try_see_open_vip);
        String s3 = getTipString(R.string.try_see_login);

        int start = s1.indexOf(s2);
        int start2 = s1.indexOf(s3);

        if (start == -1 && start2 == -1) {
            tipView.setText(s1);
            return;
        }

        final SpannableString tipStr = new SpannableString(s1);

        if (start != -1) {
            tipStr.setSpan(vipSpan, start, start + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (start2 != -1) {
            tipStr.setSpan(loginSpan, start2, start2 + s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipStr);
    }

    /**
     * Tip type 1 with a single open-VIP link on vipSpan.
     */
    private void showSingleLinkTip(int previewTime) {
        setTipType(1);

        String s1 = formatTipTime(previewTime, R.string.try_see_single_link_tip);
        String s2 = getTipString(R.string.try_see_open_vip);
        formatTipTime(previewTime, R.string.try_see_single_link_tip);

        int start = s1.indexOf(s2);

        if (start == -1) {
            tipView.setText(s1);
            return;
        }

        final SpannableString tipStr = new SpannableString(s1);

        tipStr.setSpan(vipSpan, start, start + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipStr);
    }

    /**
     * Tip type 3; the link phrase still uses vipSpan, so a tap reaches performVipAction and takes
     * its buy-video branch.
     */
    private void showLinkTip(int previewTime) {
        setTipType(3);

        String s1 = formatTipTime(previewTime, R.string.try_see_link_tip);
        String s2 = getTipString(R.string.try_see_link);
        int start = s1.indexOf(s2);
        if (start == -1) {
            tipView.setText(s1);
            return;
        }

        final SpannableString tipStr = new SpannableString(s1);
        tipStr.setSpan(vipSpan, start, start + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(tipStr);

    }

    private int getTipColor(int resColorId) {
        return ContextCompat.getColor(tipView.getContext(), resColorId);
    }

    private String getTipString(int resId, Object... formatArgs) {
        return tipView.getResources().getString(resId, formatArgs);
    }

    /**
     * Treats previewTime as milliseconds and fills the template's two arguments with a number and
     * a unit. For example, 45000 gives 45 with seconds. 90000 gives 90 seconds, which is not under
     * 60, so it becomes 90000 / 60000 = 1 with minutes; the integer division drops the remainder.
     */
    private String formatTipTime(int previewTime, int strResId) {
        String timeStr = "分钟";
        int time = previewTime / 1000;
        if (time < 60) {
            time = previewTime / 1000;
            timeStr = "秒";
        } else {
            time = previewTime / (1000 * 60);
        }
        return getTipString(strResId, String.valueOf(time), timeStr);
    }

    /**
     * Shows the VIP button from its tag. Type 1 shows the open-VIP label, with the coupon text
     * after a bar when a coupon exists, and only for users who are not valid VIPs. Types 2 and 3
     * show fixed labels. A missing or unknown tag hides the button.
     */
    private void updateVipButton() {

        couponsData = CouponsUtils.fetchSingleCouponsData(CouponConfig.INSTANCE.getSecondaryKey());

        boolean canShow = false;
        Integer type = (Integer) vipView.getTag(TAG_VIP_TYPE);
        if (type != null) {
            canShow = true;
            switch (type) {
                case TRYSEETIP_BUTVIP_COUPON:
                    String btnText = "开通会员";
                    if (couponsData != null) {
                        btnText = "开通会员 | " + couponsData.getText();
                    }
                    vipView.setText(btnText);
                    canShow = !IVPassportWrapper.obtain(view).isValidVip();
                    break;
                case TRYSEETIP_PAYVIDEO:
                    vipView.setText(R.string.try_see_buy_video);
                    break;
                case TRYSEETIP_LINK:
                    vipView.setText(R.string.try_see_link);
                    break;
                default:
                    canShow = false;
                    break;
            }
        }

        // Hides the button at once, without a fade, if its text is empty.
        animateTipVisibility(vipView, canShow);
    }

    private void setTipType(int type) {
        vipView.setTag(TAG_VIP_TYPE, type);
    }

    /**
     * Maps content type to a tip builder: 1 gives two links, 2 the login tip, 3 a single link, 4
     * and 5 the VIP tip, and 6, 15 and 16 the link tip. Any other value leaves the text and the
     * tag unchanged.
     */
    private void dispatchTipContent(int tipContentType, int previewTime) {
        switch (tipContentType) {
            case 1:
                showTwoLinkTip(previewTime);
                break;
            case 2:
                showLoginTipText(previewTime);
                break;
            case 3:
                showSingleLinkTip(previewTime);
                break;
            case 4:
            case 5:
                showVipTipText(previewTime);
                break;
            case 6:
            case 15:
            case 16:
                showLinkTip(previewTime);
                break;
        }
    }

    /**
     * A null target or empty text means GONE with no animation. Otherwise the view fades over 250
     * ms.
     */
    private void animateTipVisibility(final TextView target, final boolean visible) {
        Log.i(tag, "setViewInOrOutAnimation " + visible);
        if (null == target
                || TextUtils.isEmpty(target.getText() + "")){
            if(null != target){
                target.setVisibility(View.GONE);
            }
            return;
        }
        if (visible) {
            if (null != tipContainer) {
                tipContainer.setVisibility(View.VISIBLE);
            }
            target.setVisibility(View.VISIBLE);
            target.setAlpha(0f);
            // Clearing the listener stops an earlier fade-out's end callback, which stays on the
            // view's animator, from setting this view to GONE after it fades in.
            target.animate().alpha(1f)
                    .setDuration(250)
                    .setListener(null);
        } else {
            target.setAlpha(1f);
            target.animate().alpha(0f)
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After fade-out, the container is hidden only when both buttons are
                            // GONE; the tip text's visibility is not checked.
                            target.setVisibility(View.GONE);
                            if(null == tipContainer || null == loginView || null == vipView){
                                return;
                            }
                            tipContainer.setVisibility(loginView.getVisibility() == View.GONE
                                            && vipView.getVisibility() == View.GONE ? View.GONE
                                            : View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onSolveViaRetry() {
        Log.i(tag, "showOperationUI ");
        loginView.setVisibility(IVPassportWrapper.obtain(view).isLogin() ? View.GONE : View.VISIBLE);

        updateVipButton();
    }

    @Override
    public void onSolveViaClose() {
        Log.i(tag, "hideOperationUI ");
        if(null == loginView || null == vipView || null == tipContainer){
            return;
        }
        loginView.setVisibility(View.GONE);
        vipView.setVisibility(View.GONE);
        tipContainer.setVisibility(View.GONE);

    }

    @Override
    public void onSolveViaProgress(int tipContentType, int solveViaTime) {
        Log.i(tag, "showSolveViaTipUI tipContentType " + tipContentType + " solveViaTimeMs " + solveViaTime);
        dispatchTipContent(tipContentType, solveViaTime);
        //去掉ClickableSpan点击过后的高亮色
        tipView.setHighlightColor(getTipColor(android.R.color.transparent));
        animateTipVisibility(tipView, true);
    }

    /**
     * Delayed second report with false, scheduled by renderData.
     */
    class HideTipTask implements Runnable {
        private TrialTip data;

        public HideTipTask(TrialTip data) {
            this.data = data;
        }

        @Override
        public void run() {
            if (null != callback) {
                callback.onCouponResult(false, data);
            }
        }
    }

    @Override
    public void onSolveViaHide() {
        Log.i(tag, "hideSolveViaTipUI ");
        if(null == tipView){
            return;
        }
        animateTipVisibility(tipView, false);
    }

    //云控支持渲染
    @Override
    public void onCloudInfoSuccess(LannoNiaInfo cloudInfos) {
        Logger2.log(tag, "showSolveViaTipUITK cloudInfo " + cloudInfos.toString());
        renderTkTips(cloudInfos, 0);
    }

    @Override
    public void onCloudInfoFailed(LannoNiaInfo cloudInfos) {
        Logger2.log(tag, "showOperationUITK cloudInfo " + cloudInfos.toString());
        loginView.setOnClickListener(null);
        vipView.setOnClickListener(null);
        renderTkTips(cloudInfos, 1);
    }

    /**
     * Needs at least two cloud entries. type 0 renders entry 0 into tipView and type 1 renders
     * entry 1 into vipView. Tip type 2 is set so that vipSpan taps take the buy-video branch.
     */
    public void renderTkTips(LannoNiaInfo cloudInfo, int type) {
        List<LannoNiaPreviewTipData> tipList = cloudInfo.tipDataList;
        if (tipList == null || tipList.size() < 2) {
            return;
        }

        setTipType(TRYSEETIP_PAYVIDEO);

        TextView textView = type == 0 ? tipView : vipView;
        LannoNiaPreviewTipData tipData = tipList.get(type);

        String content = tipData.getTipsTemplateContent();
        List<LannoNiaPreviewTipData.LannoNiaExpandData> expandList = tipData.expandDataList;

        //多个关键字替换
        for (int i = 0; i < expandList.size(); i++) {
            LannoNiaPreviewTipData.LannoNiaExpandData data = expandList.get(i);
            content = content.replace(data.clickReplace, data.clickText);
        }

        final SpannableString tipStr = new SpannableString(content);
        for (LannoNiaPreviewTipData.LannoNiaExpandData data : expandList) {
            CharacterStyle span;
            // Finds the first occurrence in the replaced text; entries whose text is missing get
            // no span.
            int currentIndex = content.indexOf(data.clickText);
            if (currentIndex == -1) {
                continue;
            }
            if (data.urlType.equals(EXPAND_URL_VIP)) {
                vipSpan.setColor(data.styleColor);
                span = vipSpan;
            } else if (data.urlType.equals(EXPAND_URL_LOGIN)) {
                loginSpan.setColor(data.styleColor);
                span = loginSpan;
            } else {
                span = new ForegroundColorSpan(Color.parseColor(data.styleColor));
            }

            // Setting a span object that is already attached moves it, so if two entries map to
            // vipSpan or loginSpan, only the last range stays clickable.
            tipStr.setSpan(span, currentIndex, currentIndex + data.clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //去掉ClickableSpan点击过后的高亮色
        if(type == 0) {
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
            tipView.setText(tipStr);
            tipView.setHighlightColor(getTipColor(android.R.color.transparent));
        } else{
            vipView.setMovementMethod(LinkMovementMethod.getInstance());
            vipView.setText(tipStr);
            vipView.setHighlightColor(getTipColor(android.R.color.transparent));
        }
        animateTipVisibility(textView, true);
    }

    /**
     * Delayed second report with false, scheduled by setCloudInfo.
     */
    class RenderTkTipTask implements Runnable {
        private LannoNiaInfo info;

        public RenderTkTipTask(LannoNiaInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (null != callback) {
                callback.onCloudInfoResult(false, info);
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        tipView = view.findViewById(R.id.try_see_tip);
        loginView = view.findViewById(R.id.try_see_login_button);
        vipView = view.findViewById(R.id.try_see_vip_button);
        tipContainer = view.findViewById(R.id.try_see_operation_container);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
            hideTask = null;
        }
        if (renderTask != null) {
            handler.removeCallbacks(renderTask);
            renderTask = null;
        }
    }

    @Override
    public void setCloudInfo(LannoNiaInfo cloudInfo) {
        super.setCloudInfo(cloudInfo);
        onRecycle();
        renderTask = new RenderTkTipTask(cloudInfo);
        handler.postDelayed(renderTask, 5000);
        callback.onCloudInfoResult(true, cloudInfo);
    }

    @Override
    public void setActionListener(PlayerActions actionListener) {
        callback.attachPanelListener(actionListener);
        loginView.setOnClickListener(this);
        vipView.setOnClickListener(this);

    }

    /**
     * Tap sends the login pingback and asks the callback for login. Colour comes from the cloud
     * value when set, otherwise from the alternate-style setting.
     */
    class LoginLinkSpan extends ClickableSpan {
        public String color;

        public void setColor(String color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Log.i(tag, "login click");
            if (null != callback) {
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("control_bar").rseat("click_login"), false);
                callback.onTalleToRequest();

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(!TextUtils.isEmpty(color) ? Color.parseColor(color) : DeviceFeatures.isAlternateStyle() ? 0xffd0af7c : 0xff00dc5a);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    @Override
    public void onClick(View v) {
        if(callback == null){
            return;
        }
        if (v == loginView && !IVPassportWrapper.obtain(v).loginToPlay()) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("control_bar").rseat("click_login"), false);
            callback.onTalleToRequest();
        } else if (v == vipView) {
            performVipAction();
        }
    }

    /**
     * Types 2 and 3 call buyVideo and pause the player if it returns false. Type 1 calls
     * buyVipToPlayVideo; if that returns false, it opens the cashier with the coupon's amount,
     * renewal, fc and aid, or requests login when there is no coupon, sending the buy-VIP pingback
     * either way. With no tag or no callback, nothing happens.
     */
    public void performVipAction() {
        Integer type = (Integer) vipView.getTag(TAG_VIP_TYPE);
        if (type != null && callback != null) {
            switch (type) {
                case TRYSEETIP_LINK:
                case TRYSEETIP_PAYVIDEO:
                    if (!IVPassportWrapper.obtain(view).buyVideo()) {
                        callback.onPlayerPaused();
                    }
                    break;
                case TRYSEETIP_BUTVIP_COUPON:
                    if (!IVPassportWrapper.obtain(view).buyVipToPlayVideo()) {
                        if (null != couponsData) {
                            CashierUtils.openCashierWithParams(null, couponsData.getAmount(), couponsData.getVipPayAutoRenew(), couponsData.getFc(),"", couponsData.getAid());
                            //统计
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("control_bar").rseat("click_buyvip"), false);

                        } else {
                            //统计
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("control_bar").rseat("click_buyvip"), false);
                            callback.onLoginRequest();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The tip panel renders a tip through unbindData; this holder renders it in renderData.
     */
    @Override
    public void unbindData(TrialTip data) {
        renderData(data);
    }

    /**
     * For hidden-operation tips, cancels pending tasks and schedules a false report in 5000 ms;
     * every tip also reports true at once.
     */
    public void renderData(TrialTip data) {
        Log.e(tag, "renderWith type=" + data.getType() + " OperationHidden " + data.isOperationHidden());

        if(data.isOperationHidden()){
            onRecycle();
            hideTask = new HideTipTask(data);
            handler.postDelayed(hideTask, 5000);
        }

        callback.onCouponResult(true, data);
    }

    /**
     * Tap goes to performVipAction, so the result depends on the tag set by the most recent tip.
     * Colour follows the same rule as the login span.
     */
    class VipLinkSpan extends ClickableSpan {
        public String color;

        public void setColor(String color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            performVipAction();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(!TextUtils.isEmpty(color) ? Color.parseColor(color) : DeviceFeatures.isAlternateStyle() ? 0xff0bbe06 : 0xffffb65b);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
