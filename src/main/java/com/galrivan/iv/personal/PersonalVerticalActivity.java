/*
 * Shows the signed-in user's avatar, name and VIP status above two album rows (play records and
 * subscriptions), plus entries for history, subscriptions and settings. onCreate binds the views,
 * sends clicks through one onClick dispatcher and registers click tracking. onResume sends page
 * and block pingbacks, rereads the login state (except on the first resume, since onCreate already
 * did) and reloads the albums. The loggedIn field is written only by updateUserInfo and decides in
 * refreshAlbums whether subscriptions are reloaded or cleared, so updateUserInfo must run first.
 * Tapping the login area starts login when signed out, or opens a logout dialog whose cancel
 * refreshes the screen.
 */
package com.galrivan.iv.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.tracking.TrackConstants;
import app.tracking.TrackParams;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.member.MemberService;
import com.galrivan.iv.personal.album.PersonalAlbumItem;
import com.galrivan.iv.personal.album.SubsActivity;
import com.galrivan.iv.personal.pub.PersonalService;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import user.info.UserInfo2;

/**
 * 展示用户个人信息、播放记录与关注
 */
public class PersonalVerticalActivity extends BaseActivity {

    private LoginService userService;
    private LoginService.Cancelable pendingTask;
    private ViewGroup loginArea;
    private TextView nameText;
    private TextView vipText;
    private TextView loginHint;
    private ImageView avatarView;
    private PersonalAlbumItem subscribeAlbum;
    private PersonalAlbumItem recordAlbum;
    /**
     * Login state as of the last updateUserInfo. refreshAlbums reads it instead of asking the
     * service again.
     */
    private boolean loggedIn;
    private View backButton;
    private ViewGroup vipContainer;
    private TextView payButton;

    /**
     * True until the first onResume finishes, which lets that resume skip updateUserInfo because
     * onCreate has just run it.
     */
    private boolean firstResume = true;

    // 上报参数
    private String pingbackPage = "mine_page";
    /**
     * Each block name pairs with pingbackPage in both the per-resume common pingbacks and the
     * click events, so changing a name changes both reports.
     */
    private String aboutMeBlock = "about_me";
    private String historyBlock = "history_me";
    private String favoriteBlock = "favorite_me";
    private String settingBlock = "setting";

    private final int settingRequestCode = 10000;

    /**
     * Fills the header from LoginService: the Glide-loaded avatar cropped to a circle, the
     * nickname, the VIP line, and whether loginHint or vipContainer is visible. If the user is
     * signed out, or getUserInfo returns null, the header is cleared and the default avatar is
     * shown. loggedIn still copies isLogin, so with isLogin true and null info the header looks
     * signed out while refreshAlbums still reloads subscriptions.
     */
    private void updateUserInfo() {
        boolean isLogin = getUserService().isLogin();

        UserInfo2 info = null;
        if (isLogin) {
            info = getUserService().getUserInfo();
        }

        String vip = "";
        if (isLogin && info != null) {
            com.bumptech.glide.Glide.with(PersonalVerticalActivity.this)
                    .asBitmap()
                    .circleCrop()
                    .load(info.getAvatarUrl())
                    .into(avatarView);
            String username = info.getNickName();
            // Only login type 3 changes the shown name, by prefixing "Bimmer". Types 1, 2 and any
            // other value keep the nickname as it is.
            switch (info.getLoginType()) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    username = "Bimmer" + username;
                    break;
                default:
                    break;
            }
            nameText.setText(username);
            // vip stays empty unless PassportHelper reports VIP. The type name picks the prefix:
            // for example, "diamond" gives "钻石VIP会员至" followed by the expiry time. An unknown or
            // null type falls through to the plain "VIP会员至" prefix.
            if (PassportHelper.isVip()) {
                String type = PassportHelper.getVipTypeName();
                if (TextUtils.equals(type, "gold")) {
                    vip = "黄金VIP会员至" + info.getVipExpireTime();
                } else if (TextUtils.equals(type, "diamond")) {
                    vip = "钻石VIP会员至" + info.getVipExpireTime();
                } else if (TextUtils.equals(type, "student")) {
                    vip = "学生VIP会员至" + info.getVipExpireTime();
                } else {
                    vip = "VIP会员至" + info.getVipExpireTime();
                }
            }
            vipText.setText(vip);
            loginHint.setVisibility(View.GONE);
            vipContainer.setVisibility(View.VISIBLE);
        } else {

            nameText.setText("");
            vipText.setText("");
            loginHint.setVisibility(View.VISIBLE);
            vipContainer.setVisibility(View.GONE);
            avatarView.setImageResource(PersonalDrawableIds.defaultAvatar);
        }

