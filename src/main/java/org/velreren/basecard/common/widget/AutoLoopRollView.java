/*
 * Cycles through its child views one at a time on a fixed period, sliding the shown child up out
 * of view and the next one up in from below. A java.util.Timer runs RollTimerTask every delayTime
 * ms on a background thread. The task posts message 0 then message 1 to RollHandler on the main
 * looper, which calls hideCurrent and then showNext, so every view change runs on the UI thread.
 * The task and the handler reach the view only through weak references, and both check the shared
 * rolling flag. start() records the request, the loop runs only once the view is attached and has
 * at least two children, and detaching stops it so a later attach calls startLoop again.
 */
package org.velreren.basecard.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import app.logging.Logger2;
import app.error.ErrorReporter;

public class AutoLoopRollView extends FrameLayout {
	private int currentIndex;
	/**
	 * Tick period in ms: 8000 on devices CardContext reports as low-end, 4000 otherwise. The first
	 * tick also waits this long.
	 */
	private long delayTime = CardContext.isLowDevice() ? 8000 : 4000;
	private Timer timer;
	private RollTimerTask timerTask;
	/**
	 * Bound to the main looper, so ticks coming from the timer thread touch views only on the UI
	 * thread.
	 */
	private RollHandler handler = new RollHandler(this);
	private Animator inAnimator;
	private Animator outAnimator;
	private RollItemShowCallback itemShowCallback;
	private RollItemAnimatorListener itemAnimatorListener;
	/**
	 * True from a successful startLoop until stopLoop. The timer task reads it and the handler
	 * checks it again, so ticks that arrive after a stop do nothing.
	 */
	private boolean rolling;
	private boolean attached;
	/**
	 * When true, startLoop shows only the current child and hides the rest; when false it leaves
	 * all children visible at start.
	 */
	private boolean hideUnSelected = true;
	private boolean playCustomAnim = true;
	private boolean autoScroll = true;

	/**
	 * Set by start() so that onAttachedToWindow can begin a loop that was requested before the
	 * view had a window.
	 */
	private boolean startRequested;
	private boolean startDone;

	public interface RollItemShowCallback {
		public int getCurrentIndex();

		public void onItemSelected(int index, boolean isShown);
	}

	public interface RollItemAnimatorListener {
		public void onAnimationIn(int index);

		public void onAnimationOutStart(int index);

		public void onAnimationOutEnd(int index);
	}

	public interface RollAnimatorBuilder {
		public void prepareEnter(Animator in);

		public void prepareExit(Animator out);
	}

	/**
	 * Runs on the Timer's own thread. The weak reference lets the view be collected even while the
	 * timer is still scheduled.
	 */
	private static class RollTimerTask extends TimerTask {
		private WeakReference<AutoLoopRollView> viewRef;

		RollTimerTask(AutoLoopRollView view) {
			viewRef = new WeakReference<AutoLoopRollView>(view);
		}

		@Override
		public void run() {
			AutoLoopRollView view = null;
			if (null != viewRef) {
				view = viewRef.get();
			}
			if (null == view) {
				return;
			}
			// Queue order matters: 0 hides the current index before 1 advances it, so the child
			// hidden and the child shown differ. When not rolling, any queued ticks are dropped
			// instead.
			if (view.rolling) {
				view.handler.sendEmptyMessage(0);
				view.handler.sendEmptyMessage(1);
			} else {
				view.handler.removeMessages(0);
				view.handler.removeMessages(1);
			}
		}
	}

	static class RollHandler extends Handler {

		WeakReference<AutoLoopRollView> viewRef;

		RollHandler(AutoLoopRollView view) {
			super(Looper.getMainLooper());
			viewRef = new WeakReference<AutoLoopRollView>(view);
		}

		/**
		 * Default slide: enter runs translationY from the view's height to 0 (in from below), and
		 * exit runs from 0 to minus the height. For a 120 px view, in goes 120→0 and out goes
		 * 0→-120. Animators that are not ObjectAnimator get no values from this builder.
		 */
		private RollAnimatorBuilder animatorBuilder = new RollAnimatorBuilder() {

			@Override
			public void prepareEnter(Animator in) {
				AutoLoopRollView view = viewRef.get();
				if (null != view && in instanceof ObjectAnimator)
					((ObjectAnimator) in).setFloatValues(view.getHeight(), 0f);
			}

			@Override
			public void prepareExit(Animator out) {
				AutoLoopRollView view = viewRef.get();
				if (null != view && out instanceof ObjectAnimator)
					((ObjectAnimator) out).setFloatValues(0f, -view.getHeight());
			}

		};

