/*
 * Animates a float from a start value to an end value over a duration, reporting each value to a
 * listener. Callers set values, duration and listener, then call start. start registers the
 * animator with one static main-looper handler and posts message 0. Each message advances every
 * registered animator by wall-clock time and posts again while any remain. An animator unregisters
 * itself when it finishes, ends or is cancelled.
 */
package com.norlelor.video.component.utils;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FloatAnimator {
	private static final TimeInterpolator sDefaultInterpolator = new LinearInterpolator();
	private static AnimationHandler sMainHandler = new AnimationHandler(
			Looper.getMainLooper());
	private long mDuration;
	private float mEnd;
	private AnimationListener2 mListener = null;

	private TimeInterpolator mInterpolator = sDefaultInterpolator;
	private boolean mRunning = false;

	/**
	 * -1 means no frame has run yet. The handler stamps the first frame time, so elapsed time
	 * counts from the first tick, not from start().
	 */
	private long mStartTime = -1L;
	private float mStart;
	private float mValue;

	public FloatAnimator(){
	}

	public static FloatAnimator ofFloat(float start, float end) {
		FloatAnimator animator = new FloatAnimator();
		animator.setFloatValues(start, end);
		return animator;
	}

	/**
	 * The listener receives onAnimationCancel and then onAnimationEnd from endAnimation.
	 */
	public void cancel() {
		if (null != this.mListener) {
			this.mListener.onAnimationCancel(this);
		}
		endAnimation();
	}

	/**
	 * Elapsed ms is mapped through the interpolator to a fraction of the range. For example, start
	 * 0, end 10, duration 200 and 50 ms elapsed with the linear default give 2.5. Once elapsed
	 * exceeds the duration, or the duration is zero or less, the listener gets exactly mEnd and
	 * then onAnimationEnd. On that path mValue itself keeps its last interpolated value.
	 */
	public void doFrame(long time) {
		boolean bEnd = false;
		long tt = time - this.mStartTime;
		if ((this.mDuration <= 0L) || (tt > this.mDuration))
			bEnd = true;
		else {
			float fraction = this.mInterpolator
					.getInterpolation((float) tt / (float) this.mDuration);
			this.mValue = (this.mStart + fraction * (this.mEnd - this.mStart));
			if (null != this.mListener) {
				this.mListener.onAnimationUpdate(this.mValue);
			}
		}
		if (bEnd) {
			this.mRunning = false;
			sMainHandler.removeAnimation(this);
			if (null != this.mListener) {
				this.mListener.onAnimationUpdate(this.mEnd);
				this.mListener.onAnimationEnd(this);
			}
		} else {
			// Asks for the next tick. The handler posts nothing if message 0 is already queued.
			sMainHandler.postOnAnimation();
		}
	}

	public void end() {
		endAnimation();
	}

	protected void endAnimation() {
		this.mRunning = false;
		sMainHandler.removeAnimation(this);
		if (null != this.mListener)
			this.mListener.onAnimationEnd(this);
	}

	public float getAnimatedValue() {
		return this.mValue;
	}

	public long getStartTime() {
		return this.mStartTime;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public FloatAnimator setDuration(long millis) {
		this.mDuration = millis;
		return this;
	}

	public void setFloatValues(float start, float end) {
		this.mStart = start;
		this.mEnd = end;
	}

	public void setInterpolator(TimeInterpolator interpolator) {
		if (interpolator != null)
			this.mInterpolator = interpolator;
	}

	public void setListener(AnimationListener2 listener) {
		this.mListener = listener;
	}

	public void setStartTime(long time) {
		this.mStartTime = time;
	}

	/**
	 * Resetting mStartTime lets the next tick restart timing. Restarting a running animator does
	 * not add it twice, because addAnimation checks for duplicates.
	 */
	public void start() {
		if (null != this.mListener) {
			this.mListener.onAnimationStart(this);
		}
		this.mRunning = true;
		this.mStartTime = -1L;
		this.mValue = this.mStart;
		sMainHandler.addAnimation(this);
		sMainHandler.postOnAnimation();
	}

	public static class AnimationHandler extends Handler {
		private List<FloatAnimator> mAnimations = new ArrayList<FloatAnimator>(5);

		public AnimationHandler(Looper looper) {
			super(looper);
		}

		public void addAnimation(FloatAnimator animator) {
			if (!hasAnimation(animator)) {
				this.mAnimations.add(animator);
			}
		}

		/**
		 * Iterates backwards so an animator that removes itself inside doFrame does not cause the
		 * next one to be skipped. All animators in one tick share the same currentTimeMillis
		 * value.
		 */
		public void handleMessage(Message msg) {
			long cur = System.currentTimeMillis();

			for (int i = this.mAnimations.size() - 1; i >= 0; i--) {
				FloatAnimator anim = this.mAnimations.get(i);
				if (null != anim) {
					if (anim.getStartTime() < 0L)
						anim.setStartTime(cur);
					anim.doFrame(cur);
				}
			}
			postOnAnimation();
		}

		public boolean hasAnimation(FloatAnimator animator) {
			int idx = this.mAnimations.indexOf(animator);
			return idx >= 0;
		}

		public void postOnAnimation() {
           // The tick loop stops once the list is empty, and the hasMessages check keeps at most
           // one pending message 0.
           if (this.mAnimations.size() > 0){
			if (!hasMessages(0))
				sendEmptyMessage(0);}

		}

		public void removeAnimation(FloatAnimator animator) {
			this.mAnimations.remove(animator);
		}
	}

	/**
	 * Every callback is an empty default, so listeners override only the ones they need.
	 */
	public static class AnimationListener2 {
		public void onAnimationCancel(FloatAnimator animation) {
		}

		public void onAnimationEnd(FloatAnimator animation) {
		}

		public void onAnimationRepeat(FloatAnimator animation) {
		}

		public void onAnimationStart(FloatAnimator animation) {
		}

		public void onAnimationUpdate(float value) {
		}
	}
}
