/*
 * Animates a SeekBar thumb through numbered circle drawables by posting delayed messages back to
 * itself. Each message sets one frame and then queues the next step. The chain continues until the
 * last frame, or until the bar is gone. The bar is held weakly, so queued steps never keep it
 * alive.
 */
package com.iqiyi.videoview.widgets;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import app.playerutil.PlayerResources;

import java.lang.ref.WeakReference;

public class SeekBarThumbHandler extends Handler {
	
	/**
	 * Once the bar has been collected, handleMessage returns early and posts nothing, which ends
	 * any running chain.
	 */
	WeakReference<SeekBar> barRef = null;
	
	public SeekBarThumbHandler(SeekBar seekBar) {
		barRef = new WeakReference<SeekBar>(seekBar);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SeekBar seekBar = barRef.get();
		if (seekBar == null)
			return;
		// what 0 steps the thumb frames forward, what 1 steps them back, one frame every 60 ms
		if (msg.what == 0) {
			// A new Message is built for each step because the Looper recycles the delivered one
			// after dispatch.
			Message nextMsg = new Message();
			nextMsg.what = 0;
			Drawable drawable;
			// A forward run started with arg1 1 shows frames 1 to 5 with four 60 ms gaps, so the
			// last frame appears after about 240 ms.
			if (msg.arg1 == 1) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_1");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 2;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 2) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_2");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 3;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 3) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_3");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 4;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 4) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_4");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 5;
				sendMessageDelayed(nextMsg, 60);
			} else {
				// Values outside 1..5 set no frame and post nothing.
				if (msg.arg1 != 5)
					return;
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_5");
				seekBar.setThumb(drawable);
				// Clears any other queued forward steps, so a second overlapping run also stops
				// here.
				removeMessages(nextMsg.what);
			}
		} else if (msg.what == 1) {
			Drawable drawable;
			Message nextMsg = new Message();
			nextMsg.what = 1;
			// The backward run ends at arg1 0 with the backup ball drawable, and arg1 5 or any
			// other value does nothing.
			if (msg.arg1 == 0) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_ball_backup");
				seekBar.setThumb(drawable);
				removeMessages(nextMsg.what);
			} else if (msg.arg1 == 1) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_1");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 0;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 2) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_2");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 1;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 3) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_3");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 2;
				sendMessageDelayed(nextMsg, 60);
			} else if (msg.arg1 == 4) {
				drawable = PlayerResources.getDrawableByNameDefault("player_seekbar_circle_4");
				seekBar.setThumb(drawable);
				nextMsg.arg1 = 3;
				sendMessageDelayed(nextMsg, 60);
			}
		}
	}
}