		/**
		 * A null builder skips the prepare step, leaving the animators with whatever values they
		 * already hold.
		 */
		public void setAnimatorBuilder(RollAnimatorBuilder builder) {
			this.animatorBuilder = builder;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoLoopRollView view = viewRef.get();
			// Purges queued ticks once the view has been collected or the loop stopped, so
			// messages posted before stopLoop do not move items.
			if (null == view || !view.rolling) {
				removeMessages(0);
				removeMessages(1);
			} else {
				// 0: hide the current item, 1: show the next one
				switch (msg.what) {
					case 0:
						hideCurrent(view);
						break;
					case 1:
						showNext(view);
						break;
				}
			}

		}

		void hideCurrent(final AutoLoopRollView view) {
			if (null == view || !view.rolling) {
				return;
			}
			// An index past the last child, for example after children were removed, skips hiding;
			// showNext then resets it to 0.
			if (view.getChildCount() <= view.currentIndex) {
				return;
			}
			View child = view.getChildAt(view.currentIndex);
			if (null == child) {
				return;
			}

			final int index = view.currentIndex;

			// One outAnimator serves every tick, so earlier listeners are cleared first; otherwise
			// each end would also run every older listener with its stale index.
			view.outAnimator.removeAllListeners();
			// The view is not laid out yet, or custom animation is off, so there is nothing to
			// translate. The child is hidden at once and reported synchronously.
			if (view.getHeight() <= 0 || !view.playCustomAnim) {
				view.setChildViewVisible(index, false);
				if (null != view.itemShowCallback) {
					view.itemShowCallback.onItemSelected(index, false);
				}

				if (null != view.itemAnimatorListener) {
					view.itemAnimatorListener.onAnimationOutEnd(index);
				}
			} else {
				final View _child = child;
				// The child is hidden and its translationY reset to 0 only when the slide ends, so
				// it is at rest the next time it is shown. onItemSelected(index, false) then
				// onAnimationOutEnd follow, in that order.
				view.outAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (null != view.itemAnimatorListener) {
							view.itemAnimatorListener.onAnimationOutStart(index);
						}
						Logger2.log("AutoLoopRollView", "AutoLoopRollView out start:" + index);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						view.setChildViewVisible(index, false);
						_child.setTranslationY(0f);
						if (null != view.itemShowCallback) {
							view.itemShowCallback.onItemSelected(index, false);
						}
						if (null != view.itemAnimatorListener) {
							view.itemAnimatorListener.onAnimationOutEnd(index);
						}
						Logger2.log("AutoLoopRollView", "AutoLoopRollView out end:" + index);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				// Target and slide values are set again on each tick because one animator serves
				// every child and the view's height can change between ticks.
				view.outAnimator.setTarget(child);
				if (null != this.animatorBuilder)
					this.animatorBuilder.prepareExit(view.outAnimator);
				if (view.playCustomAnim) {
					view.outAnimator.start();
				}
			}
			Logger2.log("AutoLoopRollView", "AutoLoopRollView out:" + index);
		}

		void showNext(final AutoLoopRollView view) {
			if (null == view || !view.rolling) {
				return;
			}

			// Advances with wrap-around: with 3 children, index 2 becomes 3, which equals the
			// count and wraps to 0. An index already at or past the count also resets to 0.
			if (view.currentIndex < view.getChildCount()) {
				view.currentIndex++;
				if (view.currentIndex == view.getChildCount()) {
					view.currentIndex = 0;
				}
			} else {
				view.currentIndex = 0;
			}
			View child = view.getChildAt(view.currentIndex);
			if (child == null) {
				return;
			}
			// Listeners learn of the selection before the child becomes visible, and onAnimationIn
			// fires before the slide starts.
			if (null != view.itemShowCallback) {
				view.itemShowCallback.onItemSelected(view.currentIndex, true);
			}
			view.setChildViewVisible(view.currentIndex, true);
			if (null != view.itemAnimatorListener) {
				view.itemAnimatorListener.onAnimationIn(view.currentIndex);
			}
			view.inAnimator.setTarget(child);
			if (null != this.animatorBuilder)
				this.animatorBuilder.prepareEnter(view.inAnimator);
			// With custom animation off the child simply appears; the enter values were prepared
			// but are not run.
			if (view.playCustomAnim) {
				view.inAnimator.start();
			}
			Logger2.log("AutoLoopRollView", "AutoLoopRollView in:" + view.currentIndex);
		}
	}

	/**
	 * Both constructors call init, which clears children, resets the index and builds the default
	 * animators.
	 */
	public AutoLoopRollView(Context context) {
		super(context);
		init();
	}

