/*
 * Shake-to-interact splash layout: the shake view is started when this view is attached to a
 * window and stopped when it is detached, and each detected shake is reported to the owning
 * SplashView2 as a click with area SHAKE.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.interaction.QySharkView;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import shake.ShakeCallback;

class SharkSplashView extends SplashView {
	private QySharkView sharkView;

	public SharkSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		// The attrs argument is ignored; null is always passed up.
		super(context, null, defStyleAttr);
		initViews();
	}

	@Override
	public void onDetach() {
		this.sharkView.stop();
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(LayoutRes.shakeSplash, this, true);
		sharkView = (QySharkView) findViewById(ResIds.interactionView);
		// Runs after inflation so the base class finds the title and subtitle inside the inflated
		// layout.
		super.initViews();
		sharkView.setShakeCallback(new ShakeCallback() {
			@Override
			public void onShake() {

				// No event is built until a listener is attached; that listener must be a
				// SplashViewHolder or the cast below fails.
				if (listener == null) {
					return;
				}
				ClickArea2 area = ClickArea2.SHAKE;
				ClickBean clickBean = new ClickBean.Builder()
						.setView(sharkView)
						.setArea(area)
						.build();
				((SplashViewHolder) listener).owner.reportEvent(clickBean);
			}
		});
	}

	@Override
	public void onAttach() {
		sharkView.start();
	}
}
