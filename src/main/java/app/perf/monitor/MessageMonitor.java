/*
 * Acts as the main Looper's message Printer. The line printed before a message starts sampling and
 * records wall and thread start times. The line printed after it stops sampling and, if the
 * message ran past the threshold, sends the wall and thread costs to the dispatcher. Samples with
 * implausible timings are dropped.
 */
package app.perf.monitor;

import android.os.SystemClock;
import android.util.Printer;

/**
 * 检测主线程消息循环耗时。
 * <p>涵盖功能：
 * <ol>
 * <li>消息开始时启动堆栈采集，结束时停止</li>
 * <li>耗时超过配置阈值时分发卡顿事件</li>
 * </ol>
 */
public final class MessageMonitor extends MonitorBase implements Printer {
	private long startWall;
	private long startCpu;

	private BlockDispatcher dispatcher;
	private SinkHolder sinkHolder;

	MessageMonitor(MonitorConfig config, BlockDispatcher dispatcher, SinkHolder sender) {
		super(config);
		this.dispatcher = dispatcher;
		this.sinkHolder = sender;
	}

	/**
	 * 判断消息耗时是否超过配置的阈值。
	 *
	 * @return <code>true</code>: 超过配置阈值，否则为否
	 */
	private boolean isSlow(long endTime) {
		// E.g. threshold 2000, start at 1000, end at 3500: 2500 > 2000, so the message counts as
		// slow.
		return endTime - startWall > getConfig().getThresholdMs();
	}

	private boolean isInvalid(long timeCost, long threadTimeCost) {
		// Rejects zero thread time and anything above 10 seconds: a wall cost of 2500 ms with a
		// thread cost of 0 ms is dropped.
		return threadTimeCost < 1L || timeCost > 10 * 1000L || threadTimeCost > 10 * 1000L;
	}

	/**
	 * 计算耗时，数据有效时分发卡顿事件。
	 */
	private void reportBlock(long endTime) {
		// Read on the main thread, the same thread that printed the start line, so the difference
		// is the CPU time of that message.
		long threadEndTime = SystemClock.currentThreadTimeMillis();

		long timeCost = endTime - startWall;
		long threadTimeCost = threadEndTime - startCpu;

		if (isInvalid(timeCost, threadTimeCost)) {
			return;
		}

		dispatchBlock(timeCost, threadTimeCost);
	}

	private void onMessageEnd(long endTime) {
		onSample(startWall, endTime);
	}

	@Override
	public void onSample(long timeCost, long threadTimeCost) {
		dispatcher.onSample(timeCost, threadTimeCost);
	}

	boolean isActive() {
		return dispatcher != null && dispatcher.isEnabled();
	}

	public void dispatchBlock(long timeCost, long threadTimeCost) {
		dispatcher.dispatchBlock(timeCost, threadTimeCost);
	}

	public void dispatchEnd(long timeCost, long threadTimeCost) {
		dispatcher.dispatchEnd(timeCost, threadTimeCost);
	}

	public void dispatchStart(long timeCost, long threadTimeCost) {
		dispatcher.dispatchStart(timeCost, threadTimeCost);
	}

	@Override
	public void println(String x) {
		if (!isActive()) {
			return;
		}

		// ">>>>>" is printed once when a Message starts to be dispatched,
		// "<<<<<" is printed once when the Message finishes
		if (x.charAt(0) == '>')
		{
			startWall = System.currentTimeMillis();
			startCpu = SystemClock.currentThreadTimeMillis();
			dispatchStart(startWall, startCpu);
		} else if (x.charAt(0) == '<')
		{
			long endTime = System.currentTimeMillis();

			onMessageEnd(endTime);

			if (isSlow(endTime)) {
				reportBlock(endTime);
			}

			// Stopping after the block is dispatched leaves the last sample in place until
			// sampling restarts on the next message.
			dispatchEnd(endTime, SystemClock.currentThreadTimeMillis());
		}
	}

}
