package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.velreren.vertical.player.model.PlayerRate;

import java.util.Map;
import java.util.WeakHashMap;

import org.teldetix.video.mode.PlayData;

import player.adapter.PlayerPassportAdapter;

/**
 * The passport of one player page. Account questions (login, VIP kinds, cookie) go to the app's
 * passport. A PS video is one whose login and purchase a partner passport handles inside the
 * player; this app has no partner passport, so no video is a PS video, and the buy and login
 * actions below return false, which tells the caller to open the app's own login or cashier
 * page. One wrapper belongs to each activity; obtain finds it from a view or a context.
 */
public class IVPassportWrapper implements IPassportAdapter {

    private static final Map<Context, IVPassportWrapper> WRAPPERS = new WeakHashMap<>();
    private static final IVPassportWrapper DEFAULT = new IVPassportWrapper();

    private final IPassportAdapter mPassport = new PlayerPassportAdapter();
    private boolean mPSVideo;

    IVPassportWrapper() {
    }

    /**
     * The wrapper of the activity the view sits in; a null view gives the shared default.
     */
    public static IVPassportWrapper obtain(View view) {
        return obtain(view == null ? null : view.getContext());
    }

    /**
     * The wrapper of the activity behind the context; a context without an activity, or null,
     * gives the shared default.
     */
    public static IVPassportWrapper obtain(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return DEFAULT;
        }
        synchronized (WRAPPERS) {
            IVPassportWrapper wrapper = WRAPPERS.get(activity);
            if (wrapper == null) {
                wrapper = new IVPassportWrapper();
                WRAPPERS.put(activity, wrapper);
            }
            return wrapper;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Called with each new play data before it plays. No partner passport comes with it, so the
     * video is not a PS video.
     */
    public void injectPassport(PlayData playData) {
        mPSVideo = false;
    }

    /**
     * Called with the movie JSON once the core has it; it holds nothing for a partner passport
     * here, so the PS state stays as injectPassport left it.
     */
    public void tryUpdateMovieJson(String movieJson) {
    }

    public boolean isPSVideo() {
        return mPSVideo;
    }

    /** True when a partner passport started buying the video; false leaves it to the caller. */
    public boolean buyVideo() {
        return false;
    }

    /** True when a partner passport started the VIP purchase; false leaves it to the caller. */
    public boolean buyVipToPlayVideo() {
        return false;
    }

    /** True when a partner passport started its login; false leaves it to the caller. */
    public boolean loginToPlay() {
        return false;
    }

    public boolean buyVipToPlayVipRate(PlayerRate rate) {
        return false;
    }

    public boolean loginToPlayVipRate(PlayerRate rate) {
        return false;
    }

    /** Opens the registration (pay) page at url. */
    public void toRegistered(Context context, String url) {
        PayHelper.toRegistered(context, url);
    }

    @Override
    public boolean isLogin() {
        return mPassport.isLogin();
    }

    @Override
    public String getUserId() {
        return mPassport.getUserId();
    }

    @Override
    public String getUserName() {
        return mPassport.getUserName();
    }

    @Override
    public String getUserIcon() {
        return mPassport.getUserIcon();
    }

    @Override
    public UserInfo getUserInfo() {
        return mPassport.getUserInfo();
    }

    @Override
    public String getAuthCookie() {
        return mPassport.getAuthCookie();
    }

    @Override
    public int getLoginType() {
        return mPassport.getLoginType();
    }

    @Override
    public String getAgentType() {
        return mPassport.getAgentType();
    }

    @Override
    public String getAllVipTypes() {
        return mPassport.getAllVipTypes();
    }

    @Override
    public String getVipLevel() {
        return mPassport.getVipLevel();
    }

    @Override
    public String getVipDeadline() {
        return mPassport.getVipDeadline();
    }

    @Override
    public boolean isVip() {
        return mPassport.isVip();
    }

    @Override
    public boolean isValidVip() {
        return mPassport.isValidVip();
    }

    @Override
    public boolean isVipValid() {
        return mPassport.isVipValid();
    }

    @Override
    public boolean isVipSuspended() {
        return mPassport.isVipSuspended();
    }

    @Override
    public boolean isBaseVip() {
        return mPassport.isBaseVip();
    }

    @Override
    public boolean isBasicVip() {
        return mPassport.isBasicVip();
    }

    @Override
    public boolean isGoldVip() {
        return mPassport.isGoldVip();
    }

    @Override
    public boolean isSilverVip() {
        return mPassport.isSilverVip();
    }

    @Override
    public boolean isPlatinumVip() {
        return mPassport.isPlatinumVip();
    }

    @Override
    public boolean isBaijinVip() {
        return mPassport.isBaijinVip();
    }

    @Override
    public boolean isDiamondVip() {
        return mPassport.isDiamondVip();
    }

    @Override
    public boolean isFunVip() {
        return mPassport.isFunVip();
    }

    @Override
    public boolean isLiteVip() {
        return mPassport.isLiteVip();
    }

    @Override
    public boolean isChildenVip() {
        return mPassport.isChildenVip();
    }

    @Override
    public boolean isStudentVip() {
        return mPassport.isStudentVip();
    }

    @Override
    public boolean isSportVip() {
        return mPassport.isSportVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        return mPassport.isSuperiorSportVip();
    }

    @Override
    public boolean isTennisVip() {
        return mPassport.isTennisVip();
    }

    @Override
    public boolean isTWVip() {
        return mPassport.isTWVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return mPassport.isTaiwanVip();
    }

    @Override
    public void logout() {
        mPassport.logout();
    }

    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean isPortraitPlay, boolean isHorizontalFullScreen) {
        mPassport.toLoginActivity(context, rpage, block, rseat, isPortraitPlay, isHorizontalFullScreen);
    }

    @Override
    public void jumpToCouponNative(Context context, int from) {
        mPassport.jumpToCouponNative(context, from);
    }
}
