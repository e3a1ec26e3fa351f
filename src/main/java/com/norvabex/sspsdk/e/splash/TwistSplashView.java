/*
 * Twist-to-interact splash layout: the twist view runs only while this view is attached to a
 * window, and each trigger is reported to the owning SplashView2 as a click with area TWIST, once
 * a listener is attached.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.interaction.QyTwistView;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import shake.ShakeCallback;

class TwistSplashView extends SplashView {
	private QyTwistView twistView;

	public TwistSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		// The attrs argument is ignored; null is always passed up.
		super(context, null, defStyleAttr);
		initViews();
	}

	@Override
	public void onDetach() {
		this.twistView.stop();
	}

	public void setTwistProgress(float twistAngle) {
		// The float angle is truncated toward zero, so 45.9 becomes 45.
		this.twistView.setTriggerAngle((int) twistAngle);
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(LayoutRes.twistSplash, this, true);
		twistView = (QyTwistView) findViewById(ResIds.interactionView);
		twistView.setTwistListener(new ShakeCallback() {
			@Override
			public void onShake() {
				if (listener == null) {
					return;
				}
				ClickArea2 area = ClickArea2.TWIST;
				ClickBean clickBean = new ClickBean.Builder()
						.setView(twistView)
						.setArea(area)
						.build();
				((SplashViewHolder) listener).owner.reportEvent(clickBean);
			}
		});
		// Still runs after inflation, so the base lookups find the title and subtitle views.
		super.initViews();
	}

	@Override
	public void onAttach() {
		this.twistView.start();
	}
}
