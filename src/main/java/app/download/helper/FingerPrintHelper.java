/*
 * Builds a request bean for the fingerprint module with request code 101, attaches the context,
 * and returns the module's answer cast to String.
 */
package app.download.helper;

import android.content.Context;

import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 从指纹模块获取指纹数据
 */
public class FingerPrintHelper {
	public static String getFingerPrint(Context context) {
		FingerPrintExBean ex = new FingerPrintExBean(101);
		ex.context = context;
		return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(ex);
	}
}
