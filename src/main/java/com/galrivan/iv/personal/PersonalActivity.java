/*
 * Builds the "mine" page: user header, VIP card, history and favorite album rows, a settings entry
 * and policy links. refreshUserInfo asks the lazily cached LoginService for the login state and
 * user info, redraws the header, and stores the result in loggedIn. onCreate, onResume and the
 * dialog-cancel handlers read that flag right afterwards to reload or clear both album rows, so
 * refreshUserInfo must run before loggedIn is read. An "unbind_account" option, in the launch
 * intent or a new intent, starts unbindAccount, and every path through it finishes the activity.
 * Most taps and every resume also send pingbacks built from the page and block keys.
 */
package com.galrivan.iv.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.member.MemberService;
import com.galrivan.iv.personal.album.PersonalAlbumItem;
import com.galrivan.iv.personal.album.RecordActivity;
import com.galrivan.iv.personal.album.SubsActivity;
import com.galrivan.iv.personal.pub.PersonalService;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.startup.ObservableSingleton;
import user.info.UserInfo2;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;

public class PersonalActivity extends BaseActivity {
    /**
     * Passed when SettingActivity is started for a result.
     */
    private final int requestCode = 10000;
    private LoginService accountManager;
    private LoginService.Cancelable pendingRequest;
    /**
     * True until the first onResume; onCreate has already called refreshUserInfo, so that first
     * resume skips repeating it.
     */
    private boolean firstResume = true;
    /**
     * Login state from the last refreshUserInfo call, not a live query; it decides whether the
     * album rows reload or clear.
     */
    private boolean loggedIn;
    private ViewGroup loggedInLayout;
    private ViewGroup loginArea;
    private TextView nameView;
    private TextView vipExpireView;
    private LinearLayout loginPromptLayout;
    private TextView subtitleView;
    private TextView logoutView;
    private TextView vipButton;
    private ViewGroup userInfoLayout;
    private ImageView backButton;
    private ImageView avatarView;
    private FrameLayout vipCard;
    private TextView agreementView;
    private PersonalAlbumItem subscriptionAlbum;
    private PersonalAlbumItem recordAlbum;

    /**
     * The page key and the four block keys below tag every pingback this page sends; the block
     * keys name the about, history, favorite and setting sections.
     */
    private String pageKey = "mine_page";
    private String aboutKey = "about_me";
    private String historyKey = "history_me";
    private String favoriteKey = "favorite_me";
    private String settingKey = "setting";

