/*
 * Shows the signed-in user's avatar, nickname and uid with close, cancel and logout buttons, and
 * signs the user out once LoginService confirms their identity. onCreate picks the layout, binds
 * the views and wires the buttons. The logout button leads through onLogoutClick to logout, which
 * on success dismisses the dialog and posts null to ObservableSingleton.userInfoData, so observers
 * such as RecordActivity see the sign-out. show moves focus to the logout button.
 */
package com.galrivan.iv.personal;

import app.context.AppContext;
import app.locator.ServiceManager;
import app.log.ActionLogger;
import app.login5.LoginService;
import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;
import app.startup.ObservableSingleton;
import app.tracking.TrackConstants;
import net.obtedex.UrlConvertor;
import user.info.UserInfo2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galrivan.iv.ivbase.BaseDialog;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

public class LogoutDialog extends BaseDialog {
	/**
	 * Chooses between the compact and full layout in onCreate; the one-argument constructor passes
	 * true.
	 */
	private final boolean compactLayout;

	public LogoutDialog(Context context) {
		this(context, true);
	}

	public LogoutDialog(Context context, boolean compactLayout) {
		super(context, PersonalStyleIds.dialogTheme);
		this.compactLayout = compactLayout;
	}

	private void onCloseClick(View view) {
		dismissDialog();
	}


	private void onCancelClick(View view) {
		dismissDialog();
	}

	private void onLogoutClick(View view) {
		logout();
	}

	/**
	 * Close and cancel both end here; cancel() closes the dialog without signing out.
	 */
	void dismissDialog() {
		cancel();
	}

	/**
	 * The null user is posted only inside onVerified, so a failed check leaves the session as it
	 * was and only shows a toast with the code and message. The logout-click pingback on the last
	 * line is sent after verifyIdentity returns, whatever its outcome.
	 */
	void logout() {
		ServiceManager.getService(LoginService.class).verifyIdentity(new LoginService.VerifyCallback() {
			@Override
			public void onVerified() {
				dismissDialog();
				ActionLogger.log("销毁 UserInfo");
				ObservableSingleton.userInfoData.postValue(null);
			}
			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(AppContext.getInstance(), "code:"+code+",msg="+msg, Toast.LENGTH_LONG).show();
			}
		});
		PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("login_out").block("login_out").rseat("login_out_click"), false);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(compactLayout ? PersonalLayoutIds.compactLayoutId : PersonalLayoutIds.fullLayoutId);
		// The unbundled layout replaces whichever layout was just set, so the views looked up
		// below are expected in it too; only levelText is null-checked.
		if(DeviceFeatures.isUnbundled()){
			setContentView(PersonalLayoutIds.unbundledLayoutId);
			PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage("login_out").block("login_out_unbundle"));
		}
		if (getWindow() != null) {
			// The window fills the screen.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		findViewById(PersonalViewIds.closeButton).setOnClickListener(this::onCloseClick);
		findViewById(PersonalViewIds.cancelButton).setOnClickListener(this::onCancelClick);
		TrackConstants.personalAvatarClose.builder().attach(findViewById(PersonalViewIds.cancelButton));
		ImageView avatarView = findViewById(PersonalViewIds.avatarView);
		ImageView vipBadgeView = findViewById(PersonalViewIds.vipBadgeView);
		TextView nicknameText = findViewById(PersonalViewIds.nicknameText);
		TextView levelText = findViewById(PersonalViewIds.levelText);

		UserInfo2 userInfo = ServiceManager.getService(LoginService.class).getUserInfo();
        String iconUrl = userInfo.getIconUrl();
        // Only https icon URLs go through convertUrl2; any other URL is loaded as given.
        if (UrlConvertor.isHttpsUrl(iconUrl)) {
			iconUrl = UrlConvertor.convertUrl2(iconUrl);
		}
		((RequestBuilder) Glide.with(avatarView)
				.load(iconUrl)
				.transform(new CircleCrop()))
				.into(avatarView);

		nicknameText.setText(userInfo.getNickName());
		// levelText may be missing from the chosen layout, hence the null check; when present it
		// shows the uid.
		if (levelText != null) {
			levelText.setText(userInfo.getUid());
		}

		findViewById(PersonalViewIds.logoutButton).setOnClickListener(this::onLogoutClick);
		TrackConstants.personalLogout.builder().attach(findViewById(PersonalViewIds.logoutButton));


		// Non-VIP users keep the layout's default nickname colour and badge visibility; VIP users
		// get the fixed nickname colour and a visible badge.
		if (userInfo.isVip()) {
			nicknameText.setTextColor(Color.parseColor("#EABF81"));
			vipBadgeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
		// Focus is requested after super.show() because the first show runs onCreate, which sets
		// the content view that holds the button.
		findViewById(PersonalViewIds.logoutButton).requestFocus();
	}
}
