/*
 * Slide-to-interact splash layout. A GestureDetector fed from the whole view's touch listener
 * turns each fling or scroll into a GRAPHIC-area click that carries the view's coordinates and the
 * raw screen position where the gesture began, then reports it to the owning SplashView2. The
 * slide view's animation runs only while this view is attached to a window.
 */
package com.norvabex.sspsdk.e.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.interaction.QySlideView;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import common.ViewUtils;

class SlideSplashView extends SplashView {
	private QySlideView slideView;

	public SlideSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, null, defStyleAttr);
		initViews();
	}

	@Override
	public void onDetach() {
		this.slideView.stop();
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(LayoutRes.slideSplash, this, true);
		slideView = (QySlideView) findViewById(ResIds.interactionView);
		super.initViews();
		final GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				notifySlide(SlideSplashView.this, e1, e2);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll callbacks repeat as the finger moves, so one drag can report several
				// times.
				notifySlide(SlideSplashView.this, e1, e2);
				return true;
			}
		};

		final GestureDetector gestureDetector = new GestureDetector(getContext(), listener);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
				// flowing here; returning false on DOWN would stop the detector from seeing the
				// moves.
				return true;
			}
		});
	}

	@Override
	public void onAttach() {
		slideView.start();
	}

	/**
	 * Returns silently when no listener is attached. e1 is the first down event, so the reported
	 * position is where the slide started, not where it ended.
	 */
	static void notifySlide(SlideSplashView splashView, MotionEvent e1, MotionEvent e2) {
		if (splashView.listener == null) {
			return;
		}
		ClickBean clickBean = new ClickBean.Builder()
				.setClickValue(ViewUtils.getViewCoordinate(splashView))
				.setView(splashView)
				.setClickPosition(e1.getRawX(), e1.getRawY())
				.setArea(ClickArea2.GRAPHIC)
				.build();
		((SplashViewHolder) splashView.listener).owner.reportEvent(clickBean);
	}
}