    /**
     * Reads the uid and auth cookie before the request, because the success callback needs the
     * same uid after the state has changed.
     */
    private void unbindAccount() {
        String uid = getAccountManager().getUserId();
        String authCookie = getAccountManager().getAuthCookie2();
        ToastUtils2.showToastText(this, "正在解绑");
        // Each callback path ends in finish(): failure at once, success after the login state is
        // updated and, if the user still counts as logged in, after checkBindResult reports back.
        getAccountManager().bindPhone(uid, AppContext.getVersionName(), authCookie, new LoginService.BindCallback2() {
            @Override
            public void onFailure(String code, String msg) {
                SpeakerLog.info("PersonalActivity", "解绑失败： msg: " + msg + " code:" + code);
                ToastUtils2.showToastText(AppContext.getInstance(), "解绑失败，请重试");
                finish();
            }

            @Override
            public void onSuccess() {
                SpeakerLog.info("PersonalActivity", "unbindAndLogout 解绑成功");
                ToastUtils2.showToastText(QyContext.getAppContext(), "解绑成功");
                // Marks this uid as logged out before checking isLogin, so the check below sees
                // the updated state.
                getAccountManager().updateLoginState(false, uid);
                if (getAccountManager().isLogin()) {
                    getAccountManager().checkBindResult(new LoginService.VerifyCallback() {
                        @Override
                        public void onVerified() {
                            SpeakerLog.info("PersonalActivity", "onLogoutSuccess ");
                            // refreshUserInfo runs first because the branch below reads the login
                            // state it has just shown.
                            refreshUserInfo();
                            if (getAccountManager().isLogin()) {
                                recordAlbum.reloadAlbums();
                                subscriptionAlbum.reloadAlbums();
                            } else {
                                recordAlbum.clearAlbums();
                                subscriptionAlbum.clearAlbums();
                                // When logged out, a null is posted to the shared observable after
                                // both album rows are cleared.
                                ObservableSingleton.instance.postValue(null);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            ToastUtils2.showToastText(AppContext.getInstance(), "code: " + i + " msg=" + s);
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    private void refreshUserInfo() {
        boolean isLogin = getAccountManager().isLogin();
        UserInfo2 userInfo = null;
        if (isLogin) {
            userInfo = getAccountManager().getUserInfo();
        }
        //如果已经是登录态且用户信息非空，则展示用户信息
        if (!isLogin || userInfo == null) {
            // Loading an empty string with a placeholder leaves the avatar showing the placeholder
            // drawable.
            Glide.with(this).asDrawable().placeholder(PersonalColorIds.placeholder).load("").into(avatarView);
            nameView.setText("");
            vipExpireView.setText("");
            loginPromptLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.GONE);
            vipCard.setBackground(null);
        } else {
            ImageLoaderHelper.loadImageInternal(this, avatarView, userInfo.getIconUrl(), null, true);
            String nickname = userInfo.getNickName();
            // Login type 3 gets a fixed prefix in front of the nickname; every other type shows
            // the nickname unchanged.
            if (userInfo.getLoginType() == 3) {
                nickname = "Bimmer" + nickname;
            }
            nameView.setText(nickname);
            loginPromptLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.VISIBLE);
            if (userInfo.isVip()) {
                vipCard.setBackground(AppContext.resolveDrawable(PersonalDrawableIds.vipBackground));
                vipButton.setText(AppContext.loadString(PersonalStringIds.renewVipText));
                String vipText;
                // The VIP tier name picks the label placed before the expiry time: "gold",
                // "diamond" and "student" each have their own, and any other value, null included,
                // gets the generic VIP label. For example, "diamond" with expiry 2030-01-01 shows
                // the diamond label followed by 2030-01-01.
                String vipTypeName = PassportHelper.getVipTypeName();
                if (TextUtils.equals(vipTypeName, "gold")) {
                    vipText = "黄金VIP会员至" + userInfo.getVipExpireTime();
                } else if (TextUtils.equals(vipTypeName, "diamond")) {
                    vipText = "钻石VIP会员至" + userInfo.getVipExpireTime();
                } else if (TextUtils.equals(vipTypeName, "student")) {
                    vipText = "学生VIP会员至" + userInfo.getVipExpireTime();
                } else {
                    vipText = "VIP会员至" + userInfo.getVipExpireTime();
                }
                vipExpireView.setText(vipText);
                vipExpireView.setVisibility(View.VISIBLE);
                nameView.setTextColor(Color.parseColor("#EABF81"));//vip用户
            } else {
                vipCard.setBackground(null);
                vipButton.setText(AppContext.loadString(PersonalStringIds.openVipText));
                vipExpireView.setVisibility(View.GONE);
                nameView.setTextColor(Color.WHITE);//普通用户
            }
            // The button text differs between VIP and non-VIP users, so its accessibility
            // description is set again from the new text.
            vipButton.setContentDescription(vipButton.getText());
        }
        // Set at the end of both branches, so callers that read loggedIn straight after this call
        // see the state just drawn.
        this.loggedIn = isLogin;
    }

    /**
     * Looks the service up once and caches it; every later call in this class goes through this
     * getter.
     */
    private LoginService getAccountManager() {
        if (accountManager == null) {
            accountManager = ServiceManager.getService(LoginService.class);
        }
        return accountManager;
    }

    /**
     * All entry layouts reuse the same child ids for icon and title, so both are looked up inside
     * the given entry layout, not across the whole activity.
     */
    private void setupEntry(int layoutId, int iconId, int textId, View.OnClickListener clickListener) {
        View entryLayout = findViewById(layoutId);
        ImageView entryIcon = (ImageView) entryLayout.findViewById(PersonalViewIds.entryIconId);
        TextView entryTitle = (TextView) entryLayout.findViewById(PersonalViewIds.entryTitleId);
        entryIcon.setBackground(AppContext.resolveDrawable(iconId));
        entryTitle.setText(textId);
        entryLayout.setOnClickListener(clickListener);
    }

    /**
     * Called by the record album whenever its data set changes; size 0 hides the album and the
     * divider inside the history entry, and any other size, 3 for example, shows both.
     */
    private void updateRecordAlbumVisibility(int size) {
        int visibility;
        if (size == 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        recordAlbum.setVisibility(visibility);
        View divider = findViewById(PersonalViewIds.historyEntryId).findViewById(PersonalViewIds.entryDividerId);
        divider.setVisibility(visibility);
    }

    /**
     * Same rule as the record row, applied to the subscription album and the divider inside the
     * favorite entry.
     */
    private void updateSubscriptionVisibility(int size) {
        int visibility;
        if (size == 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        subscriptionAlbum.setVisibility(visibility);
        View divider = findViewById(PersonalViewIds.favoriteEntryId).findViewById(PersonalViewIds.entryDividerId);
        divider.setVisibility(visibility);
    }

    /**
     * Runs when the logout dialog opened from the login area is cancelled, and redraws the header
     * from the current login state before touching the albums.
     */
    private void onLoginDialogCancel(DialogInterface dialog) {
        refreshUserInfo();
        if (loggedIn) {
            recordAlbum.reloadAlbums();
            subscriptionAlbum.reloadAlbums();
        } else {
            recordAlbum.clearAlbums();
            subscriptionAlbum.clearAlbums();
            ObservableSingleton.instance.postValue(null);
        }
    }

    /**
     * Same redraw and album handling as onLoginDialogCancel, for the dialog opened from the logout
     * button.
     */
    private void onLogoutDialogCancel(DialogInterface dialog) {
        refreshUserInfo();
        if (loggedIn) {
            recordAlbum.reloadAlbums();
            subscriptionAlbum.reloadAlbums();
        } else {
            recordAlbum.clearAlbums();
            subscriptionAlbum.clearAlbums();
            ObservableSingleton.instance.postValue(null);
        }
    }

    /**
     * One handler serves the three entries, the VIP button, the agreement text, the policy links
     * and the back button, branching on the view id; an id with no branch does nothing.
     */
    private void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PersonalViewIds.historyEntryId) {
            startActivity(new Intent(this, RecordActivity.class));
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(historyKey).rseat("click_history"), true);
        } else if (viewId == PersonalViewIds.favoriteEntryId) {
            startActivity(new Intent(this, SubsActivity.class));
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(favoriteKey).rseat("favorite"), true);
        } else if (viewId == PersonalViewIds.privacyPolicyId) {
            ServiceManager.getService(PersonalService.class).openPage("https://www.company.example/car/privacyuser.html");
        } else if (viewId == PersonalViewIds.userAgreementId) {
            ServiceManager.getService(PersonalService.class).openPage("https://www.company.example/car/ivysxy.html");
        } else if (viewId == PersonalViewIds.vipButtonId || viewId == PersonalViewIds.agreementId) {
            ServiceManager.getService(MemberService.class).toJumpPayment(this, 1);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(aboutKey).rseat("vip"), true);
        } else if (viewId == PersonalViewIds.settingEntryId) {
            // Settings is started for a result with requestCode, unlike history and favorites,
            // which use plain startActivity.
            startActivityForResult(new Intent(this, SettingActivity.class), requestCode);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(settingKey).rseat("set"), true);
        } else if (viewId == PersonalViewIds.backButtonId) {
            finish();
        }
    }

    /**
     * Every exit through finish(), whether from the back button, the unbind callbacks or
     * elsewhere, sends the "back" pingback after the activity is finished.
     */
    @Override
    public void finish() {
        super.finish();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("mine_page").block("").rseat("back"), true);
    }

    /**
     * When logged out, calls the login service with the "device" tag; when logged in, offers
     * logout through a dialog whose cancel triggers a redraw. The two pingbacks pass different
     * boolean flags.
     */
    void onLoginClick(View v) {
        if (!getAccountManager().isLogin()) {
            getAccountManager().isPhoneBound("device");
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(aboutKey).rseat("log_in"), true);
        } else {
            LogoutDialog dialog = new LogoutDialog(this);
            dialog.setOnCancelListener(this::onLoginDialogCancel);
            dialog.show();
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(aboutKey).rseat("log_out"), false);
        }
    }

