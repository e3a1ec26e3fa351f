/*
 * Uploads block reports built by the stack sampler, running on the dispatcher's scheduler thread.
 * Unless it is set to report everything, it drops blocks shorter than a minimum and caps uploads
 * per calendar day with a counter kept in SharedPreferences. It also suppresses a stack whose hash
 * was already reported in the same hour of this process run. A report is sent only over Wi-Fi or
 * Ethernet.
 */
package app.perf.monitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.qualafen.crashreporter.bean.BlockStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.collection.SafeSet;
import app.crash.CrashOptions;
import app.perf.env.ProcessInfo;
import app.logging.Logger2;
import app.perf.util.BlockReporter;
import app.perf.util.NetworkUtils2;
import app.perf.util.StorageUtils2;

final class BlockReportProvider implements BlockDispatcher.Listener {

	private CrashOptions config;
	/**
	 * Always holds the application context, so keeping it does not hold on to an activity.
	 */
	private Context context;  // ApplicationContext
	private BlockStackProvider stackProvider;

	// after initialized, only be read
	private final boolean alwaysReport;
	private final int dailyLimit;

	// should only use on reporting thread(ASync).
	private final SimpleDateFormat dayFormat;
	private final SimpleDateFormat hourFormat;
	/**
	 * Keyed by the hour string from hourFormat, each set holding stack hashes reported in that
	 * hour; it lives in memory only, so it starts empty in each process.
	 */
	private final HashMap<String, Set<String>> reportedByHour;

	private SharedPreferences prefs;

	BlockReportProvider(Context context, CrashOptions config, BlockStackProvider stackProvider, boolean alwaysReport) {
		log("init BlockProvider");
		this.config = config;
		if (context instanceof Application) {
			this.context = context;
		} else {
			this.context = context.getApplicationContext();
		}
		this.stackProvider = stackProvider;

		this.alwaysReport = alwaysReport;
		this.dailyLimit = config.getMaxOpenFiles();

		dayFormat = new SimpleDateFormat("yyyy-MM-dd");

		hourFormat = new SimpleDateFormat("yyyy-MM-dd:HH");

		reportedByHour = new HashMap<>();

		prefs = context.getSharedPreferences("BLOCK_SHARE_PREFERENCE", Context.MODE_PRIVATE);

	}

	private BlockStackProvider getStackProvider() {
		return stackProvider;
	}

	private void log(String log) {
		Logger2.debug("BlockProvider", "BlockProvider:" + log);
	}

	private boolean send(JSONObject report, String transId) {
		if (context == null) {
			log("BlockHandler not initialized");
			return false;
		}

		// Off Wi-Fi or Ethernet the report is dropped, not queued for later.
		if (!NetworkUtils2.isWifiOrEthernet(context)) {
			log("Send BlockReport: not in wifi or ethernet status");
			return false;
		}

		return BlockReporter.send(report.toString(), transId);
	}

	private void report(long timeCost, long threadTimeCost) {
		JSONObject reportJson = getStackProvider().getReport();
		// Null until the sampler has taken its first sample.
		if (reportJson == null) {
			return;
		}

		String clientIp = ProcessInfo.getInstance().getClientIp();
		String osVer = config.getOsVersion();
		String deviceId = config.getLogPrefix();

		BlockStatistics stat = new BlockStatistics(osVer, deviceId, "", clientIp);
		// The trans id is derived from the same statistics that are appended to the body below.
		String transId = BlockReporter.createTransId(context, stat);

		try {
			// 添加 时间，线程时间
			reportJson.put("ttcost", threadTimeCost);
			reportJson.put("tcost", timeCost);
			BlockReporter.appendStatistics(context, reportJson, stat);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		boolean sendResult = send(reportJson, transId);
		log("postBlockReport result: " + sendResult);
	}

	@Override
	public void onBlock(long timeCost, long threadTimeCost) {
		log("onBlockEvent timeCost = " + timeCost + " threadTimeCost = " + threadTimeCost);
		if (alwaysReport) {
			report(timeCost, threadTimeCost);
			return;
		}

		// Blocks shorter than this minimum in ms are ignored: with 2000, a 1500 ms block returns
		// here.
		long minOpenFilesTime = config.getMaxStacks();
		if (minOpenFilesTime > timeCost) {
			return;
		}

		String curDay = dayFormat.format(new Date());
		String curHour = hourFormat.format(new Date());

		int postCount = 0;

		// 单次进程运行周期内，同一小时内，相同堆栈只上报一次；每天上报次数有限制
		if (curDay.equals(prefs.getString("TODAY_BLOCK_POST_DATE", ""))) {
			postCount = prefs.getInt("TODAY_BLOCK_POST_COUNT", 0);
		} else {
			prefs.edit().putString("TODAY_BLOCK_POST_DATE", curDay).apply();
		}

		// 限次
		if (postCount >= dailyLimit) {
			return;
		}

		// Stacks are compared by a hash of their text, so an identical stack within the same hour
		// counts as a duplicate.
		String stack = StorageUtils2.hash(getStackProvider().getStackText());

		Set<String> stacks = reportedByHour.get(curHour);
		if (stacks != null) {
			if (stacks.contains(stack)) {
				return;
			}
		}

		report(timeCost, threadTimeCost);

		// The hour set and daily count are updated after report() whatever its outcome, including
		// a dropped send or a null report.
		if (stacks == null) {
			stacks = new SafeSet<>();
			reportedByHour.put(curHour, stacks);
		}

		stacks.add(stack);
		postCount = postCount + 1;
		prefs.edit().putInt("TODAY_BLOCK_POST_COUNT", postCount).apply();
	}

}
