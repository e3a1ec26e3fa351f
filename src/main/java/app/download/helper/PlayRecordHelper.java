/*
 * Asks the play-record module for its records with a bean obtained for request code 102 and
 * returns the answer cast to a list of RC.
 */
package app.download.helper;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 从playrecord模块获取播放记录，供外部调用
 */
public class PlayRecordHelper {
	 public static List<RC> getPlayRecords(){
		return (List<RC>) ModuleManager.getInstance().getPlayRecordModule().getDataFromModule(
				PlayRecordExBean.obtain(102));
	 }

}
