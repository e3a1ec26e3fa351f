/*
 * Builds and wires the block pipeline: one shared state object made from config limits, a stack
 * sampler, two listeners that upload or log a block, a dispatcher, a frame provider and a Printer
 * that watches main-thread messages. start must run before stop, since stop uses the state object
 * that start creates. start also registers the app-wide session monitor when given an Application.
 * The Printer is added to MessageLogHub only when the SIGQUIT option is off, and stop removes it
 * under the same condition.
 */
package app.perf.monitor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crash.CrashOptions;
import app.logging.Logger2;

/**
 * 利用Android{@linkplain android.util.Printer}抛出的{@linkplain Looper}信息监控主线程卡顿消息处理
 * <p>
 * 卡顿期间通过{@linkplain BlockStackProvider}周期性采集主线程堆栈，并分发给各个{@linkplain BlockDispatcher.Listener}。
 */
public class BlockMonitor {
	@SuppressLint("StaticFieldLeak")
	private static BlockMonitor instance = null;
	private CrashOptions config = null;
	private boolean enabled = true;

	private MessageMonitor printer = null;
	private FrameRateState threshold = null;

	private BlockMonitor() {
	}

	public static BlockMonitor getInstance() {
		if (instance == null) {
			instance = new BlockMonitor();
		}
		return instance;
	}

	public void start(Context context, String cmdLine, CrashOptions config) {
		this.config = config;
		int intervalMs = config.getMaxStacks();
		int threshold = config.getMaxMaps();
		String btJson = config.getJsonConfig();
		boolean reportTrue = false;
		// A config string containing both substrings all and true, anywhere, reports every block;
		// otherwise the JSON is parsed and reporting is on only if its array holds the current
		// getNetType value, with malformed JSON or a missing array leaving it off.
		if (btJson.contains("all") && btJson.contains("true")) {
			reportTrue = true;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(btJson);
				JSONArray jsonArray = jsonObject.getJSONArray("qyid");
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getString(i).equals(this.config.getNetType())) {
						reportTrue = true;
						break;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		enabled = true;
		// A thread count of zero passes enabled=false to the state object, which the dispatcher
		// and sampler check through isEnabled.
		if(config.getThreadCount() == 0){
			enabled = false;
		}

		// The smaller of the two limits is used, e.g. 3000 and 2000 give 2000.
		this.threshold = new FrameRateState(Math.min(intervalMs, threshold), enabled);

		BlockStackProvider stackProvider = new BlockStackProvider(context, cmdLine, Looper.getMainLooper().getThread(), config, this.threshold);
		// 输出到服务端
		BlockReportProvider blockReportProvider = new BlockReportProvider(context, config, stackProvider, reportTrue);
		// 输出到本地文件
		LoggerBlockProvider loggerBlockProvider = new LoggerBlockProvider(stackProvider);

		BlockDispatcher dispatcher = new BlockDispatcher(this.threshold, stackProvider);
		dispatcher.addListener(blockReportProvider);
		dispatcher.addListener(loggerBlockProvider);

		FrozenFrameProvider frozenFrameProvider = new FrozenFrameProvider(context, config, this.threshold);

		SinkHolder sinkHolder = new SinkHolder(this.threshold, frozenFrameProvider);

		// The same state object is shared by sampler, dispatcher, sink holder and printer, so
		// stop's setEnabled call acts on the one instance they all read.
		printer = new MessageMonitor(this.threshold, dispatcher, sinkHolder);
		if(!config.isEnableSigquit()){
			MessageLogHub.getInstance().addPrinter(printer);
		}

		if (context instanceof Application) {
			// 注册到app的生命周期
			AppSessionMonitor.getInstance().register((Application) context);
			AppSessionMonitor.getInstance().setListener(frozenFrameProvider);
		} else {
			Logger2.warn("BlockHandler", "context is not application");
		}
	}

	public void stop() {
		enabled = false;
		this.threshold.setEnabled(false);
		if (config != null && !config.isEnableSigquit()) {
			MessageLogHub.getInstance().removePrinter(printer);
		}
	}

}
