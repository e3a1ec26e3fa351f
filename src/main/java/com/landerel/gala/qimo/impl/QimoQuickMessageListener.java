/*
 * Turns single-byte quick remote messages from the DLNA renderer into player actions on a
 * PSMessageListener. onQuicklySendMessageRecieved first asks the listener whether the quick
 * channel is active and drops the message on an explicit false. Codes for the arrows, click, home,
 * back and menu become plain KEY events; every other code goes to sendCustomRemote. There the
 * dongle codes become named controlCommand calls, and the seek, long-press and fling codes become
 * dispatchLandeRelKeyEvent calls with the matching kind and type. dispatchLandeRelKeyEvent maps
 * each kind and type pair to a listener call, usually followed by a pingback.
 */
package com.landerel.gala.qimo.impl;

import com.norlelor.android.dlna.sdk.mediarenderer.QuicklySendMessageListener;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.pingback.LocalPingbackWrapper;

public class QimoQuickMessageListener implements QuicklySendMessageListener {
	public enum KeyKind {
		UNKNOWN, LEFT, RIGHT, UP, DOWN, HOME, CLICK, BACK, MENU, SPACE;
	}

	public enum KeyType {
		UNKNOWN, KEY, FLING, SEEK, VOLUME, LONGPRESS;
	}

	/**
	 * These are constant variables whose values all fit in a byte. That lets them serve as case
	 * labels in the switch on the received byte.
	 */
	private final short UP = 0;
	private final short DOWN = 1;
	private final short LEFT = 2;
	private final short RIGHT = 3;
	private final short HOME = 49;
	private final short CLICK = 50;
	private final short BACK = 51;
	private final short MENU = 52;
	private final short SEEK_LEFT = 53;
	private final short SEEK_RIGHT = 54;
	private final short SEEK_UP = 55;
	private final short SEEK_DOWN = 56;
	private final short FLING_LEFT = 57;
	private final short FLING_RIGHT = 58;
	private final short SEEK_LEFT_START = 59;
	private final short SEEK_RIGHT_START = 60;
	private final short SEEK_STOP = 61;
	private final short DONGLE_ADJUST_MINUS = 113; // 大屏适配缩小
	private final short DONGLE_ADJUST_PLUS = 114; // 大屏适配放大
	private final short DONGLE_SNIFF = 96;
	private final short DONGLE_REBOOT = 97; // dongle 重启

	private PSMessageListener mPSMessageListener;

	public QimoQuickMessageListener(PSMessageListener messageListener) {
		mPSMessageListener = messageListener;
	}

	/**
	 * Codes with no case here are ignored. Each dongle command sits in its own try, so an
	 * exception from the listener is printed rather than thrown back out of
	 * onQuicklySendMessageRecieved.
	 */
	private void sendCustomRemote(short code) {
		// "dongle"的自定义按键发送到dongle，走特殊行为
		switch (code) {
			case DONGLE_SNIFF:
				try {
					mPSMessageListener.controlCommand("onSwitchToSniff");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DONGLE_REBOOT:
				try {
					mPSMessageListener.controlCommand("onReboot");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// CLICK and HOME are dispatched as KEY events before sendCustomRemote is reached, so
			// these cases do nothing here.
			case CLICK:
				break;

			case DONGLE_ADJUST_MINUS:
				try {
					mPSMessageListener.controlCommand("onScreenAdjustMinus");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DONGLE_ADJUST_PLUS:
				try {
					mPSMessageListener.controlCommand("onScreenAdjustPlus");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case HOME:
				break;

			// Codes 53 to 56 send SEEK events. Up and down change the volume, while left and right
			// start a continuous seek.
			case SEEK_DOWN:
				dispatchLandeRelKeyEvent(KeyKind.DOWN, KeyType.SEEK);
				break;
			case SEEK_UP:
				dispatchLandeRelKeyEvent(KeyKind.UP, KeyType.SEEK);
				break;
			case SEEK_LEFT:
				dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.SEEK);
				break;
			case SEEK_RIGHT:
				dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.SEEK);
				break;
			// The two start codes map to LONGPRESS, which starts a continuous seek in that
			// direction.
			case SEEK_LEFT_START:
				dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.LONGPRESS);
				break;
			case SEEK_RIGHT_START:
				dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.LONGPRESS);
				break;

			case SEEK_STOP:
				// SEEK_STOP is sent as CLICK with LONGPRESS, which dispatchLandeRelKeyEvent turns
				// into onSeekContinuousEnd.
				dispatchLandeRelKeyEvent(KeyKind.CLICK, KeyType.LONGPRESS);
				break;

			case FLING_LEFT:
				dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.FLING);
				break;

			case FLING_RIGHT:
				dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.FLING);
				break;

