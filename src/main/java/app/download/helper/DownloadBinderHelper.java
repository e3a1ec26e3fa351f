package app.download.helper;

import org.velreren.video.module.download.exbean.DownloadExBean;

import app.modules.ModuleApis;
import app.logging.Logger2;

/**
 * 通过Binder查询下载服务的运行状态
 */
public class DownloadBinderHelper {
	
	private static final String TAG = "DownloadBinderHelper";
	
	public static boolean isDownloadRunning(){
        Logger2.verbose(TAG,"enableDownloadMMV2:hasTaskRunningForIPC");
        DownloadExBean exBean = ModuleApis.getDownloadServiceApi().hasRunningTask();
        // A null reply counts as not running; only an iValue of 1 means running.
        return exBean!=null && exBean.iValue == 1;
	}
	
	public static boolean isAutoDownloadRunning(){
        Logger2.verbose(TAG,"enableDownloadMMV2:isAutoRunningForIPC");
        DownloadExBean exBean = ModuleApis.getDownloadServiceApi().isAutoRunning();
        // Same rule as isDownloadRunning: null or any iValue other than 1 is false.
        return exBean!=null && exBean.iValue == 1;
	}
}