    void onLogoutClick(View v) {
        LogoutDialog dialog = new LogoutDialog(this);
        dialog.setOnCancelListener(this::onLogoutDialogCancel);
        dialog.show();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(pageKey).block(aboutKey).rseat("log_out"), false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PersonalLayoutIds.personalLayout);
        loginArea = (ViewGroup) findViewById(PersonalViewIds.loginAreaId);
        nameView = (TextView) findViewById(PersonalViewIds.nameId);
        vipExpireView = (TextView) findViewById(PersonalViewIds.vipExpireId);
        loginPromptLayout = (LinearLayout) findViewById(PersonalViewIds.loginPromptLayoutId);
        subtitleView = (TextView) findViewById(PersonalViewIds.subtitleId);
        logoutView = (TextView) findViewById(PersonalViewIds.logoutId);
        vipButton = (TextView) findViewById(PersonalViewIds.vipButtonId);
        agreementView = (TextView) findViewById(PersonalViewIds.agreementId);
        backButton = (ImageView) findViewById(PersonalViewIds.backButtonId);
        loggedInLayout = (ViewGroup) findViewById(PersonalViewIds.loggedInLayoutId);
        userInfoLayout = (ViewGroup) findViewById(PersonalViewIds.userInfoLayoutId);
        vipCard = (FrameLayout) findViewById(PersonalViewIds.vipCardId);
        avatarView = (ImageView) findViewById(PersonalViewIds.avatarId);
        subscriptionAlbum = (PersonalAlbumItem) findViewById(PersonalViewIds.subscriptionAlbumId);
        recordAlbum = (PersonalAlbumItem) findViewById(PersonalViewIds.recordAlbumId);
        // The login area and the login prompt share onLoginClick, so either one opens login or the
        // logout dialog depending on the current state.
        loginArea.setOnClickListener(this::onLoginClick);
        loginPromptLayout.setOnClickListener(this::onLoginClick);
        logoutView.setOnClickListener(this::onLogoutClick);
        subscriptionAlbum.setAlbumType("subcription");
        recordAlbum.setAlbumType("record");
        // The header is drawn and loggedIn is set here, before the album listeners are attached
        // and before the login check further down.
        refreshUserInfo();
        setupEntry(PersonalViewIds.historyEntryId, PersonalDrawableIds.historyIcon, PersonalStringIds.historyText, this::onClick);
        setupEntry(PersonalViewIds.favoriteEntryId, PersonalDrawableIds.favoriteIcon, PersonalStringIds.favoriteText, this::onClick);
        setupEntry(PersonalViewIds.settingEntryId, PersonalDrawableIds.settingIcon, PersonalStringIds.settingText, this::onClick);
        vipButton.setOnClickListener(this::onClick);
        agreementView.setOnClickListener(this::onClick);
        vipButton.setContentDescription(vipButton.getText());
        agreementView.setContentDescription(agreementView.getText());
        backButton.setOnClickListener(this::onClick);
        backButton.setContentDescription("返回");
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        // A "show_record" action opens the history screen at once by running the history entry's
        // click path, pingback included.
        if ("show_record".equals(action)) {
            onClick(findViewById(PersonalViewIds.historyEntryId));
        }
        String versionText = AppContext.loadString(PersonalStringIds.versionPrefix) + AppContext.getVersionName();
        TextView versionView = (TextView) findViewById(PersonalViewIds.versionId);
        versionView.setText(versionText);
        // Listeners go on before the first reload, so the first data-set change already sets the
        // visibility of each row and its divider.
        recordAlbum.setOnDataSetChangeListener(this::updateRecordAlbumVisibility);
        subscriptionAlbum.setOnDataSetChangeListener(this::updateSubscriptionVisibility);
        if (loggedIn) {
            recordAlbum.reloadAlbums();
            subscriptionAlbum.reloadAlbums();
        } else {
            // A logged-out start calls the login service with the "account_wechat" tag and does
            // not reload the albums.
            LoginService.getInstance().isPhoneBound("account_wechat");
        }
        String options = getIntent().getStringExtra("options");
        // Only the exact value "unbind_account" starts an unbind; a missing or empty option is
        // skipped.
        if (!TextUtils.isEmpty(options) && options.equals("unbind_account")) {
            unbindAccount();
        }
    }

    /**
     * Cancels any pending login request and both album loads; the null checks cover an activity
     * destroyed before those fields were set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (recordAlbum != null) {
            recordAlbum.cancelRequest();
        }
        if (subscriptionAlbum != null) {
            subscriptionAlbum.cancelRequest();
        }
    }

    /**
     * Lets an already running instance receive the unbind option; other extras in the new intent
     * are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String options = intent.getStringExtra("options");
        if (!TextUtils.isEmpty(options) && options.equals("unbind_account")) {
            unbindAccount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has just drawn the header on the first resume, so only later resumes call
        // refreshUserInfo, for example after returning from settings or login.
        if (!firstResume) {
            refreshUserInfo();
        }
        // Unlike the dialog-cancel handlers, this logged-out branch clears the albums without
        // posting null to the shared observable.
        if (loggedIn) {
            recordAlbum.reloadAlbums();
            subscriptionAlbum.reloadAlbums();
        } else {
            recordAlbum.clearAlbums();
            subscriptionAlbum.clearAlbums();
        }
        firstResume = false;
        // Each resume sends one page pingback plus one common pingback for each of the four
        // blocks.
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage(pageKey));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageKey).block(aboutKey));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageKey).block(historyKey));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageKey).block(favoriteKey));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(pageKey).block(settingKey));
    }
}