			default:
				break;
		}
	}

	/**
	 * Within KEY, UP and DOWN adjust the volume, and MENU matches no branch, so nothing happens.
	 * FLING treats UP like LEFT and DOWN like RIGHT, so a vertical fling still seeks. LONGPRESS
	 * and SEEK both start continuous seeks for LEFT and RIGHT. Only LONGPRESS with CLICK ends one,
	 * and that end sends no pingback. The UNKNOWN and VOLUME types fall to default and do nothing.
	 */
	public void dispatchLandeRelKeyEvent(KeyKind kind, KeyType pressType) {
		switch (pressType) {
			case KEY:
				// BACK and HOME both stop playback and send the same stop pingback.
				if (kind.equals(KeyKind.BACK) || kind.equals(KeyKind.HOME)) {
					mPSMessageListener.onStop();
					LocalPingbackWrapper.pingbackStop("qiyi");
				}
				else if (kind.equals(KeyKind.UP)) {
					mPSMessageListener.onVolumeUp();
					LocalPingbackWrapper.pingbackVolumeUp("qiyi");
				}
				else if (kind.equals(KeyKind.DOWN)) {
					mPSMessageListener.onVolumeDown();
					LocalPingbackWrapper.pingbackVolumeDown("qiyi");
				}
				else if (kind == KeyKind.LEFT) {
					mPSMessageListener.onSeekLeft();
					LocalPingbackWrapper.pingbackSeekLeft("qiyi");
				}
				else if (kind == KeyKind.RIGHT) {
					mPSMessageListener.onSeekRight();
					LocalPingbackWrapper.pingbackSeekRight("qiyi");
				}
				else if (kind == KeyKind.CLICK) {
					mPSMessageListener.onClickPlayback();
					LocalPingbackWrapper.pingbackClick("qiyi");
				}
				break;

			case FLING: // fling暂时认为仅仅作为seek处理, 不作为volume 处理
				if (kind == KeyKind.LEFT || kind == KeyKind.UP) {
					mPSMessageListener.onSeekLeft();
					LocalPingbackWrapper.pingbackSeekLeft("qiyi");
				}
				else if (kind == KeyKind.RIGHT || kind == KeyKind.DOWN) {
					mPSMessageListener.onSeekRight();
					LocalPingbackWrapper.pingbackSeekRight("qiyi");
				}
				break;

			case LONGPRESS: // long press 暂时仅仅认为作为连续seek处理
				if (kind == KeyKind.LEFT) {
					mPSMessageListener.onSeekLeftContinuousStart();
					LocalPingbackWrapper.pingbackSeekLeft("qiyi");
				}
				else if (kind == KeyKind.RIGHT) {
					mPSMessageListener.onSeekRightContinuousStart();
					LocalPingbackWrapper.pingbackSeekRight("qiyi");
				}
				else if (kind == KeyKind.CLICK) {
					mPSMessageListener.onSeekContinuousEnd();
				}
				break;

			case SEEK:
				if (kind == KeyKind.UP) {
					mPSMessageListener.onVolumeUp();
					LocalPingbackWrapper.pingbackVolumeUp("qiyi");
				}
				else if (kind == KeyKind.DOWN) {
					mPSMessageListener.onVolumeDown();
					LocalPingbackWrapper.pingbackVolumeDown("qiyi");
				}
				else if (kind == KeyKind.LEFT) {
					mPSMessageListener.onSeekLeftContinuousStart();
					LocalPingbackWrapper.pingbackSeekLeft("qiyi");
				}
				else if (kind == KeyKind.RIGHT) {
					mPSMessageListener.onSeekRightContinuousStart();
					LocalPingbackWrapper.pingbackSeekRight("qiyi");
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onQuicklySendMessageRecieved(byte messageType) {
		boolean handled = false;
		try {
			// Only an explicit false drops the message. A non-Boolean reply, including null, or an
			// exception from the check lets the message through.
			Object state = mPSMessageListener.controlCommand("onCheckQuicklyChannelActive", messageType);
			if (state instanceof Boolean) {
				boolean isDlnaStatePlaying = ((Boolean) state).booleanValue();
				if (isDlnaStatePlaying == false) { return; }
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// For example, byte 2 is LEFT and becomes a KEY seek left. Byte 53 matches no case here,
		// so it is passed on and becomes a SEEK left, which starts a continuous seek.
		switch (messageType) {
			case UP:
				dispatchLandeRelKeyEvent(KeyKind.UP, KeyType.KEY);
				handled = true;
				break;
			case DOWN:
				dispatchLandeRelKeyEvent(KeyKind.DOWN, KeyType.KEY);
				handled = true;
				break;
			case LEFT:
				dispatchLandeRelKeyEvent(KeyKind.LEFT, KeyType.KEY);
				handled = true;
				break;
			case RIGHT:
				dispatchLandeRelKeyEvent(KeyKind.RIGHT, KeyType.KEY);
				handled = true;
				break;
			case CLICK:
				dispatchLandeRelKeyEvent(KeyKind.CLICK, KeyType.KEY);
				handled = true;
				break;
			case HOME:
				dispatchLandeRelKeyEvent(KeyKind.HOME, KeyType.KEY);
				handled = true;
				break;
			case BACK:
				dispatchLandeRelKeyEvent(KeyKind.BACK, KeyType.KEY);
				handled = true;
				break;
			case MENU:
				dispatchLandeRelKeyEvent(KeyKind.MENU, KeyType.KEY);
				handled = true;
				break;
			default:
				break;
		}
		if (handled == false) {
			// Widening keeps the byte's value in -128..127, so negative bytes match no custom code
			// and are ignored.
			sendCustomRemote((short) messageType);
		}
	}
}
