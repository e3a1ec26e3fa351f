package app.download.helper;

import app.modules.ModuleApis;
import app.logging.Logger2;

/**
 * 通过Binder查询下载服务的运行状态
 */
public class DownloadBinderHelper {
	
	private static final String TAG = "DownloadBinderHelper";
	
	public static boolean isDownloadRunning(){
        Logger2.verbose(TAG,"enableDownloadMMV2:hasTaskRunningForIPC");
        // The download service answers directly whether any task is running.
        return ModuleApis.getDownloadServiceApi().hasRunningTask();
	}
	
	public static boolean isAutoDownloadRunning(){
        Logger2.verbose(TAG,"enableDownloadMMV2:isAutoRunningForIPC");
        // Same as isDownloadRunning, for the automatic downloads.
        return ModuleApis.getDownloadServiceApi().isAutoRunning();
	}
}
