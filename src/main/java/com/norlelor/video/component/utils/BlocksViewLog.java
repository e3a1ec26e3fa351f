/*
 * Wraps LogUtils with static logging helpers. The d, i and two-argument e methods log only when
 * DEBUG is set. They always log under MODEL_TAG and prefix the message with caller file:method
 * pairs read from the stack. The varargs e ignores DEBUG and instead joins its messages in a
 * per-thread reused builder, prefixed with the thread id.
 */
package com.norlelor.video.component.utils;

import org.velreren.video.module.utils.LogUtils;

public class BlocksViewLog {
	public static boolean DEBUG = false;

	private static final String MODEL_TAG = "BLOCKSVIEW";

	/**
	 * On first use in a thread, the builder gets a "[TID n] " prefix and its length is saved in
	 * TID_STR_LENGTH, so later calls can trim back to just that prefix. TID_STR_LENGTH is declared
	 * after this field, but initialValue runs only on the first get, by which point both statics
	 * are set.
	 */
	private static ThreadLocal<StringBuilder> logBuilder = new ThreadLocal<StringBuilder>() {
		protected StringBuilder initialValue() {
			StringBuilder build = new StringBuilder(250);
			build.append("[TID ").append(android.os.Process.myTid()).append("] ");
			BlocksViewLog.TID_STR_LENGTH.set(Integer.valueOf(build.length()));
			return build;
		}
	};

	private static ThreadLocal<Integer> TID_STR_LENGTH = new ThreadLocal<Integer>();

	private static final int LEAST_LENGTH = 1;

	public static void backTrace() {
		LogUtils.e(MODEL_TAG, "***********************************");
		backTrace(MODEL_TAG);
	}

	public static void backTrace(String tag) {
		StackTraceElement[] stackList = Thread.currentThread().getStackTrace();

		// The innermost four frames are skipped, which include getStackTrace and this class's own
		// calls.
		for (int i = 4; i < stackList.length; i++) {
			LogUtils.e(tag, new Object[] { "        ", stackList[i].toString() });
		}
	}

	public static void d() {
		d(MODEL_TAG, "");
	}

	public static void d(String msg) {
		d(MODEL_TAG, msg);
	}

	/**
	 * The tag argument becomes part of the message, and the log tag is always MODEL_TAG.
	 */
	public static void d(String tag, String msg) {
		if (isDebug())
			LogUtils.d(MODEL_TAG, new Object[] { tag, getMethodName(), msg });
	}

	public static void e(String msg) {
		if (isDebug()) {
			LogUtils.e(MODEL_TAG, new Object[] { getMethodName(), msg });
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug())
			LogUtils.e(MODEL_TAG, new Object[] { tag, getMethodName(), msg });
	}

	/**
	 * Logs whenever at least one message is given, whatever DEBUG is.
	 */
	public static void e(String tag, Object... msgs) {
		if (isLogValid(true, msgs))
			LogUtils.e(tag, packageLog(true, msgs));
	}

	private static String getFileName(StackTraceElement[] stackList, int index) {
		if ((null == stackList) || (stackList.length <= index)) {
			return "NONE";
		}

		StackTraceElement stackItem = stackList[index];
		if (null == stackItem) {
			return "NULL";
		}

		String methodName = stackItem.getFileName();
		if (null == methodName) {
			return "NULL";
		}
		return methodName;
	}

	private static String getMethodName(StackTraceElement[] sElements, int index) {
		if ((sElements == null) || (sElements.length <= index)) {
			return "NONE";
		}

		StackTraceElement se = sElements[index];
		if (se == null) {
			return "NULL";
		}

		String methodName = se.getMethodName();
		if (methodName == null) {
			return "NULL";
		}
		return methodName;
	}

	/**
	 * Reads fixed stack depths 6 then 5, so which frames appear depends on how many overloads the
	 * call went through. For example, d(msg) adds one more frame than d(tag, msg).
	 */
	private static String getMethodName() {
		StackTraceElement[] sElements = java.lang.Thread.currentThread()
				.getStackTrace();

		StringBuilder buffer = new StringBuilder(64);
		buffer.append("[ ")
				
				.append(getFileName(sElements, 6).replace(".java", ""))
				.append(":").append(getMethodName(sElements, 6)).append("-")
				.append(getFileName(sElements, 5).replace(".java", ""))
				.append(":").append(getMethodName(sElements, 5)).append(" ] ");

		return buffer.toString();
	}

	private static StringBuilder getThreadLocalBuilder() {
		StringBuilder builder = logBuilder.get();
		// logBuilder.get() runs first and so sets TID_STR_LENGTH. Deleting from that length drops
		// the previous message but keeps the thread-id prefix.
		builder.delete(TID_STR_LENGTH.get().intValue(), builder.length());
		return builder;
	}

	public static void i(String tag, String msg) {
		if (isDebug())
			LogUtils.i(MODEL_TAG, new Object[] { tag, getMethodName(), msg });
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * With include true the threshold is 0, so one message is enough. With include false, at least
	 * two are needed.
	 */
	private static boolean isLogValid(boolean include, Object... msgs) {
		return (msgs != null) && (msgs.length > (
				include ? LEAST_LENGTH - 1
						: LEAST_LENGTH));
	}

	private static String packageLog(boolean include, Object... msgs) {
		StringBuilder builder = getThreadLocalBuilder();

		// With include false, msgs[0] is skipped and only the rest are appended.
		int index = include ? LEAST_LENGTH - 1 : LEAST_LENGTH;
		int count = msgs.length;
		while (index < count) {
			builder.append(msgs[index]);
			index++;
		}
		return builder.toString();
	}
}