        loggedIn = isLogin;
    }

    /**
     * Looks the service up on first use and caches it. Every caller in this class goes through
     * this method rather than the field.
     */
    private LoginService getUserService() {
        if (userService == null) {
            userService = ServiceManager.getService(LoginService.class);
        }
        return userService;
    }

    /**
     * Each entry layout must contain child views with the entryIcon and entryLabel ids. The icon
     * is set as that view's background, not its image, and taps go to the shared onClick with the
     * entry root as the view.
     */
    private void setupEntry(int entryId, int iconId, int labelId, View.OnClickListener listener) {
        View entry = findViewById(entryId);
        ImageView icon = entry.findViewById(PersonalViewIds.entryIcon);
        TextView label = entry.findViewById(PersonalViewIds.entryLabel);
        icon.setBackground(getResources().getDrawable(iconId));
        label.setText(labelId);
        entry.setOnClickListener(listener);
    }

    /**
     * A count of zero hides both the record album row and the history entry's "more" view; any
     * other count, including a negative one, shows them. The record album's data-set listener from
     * onCreate calls this.
     */
    private void updateRecordVisibility(int count) {
        boolean hasRecord = count != 0;
        recordAlbum.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        findViewById(PersonalViewIds.historyEntry)
                .findViewById(PersonalViewIds.entryMore)
                .setVisibility(hasRecord ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same zero-versus-nonzero rule to the subscription album row and the subscribe
     * entry's "more" view.
     */
    private void updateSubscribeVisibility(int count) {
        boolean hasAlbums = count != 0;
        subscribeAlbum.setVisibility(hasAlbums ? View.VISIBLE : View.GONE);
        findViewById(PersonalViewIds.subscribeEntry)
                .findViewById(PersonalViewIds.entryMore)
                .setVisibility(hasAlbums ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancel listener for the logout dialog. It rereads the login state first so refreshAlbums
     * sees the new loggedIn value, then reloads or clears the albums.
     */
    private void onLogoutDismissed(DialogInterface dialog) {
        updateUserInfo();
        refreshAlbums();
    }

    /**
     * Dispatches on the tapped view's id, which is an entry root id from setupEntry or the pay
     * button's id; any other id does nothing. History and subscribe open their activities,
     * settings opens with settingRequestCode, and these three plus pay each send an event pingback
     * on pingbackPage.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == PersonalViewIds.historyEntry) {
            startActivity(new Intent(PersonalVerticalActivity.this, com.galrivan.iv.personal.album.RecordActivity.class));
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(historyBlock)
                            .rseat("open"), true);
        } else if (id == PersonalViewIds.subscribeEntry) {
            startActivity(new Intent(PersonalVerticalActivity.this, SubsActivity.class));
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(favoriteBlock)
                            .rseat("open"), true);
        } else if (id == PersonalViewIds.privacyLink) {
            ServiceManager.getService(PersonalService.class)
                    .openPage("https://www.vendor.example/car/privacyuser.html");
        } else if (id == PersonalViewIds.settingEntry) {
            startActivityForResult(new Intent(PersonalVerticalActivity.this, com.galrivan.iv.personal.SettingActivity.class), settingRequestCode);
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(settingBlock)
                            .rseat("set"), true);
        } else if (id == PersonalViewIds.serviceLink) {
            ServiceManager.getService(PersonalService.class)
                    .openPage("https://www.vendor.example/car/ivysxy.html");
        } else if (id == PersonalViewIds.payButton) {
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(aboutMeBlock)
                            .rseat("buy_vip"), true);
            MemberService memberService = ServiceManager.getService(MemberService.class);
            memberService.toJumpPayment(this 
            ,1);
        }
    }

    /**
     * Subscriptions reload only while loggedIn is true and are cleared otherwise. The record album
     * reloads in both cases.
     */
    public void refreshAlbums() {
        if (loggedIn) {
            subscribeAlbum.reloadAlbums();
        } else {
            subscribeAlbum.clearAlbums();
        }

        recordAlbum.reloadAlbums();
    }

    /**
     * 未登录时发起登录，已登录时显示注销弹窗
     */
    void onLoginAreaClick(View view) {
        // Asks the service each time rather than reading loggedIn, so a login change since the
        // last updateUserInfo decides which branch runs.
        if (!getUserService().isLogin()) {
            // This is the same call the logout dialog's confirm button makes; the pingback that
            // follows tags this path as log_in.
            getUserService().isPhoneBound("device");
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(aboutMeBlock)
                            .rseat("log_in"), true);
        } else {
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(pingbackPage)
                            .block(aboutMeBlock)
                            .rseat("log_out"), true);
            // Only a cancel listener is set, so the header and albums refresh when the dialog is
            // cancelled. A dismiss without cancel leaves them as they are until the next onResume.
            LogoutDialog dialog = new LogoutDialog(PersonalVerticalActivity.this);
            dialog.setOnCancelListener(dialogArg -> onLogoutDismissed(dialogArg));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which would otherwise
        // all return null.
        setContentView(PersonalLayoutIds.personalLayout);

        loginArea = findViewById(PersonalViewIds.loginArea);
        nameText = findViewById(PersonalViewIds.nameText);
        vipText = findViewById(PersonalViewIds.vipText);
        loginHint = findViewById(PersonalViewIds.loginHint);
        vipContainer = findViewById(PersonalViewIds.vipContainer);
        payButton = findViewById(PersonalViewIds.payButton);
        avatarView = findViewById(PersonalViewIds.avatarView);
        subscribeAlbum = findViewById(PersonalViewIds.subscribeAlbum);
        recordAlbum = findViewById(PersonalViewIds.recordAlbum);
        backButton = findViewById(PersonalViewIds.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginArea.setOnClickListener(this::onLoginAreaClick);

        // Both album types are set before onResume triggers the first reload.
        subscribeAlbum.setAlbumType("subcription");
        recordAlbum.setAlbumType("record");

        // Runs here so the first onResume can skip it, and that resume's refreshAlbums already
        // sees loggedIn set.
        updateUserInfo();
        setupEntry(PersonalViewIds.historyEntry, PersonalDrawableIds.historyIcon, PersonalStringIds.historyLabel, v -> onClick(v));
        setupEntry(PersonalViewIds.subscribeEntry, PersonalDrawableIds.subscribeIcon, PersonalStringIds.subscribeLabel, v -> onClick(v));
        setupEntry(PersonalViewIds.settingEntry, PersonalDrawableIds.settingIcon, PersonalStringIds.settingLabel, v -> onClick(v));
        payButton.setOnClickListener(v -> onClick(v));

        // With action "show_record", the history tap is simulated at once. It starts the album
        // package's RecordActivity over this screen and sends the history pingback.
        String action = getIntent().getStringExtra("action");
        if ("show_record".equals(action)) {
            onClick(findViewById(PersonalViewIds.historyEntry));
        }

        // Reads the prefix string through AppContext and appends the version name directly after
        // it.
        String versionStr = AppContext.loadString(PersonalStringIds.appNamePrefix) + AppContext.getVersionName();
        ((TextView) findViewById(PersonalViewIds.versionText)).setText(versionStr);

        // The album passes its item count to these listeners, and the count sets the row and
        // "more" visibility.
        recordAlbum.setOnDataSetChangeListener(arg -> updateRecordVisibility(arg));
        subscribeAlbum.setOnDataSetChangeListener(arg -> updateSubscribeVisibility(arg));

        // 设置点击上报
        TrackParams baseParams = TrackConstants.personalPage;
        // Each tracked view gets a report built from TrackConstants.personalPage with its own
        // rseat and page label. The history and subscribe "more" views are found inside their
        // entry layouts.
        baseParams.copyWithRseat("back").setPage("返回").report(backButton);
        baseParams.copyWithRseat("login").setPage("登录注册").report(loginArea);
        baseParams.copyWithRseat("pay").setPage("立即充值").report(payButton);
        baseParams.copyWithRseat("history").setPage("历史").report(findViewById(PersonalViewIds.historyEntry));
        baseParams.copyWithRseat("history_more").setPage("更多").report(findViewById(PersonalViewIds.historyEntry).findViewById(PersonalViewIds.entryMore));
        baseParams.copyWithRseat("subscribe").setPage("收藏").report(findViewById(PersonalViewIds.subscribeEntry));
        baseParams.copyWithRseat("subscribe_more").setPage("更多").report(findViewById(PersonalViewIds.subscribeEntry).findViewById(PersonalViewIds.entryMore));
        baseParams.copyWithRseat("setting").setPage("设置").report(findViewById(PersonalViewIds.settingEntry));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Album requests are cancelled after the superclass teardown. The null checks cover an
        // onCreate that ended before the views were assigned.
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        if (recordAlbum != null) {
            recordAlbum.cancelRequest();
        }
        if (subscribeAlbum != null) {
            subscribeAlbum.cancelRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One page pingback and four block pingbacks go out on every resume, including each return
        // from the history, subscription or settings screens.
        PingbackStatistics.sendPagePingback(
                new SpeakerPB2Statics()
                        .rpage(pingbackPage));
        PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics()
                        .rpage(pingbackPage)
                        .block(aboutMeBlock));
        PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics()
                        .rpage(pingbackPage)
                        .block(historyBlock));
        PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics()
                        .rpage(pingbackPage)
                        .block(favoriteBlock));
        PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics()
                        .rpage(pingbackPage)
                        .block(settingBlock));

        // 检查用户是否登录、拉取用户数据
        if (!firstResume) {
            updateUserInfo();
        }
        // Runs on every resume, so the albums reload after returning from another screen. On the
        // first resume it uses the loggedIn value that onCreate set.
        refreshAlbums();

        firstResume = false;
    }
}