	public AutoLoopRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void startLoop() {
		// Starting needs at least two children, no loop already running, and auto scroll enabled;
		// a single child never rolls.
		if (getChildCount() <= 1 || rolling || !autoScroll) {
			return;
		}
		// The callback's index replaces the stored one, but a negative value from it is ignored by
		// setCurrentIndex.
		if (itemShowCallback != null) {
			setCurrentIndex(itemShowCallback.getCurrentIndex());
		}
		// Visibility is applied even before attachment, so the first item already shows correctly
		// before the timer starts.
		for (int i = 0; i < getChildCount(); i++) {
			setChildViewVisible(i, !hideUnSelected || i == currentIndex);
		}
		// Without a window no timer is created; onAttachedToWindow calls startLoop again if
		// start() was requested.
		if (!attached) {
			return;
		}
		// stopLoop cancels and nulls any old timer and task. A cancelled TimerTask cannot be
		// scheduled again, so fresh ones are made below.
		stopLoop();
		rolling = true;
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new RollTimerTask(this);
		}
		try {
			// First tick comes after delayTime, then one every delayTime. Timer.schedule throws if
			// the task or timer was already cancelled or scheduled; debug builds rethrow, others
			// report the error.
			timer.schedule(timerTask, delayTime, delayTime);
		} catch (Exception e) {
			if (Logger2.isDebug()) {
				throw e;
			}
			ErrorReporter.report("card_v3", e);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public long getDelayTile() {
		return delayTime;
	}

	public void addItem(View item) {
		addView(item);
	}

	public void setAnimators(Animator in, Animator out) {
		inAnimator = in;
		outAnimator = out;
	}

	/**
	 * Called by both constructors: removes every child, resets the index to 0 and replaces the
	 * animators, so custom animators or a custom duration are lost.
	 */
	public void init() {
		removeAllViews();
		setCurrentIndex(0);
		initAnimators();

	}

	/**
	 * Both animators drive translationY for 500 ms. Target and values are left empty until each
	 * tick fills them.
	 */
	public void initAnimators() {
		inAnimator = new ObjectAnimator();
		inAnimator.setDuration(500);
		((ObjectAnimator) inAnimator).setPropertyName("translationY");
		outAnimator = new ObjectAnimator();
		outAnimator.setDuration(500);
		((ObjectAnimator) outAnimator).setPropertyName("translationY");
	}

	/**
	 * Marks the start as requested so attachment can start it later, then tries to start at once.
	 */
	public void start() {
		this.startRequested = true;
		this.startDone = false;
		startLoop();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (this.startRequested && !this.startDone) {
			startLoop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		// Stopping on detach cancels the timer thread. startRequested is kept, so a later attach
		// calls startLoop again.
		stopLoop();
	}

	public void stopLoop() {
		// Nothing to do when there is at most one child and no timer or task exists.
		if (getChildCount() <= 1 && timer == null && timerTask == null) {
			return;
		}
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
		}
		// Clearing rolling makes any tick already in flight a no-op in both the task and the
		// handler.
		rolling = false;
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		} catch (Exception e) {
			CardLogger.logError("AutoLoopRollView", e);
		}

	}

	/**
	 * Applies only to the animators held now; animators passed later to setAnimators, or built by
	 * init, keep their own duration.
	 */
	public void setAnimationDuration(int duration) {
		inAnimator.setDuration(duration);
		outAnimator.setDuration(duration);
	}

	/**
	 * Read only by startLoop: turning it off prevents a start but does not stop a loop that is
	 * already running.
	 */
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setChildViewVisible(int index, boolean isVisible) {
		View view = getChildAt(index);
		if (view != null) {
			// GONE rather than INVISIBLE, so hidden children take no layout space. An out-of-range
			// index yields no child and changes nothing.
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setCurrentIndex(int currentIndex) {
		// Negative values are ignored. There is no upper bound here; an index past the last child
		// is handled on the next tick.
		if (currentIndex >= 0) {
			this.currentIndex = currentIndex;
		}
	}

	public void setDelayTile(long delayTime) {
		// Non-positive values are ignored. A running timer keeps its old period until the loop is
		// restarted.
		if (delayTime > 0) {
			this.delayTime = delayTime;
		}
	}

	public void setHideUnSelectedView(boolean hideUnSelected) {
		this.hideUnSelected = hideUnSelected;
	}

	public void setItemAnimatorBuilder(RollAnimatorBuilder builder) {
		if (null != this.handler) {
			this.handler.setAnimatorBuilder(builder);
		}
	}

	public void setItemAnimatorListener(RollItemAnimatorListener itemAnimatorListener) {
		this.itemAnimatorListener = itemAnimatorListener;
	}

	public void setItemShowCallBack(RollItemShowCallback itemShowCallback) {
		// A null callback is ignored, so an existing callback cannot be cleared this way.
		if (itemShowCallback != null) {
			this.itemShowCallback = itemShowCallback;
		}
	}

	/**
	 * Read on every tick: when false, items are swapped without any translation.
	 */
	public void setPlayCustomAnim(boolean playCustomAnim) {
		this.playCustomAnim = playCustomAnim;
	}
}
