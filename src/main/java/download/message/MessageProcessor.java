/*
 * Static adapters that turn download-service requests into calls on a VideoDownloadController, on
 * ReddotHelper lists, on the auto-download entity store, or on static state holders. Query methods
 * build a fresh DownloadExBean and return their answer in one or a few of its fields, such as
 * iValue, lValue, sValue1, mVideoList or mVideoObj. Command methods return nothing and forward to
 * the controller or a static setter. The class keeps no state of its own, and the controller is
 * passed in on every call. Several deletion paths share objectsByKeys to resolve download keys
 * into task objects, and addDownloadTaskAsync alone answers later through a binder callback.
 */
package download.message;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.ReddotHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.download.config.AutoDownloadConfig;
import app.download.config.AutoDownloadController;
import app.download.config.AutoEntityManager;
import app.download5.VideoDownloadController;
import app.logging.Logger2;
import app.state3.CubeState;
import app.state3.ConnectionFlags;
import app.storage3.DownloadExternalHelper;
import search.BackgroundExecutor;
import download.aidl.DownloadCallback;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

public class MessageProcessor {
	
	/**
	 * Puts the controller's completed-download count in iValue and logs it before returning.
	 */
	public static DownloadExBean queryDownloadedCount(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
    	vr.iValue = controller.getCompleteCount();
    	Logger2.logWithValue("VideoMessageProcesser", "getDownloadedVideoCount:", vr.iValue);
		return vr;
	}
	
	public static DownloadExBean getVideoObject(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoObj = controller.getCurrentTask();
		return vr;
	}

	public static DownloadExBean getActiveCount(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.iValue = controller.getDownloadingCount();
		return vr;
	}
	
	public static DownloadExBean getFeedbackList(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
    	vr.mFeedbackList = controller.getFeedbackList();
    	return vr;
	}

	public static DownloadExBean getVideoList(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoList = controller.getFinishedDownloadList();
		return vr;		
	}

	public static DownloadExBean getPendingCount(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
    	vr.iValue = controller.getFinishedCount();
    	return vr;
	}
	
	/**
	 * The two ints go straight to getFinishedVideosByLimit, so how they bound the page is up to
	 * the controller.
	 */
	public static DownloadExBean getVideoListPage(VideoDownloadController controller,int iValue, int bValue){
		DownloadExBean vr = new DownloadExBean();
    	vr.mVideoList = controller.getFinishedVideosByLimit(iValue, bValue);
		return vr;
	}
	
	public static DownloadExBean getActiveTaskCount(){
		DownloadExBean vr = new DownloadExBean();
		// The red-dot list is fetched twice, once for the null test and once for its size; a null
		// list gives 0 instead of throwing.
		vr.iValue = ReddotHelper.getMyTabReddotList()!= null ? ReddotHelper.getMyTabReddotList().size() : 0;
		return vr;
	}
	
	public static DownloadExBean getQueuedTaskCount(){
		DownloadExBean vr = new DownloadExBean();
		vr.iValue = ReddotHelper.getVideoReddotList() != null ? ReddotHelper.getVideoReddotList().size() : 0;
		return vr;
	}

	public static DownloadExBean getTotalCount(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.iValue = controller.getUnfinishedCount();
    	return vr;
	}

    public static DownloadExBean getVideoListAll(VideoDownloadController controller){
    	DownloadExBean vr = new DownloadExBean();
    	vr.mVideoList = controller.getUnfinishedList();
		return vr;
	}
    
    public static DownloadExBean getVideoListRange(VideoDownloadController controller,int iValue, int bValue){
    	DownloadExBean vr = new DownloadExBean();
    	vr.mVideoList = controller.getUnfinishedVideosByLimit(iValue, bValue);
		return vr;
	}
    
	/**
	 * iValue carries whatever getDownloadStatus returns for the bean's sValue1 and sValue2. The
	 * bean must be non-null, since its fields are read without a check.
	 */
	public static DownloadExBean countMatchingTasks(VideoDownloadController controller,DownloadExBean videoBean){
    	DownloadExBean vr = new DownloadExBean();
    	vr.iValue = controller.getDownloadStatus(videoBean.sValue1, videoBean.sValue2);
    	return vr;
	}

	/**
	 * Encodes the controller's boolean as an int, 1 for allowed and 0 otherwise, because the bean
	 * has no boolean field in use here.
	 */
	public static DownloadExBean isNetworkAllowed(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.iValue = controller.isDownloadAllowed() ? 1 : 0;
		return vr;
	}
	
	/**
	 * The mobile-download setting is inverted: when isMobileDownloadAllowed returns false, iValue
	 * is 1.
	 */
	public static DownloadExBean isWifiOnly(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.iValue = !DownloadExternalHelper.isMobileDownloadAllowed() ? 1 : 0;
		return vr;		
	}

	/**
	 * Looks the entity up by key first. Only when that finds nothing and sValue2 is non-empty does
	 * it try a lookup by name, so mAutoEnitity can still come back null.
	 */
	public static DownloadExBean findAutoEntity(String sValue1, String sValue2){
		DownloadExBean vr = new DownloadExBean();
		vr.mAutoEnitity = AutoEntityManager.getInstance().findByKey(sValue1);
		if (vr.mAutoEnitity == null && !TextUtils.isEmpty(sValue2)) {
			vr.mAutoEnitity = AutoEntityManager.getInstance().findByName(sValue2);
		}
		return vr;
	}

	public static DownloadExBean isTaskStarted(VideoDownloadController controller,DownloadExBean videoBean){
    	DownloadExBean vr = new DownloadExBean();
		vr.iValue = controller.isDownloading(videoBean.sValue1, videoBean.sValue2) ? 1 : 0;
		return vr;
	}

	public static void notifyLogin(VideoDownloadController controller){
    	controller.notifyLogin();
	}

	public static void stopAllTasks(VideoDownloadController controller){
    	controller.notifyLogout();
	}

	/**
	 * Only an iValue of exactly 1 turns the flag on; 0, 2 or -1 all turn it off. The latest
	 * episodes for sValue1 are requested only after an entity is switched on, and never when it is
	 * switched off.
	 */
	public static void setAutoEntityFlag(int iValue, String sValue1, String sValue2){
		boolean bValue = iValue == 1;
		AutoEntityManager.getInstance().update(sValue1, bValue, sValue2);
		if(bValue){
			AutoDownloadController.requestLatestEpisodes(sValue1, true);
		}
	}

	/**
	 * Does the same thing as reloadTasks: both re-run the controller's initController.
	 */
	public static void refreshTaskList(VideoDownloadController controller){
    	controller.initController();
	}

	public static void clearTaskCache(VideoDownloadController controller){
    	controller.onStopDownload();
	}

	public static void reloadTasks(VideoDownloadController controller){
    	controller.initController();
	}
	
	public static void flushDownloadQueue(VideoDownloadController controller){
		controller.onQuitPlayer();
	}

	/**
	 * A null or empty list is ignored; otherwise the list goes to the controller's asynchronous
	 * removal, not to an add.
	 */
	public static void addDownloadObjects(VideoDownloadController controller,List<DownloadObject> downloadObjectList){
    	if(downloadObjectList != null && downloadObjectList.size() > 0){
    	    controller.removeDownloadTasksAsync(downloadObjectList);
    	}
	}

	/**
	 * Chooses the clearing mode: a non-empty key list clears red dots for those keys, and a null
	 * or empty list clears by styleValue instead.
	 */
	public static void addDownloadKeys(VideoDownloadController controller,List<String> downloadKeyList, String styleValue) {
		if (downloadKeyList != null && downloadKeyList.size() > 0) {
			controller.clearRedDotList(downloadKeyList);
		} else {
			controller.clearRedDot(styleValue);
		}
	}

	/**
	 * A null or empty list starts nothing, so no callback ever reaches the token in that case.
	 */
	public static void addDownloadTaskAsync(VideoDownloadController controller,List<_SD> videoList,final IBinder token) {
		if (videoList != null && videoList.size() > 0) {
			// The callback's own videoList parameter shadows the method's list, so inside onResult
			// the name refers to the _SSD result list.
			controller.addDownloadTasksAsync(videoList, new VideoDownloadController.ResultCallback() {
				@Override
				public void onResult(List<_SSD> videoList) {

					Logger2.logInfo("VideoMessageProcesser", "MessageProcesser>>addDownloadTaskAsync>>callback");
					// Without a token, or if the binder cannot be turned into a DownloadCallback,
					// the result is only logged and then dropped.
					if (token != null) {
						DownloadCallback cb = DownloadCallback.DownloadCallbackStub.asInterface(token);
						if (cb != null) {
							try {
								// An empty or null result is still sent to the caller; this check
								// only adds a log line.
								if (videoList == null || videoList.size() == 0) {
									Logger2.logInfo("VideoMessageProcesser",
											"buildAddVideoSuccessDownloadMessage>>mVideoList is null or no item！");
								}
								// add-success callback message
								DownloadExBean vr = new DownloadExBean(205);
								vr.mSSDList = videoList;
								cb.notifyUpdate(vr);
							} catch (RemoteException e) {
								// A RemoteException, for example when the remote process has died,
								// is reported rather than rethrown, so the controller's callback
								// does not fail.
								ErrorReporter.logException(e);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Forwards the flag unchanged to setDownloadActive.
	 */
	public static void setDownloadFlag(VideoDownloadController controller,boolean iValue){
		controller.setDownloadActive(iValue);
	}

	/**
	 * A null bean is logged and ignored; otherwise the whole bean is handed to the controller.
	 */
	public static void addDownloadFromParam(VideoDownloadController controller, final ParamBean videoBean) {
		if (videoBean == null) {
			Logger2.logInfo("VideoMessageProcesser", "ACTION_ADD_DOWNLOAD_FROM_PARAM->mVideoBean is null!");
			return;
		}
		controller.addDownloadTaskFromBean(videoBean);
	}

	public static void setDownloadDir(String sValue1){
		ReddotHelper.setCurrentCard(sValue1);
	}

	public static void addDownloadObjectList(VideoDownloadController controller,List<DownloadObject> downloadObjectList){
		controller.addDownloadTasksForPlayer(downloadObjectList);
	}

	/**
	 * Only 1 makes the cube visible; any other value hides it.
	 */
	public static void setSwitchOn(int iValue){
		boolean isOn = iValue == 1;
    	CubeState.setVisible(isOn);
	}

	/**
	 * A null bean is skipped without logging. The bean fields a through n and s are passed in that
	 * order, followed by the literal 0 and null as the last two arguments.
	 */
	public static void addVideoFromParam(VideoDownloadController controller, final ParamBean videoBean){
		if(videoBean !=null){
    	   controller.addDownloadTask(videoBean.a, videoBean.b, videoBean.c, videoBean.d, videoBean.e, videoBean.f,
				   videoBean.g, videoBean.h, videoBean.i, videoBean.j, videoBean.k, videoBean.l, videoBean.m, videoBean.n,
				   videoBean.s, 0, null);
		}
	}

	public static void setLimitValue(VideoDownloadController controller,int iValue){
		controller.setMaxParallelNum(iValue);
	}

	/**
	 * 1 adds and any other value removes. Either way a new AutoEntity is built from the two
	 * strings, so removal relies on the manager matching entities by value.
	 */
	public static void updateAutoEntity(int iValue, String sValue1, String sValue2){
		boolean flag = iValue == 1;
		AutoEntityManager m = AutoEntityManager.getInstance();
		if (flag) {
			m.addAutoEntity(new AutoEntity(sValue1, sValue2));
		} else {
			m.removeAutoEntity(new AutoEntity(sValue1, sValue2));
		}
	}

	/**
	 * Only 1 marks the connection as synced; any other value clears it.
	 */
	public static void setSwitchB(int iValue){
		boolean isSync = iValue == 1;
    	ConnectionFlags.setSynced(isSync);
	}

	/**
	 * Passes a different subset of bean fields than addVideoFromParam, in a different order (a, b,
	 * q, p, c, d, e, r, f, g, n, o).
	 */
	public static void addTransVideoFromParam(VideoDownloadController controller, final ParamBean videoBean) {
		if (videoBean == null) {
			Logger2.logInfo("VideoMessageProcesser", "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM->mTransVideoBean is null!");
			return;
		}
    	controller.addTransferDownloadTask(videoBean.a, videoBean.b, videoBean.q, videoBean.p, videoBean.c,
				videoBean.d, videoBean.e, videoBean.r, videoBean.f, videoBean.g, videoBean.n, videoBean.o);
	}

	/**
	 * Only 1 marks the connection as connected; any other value clears it.
	 */
	public static void setSwitchC(int iValue){
		boolean isConnected = iValue == 1;
    	ConnectionFlags.setConnected(isConnected);
	}

	public static void cancelAllTasks(VideoDownloadController controller){
    	controller.onStopDownload();
	}

	/**
	 * Writes the value only when it is non-empty and differs from the stored one, so an empty
	 * string never overwrites the current setting.
	 */
	public static void updateStoragePath(String sValue){
		if (!TextUtils.isEmpty(sValue)
				&& !AutoDownloadConfig.getInstance().getPlayCore().equals(sValue)) {
			AutoDownloadConfig.getInstance().setPlayCore(sValue);
		}
	}

	public static void resumeAllTasks(VideoDownloadController controller){
    	controller.cancelAsyncTask();
	}

	/**
	 * The log reads the state back from CubeState after setting it, rather than logging the
	 * argument.
	 */
	public static void setCachedMode(int iValue){
		boolean isCached = iValue == 1;
		CubeState.setCached(isCached);
		Logger2.logWithValue("VideoMessageProcesser", "EXAMPLESITE:", CubeState.isCached());
	}

	/**
	 * A single key is resolved through objectsByKeys. An unknown key yields an empty list, which
	 * is still passed to removeDownloadTasks.
	 */
	public static void deleteTask(VideoDownloadController controller,String sValue){
		if (!TextUtils.isEmpty(sValue)) {
			controller.removeDownloadTasks(objectsByKeys(controller, Collections.singletonList(sValue)));
		} else {
			Logger2.logWarning("VideoMessageProcesser", "downloadkey is empty,can not do delete task operation");
		}
	}

	/**
	 * An empty or null path only logs; the stored SD path stays as it was.
	 */
	public static void setSdPath(String sValue){
    	Logger2.logInfo("VideoMessageProcesser", "ACTION_DOWNLOAD_SET_SD_PATH");
		if(!TextUtils.isEmpty(sValue)){
			Logger2.logWithValue("VideoMessageProcesser", "current storage path:", sValue);
		 	AutoDownloadConfig.getInstance().setSdPath(sValue);
		}else{
            Logger2.logInfo("VideoMessageProcesser", "current storage path = null");
		}
	}

	/**
	 * Stores iValue as CubeState's error code.
	 */
	public static void setMaxConcurrent(int iValue){
		CubeState.setErrorCode(iValue);
	}

	public static void pauseDownloads(VideoDownloadController controller){
    	controller.pauseAllTasks();
	}

	 /**
	  * A null list means every task: the controller's copy of its download list is removed. An
	  * empty list is passed through unchanged.
	  */
	 public static void deleteTasks(VideoDownloadController controller,List<DownloadObject> downloadObjectList){
		if(downloadObjectList != null){
	        controller.removeDownloadTasks(downloadObjectList);		        						
		}else{
	        controller.removeDownloadTasks(controller.getDownloadListCopy());
		}
	}
	 
	 /**
	  * A null object is not an error here; it makes the controller stop downloading instead.
	  */
	 public static void removeTaskObject(VideoDownloadController controller,DownloadObject downloadObject){
		if(downloadObject != null){
		    controller.removeDownloadTasks(Collections.singletonList(downloadObject));
		}else {
			controller.onStopDownload();		
		}
	}
	 
	public static void initTaskManager(){
  		ReddotHelper.clearMyMainReddot();
	}

	public static void updateTaskObject(VideoDownloadController controller,DownloadObject downloadObject){
  		BackgroundExecutor.getInstance().updateTask(downloadObject);
	}

	public static void clearCompletedTasks(){
  		ReddotHelper.clearMyTabReddot();
	}
	
	public static void setTaskFlag(VideoDownloadController controller,boolean isFinish, String sValue1){
		controller.setTaskFlag(sValue1, isFinish);
	}

	public static void releaseTaskManager(){
		ReddotHelper.clearVideoReddot();
	}

	public static void commitDownloads(VideoDownloadController controller){
		controller.resumeUnfinishedTasks();
	}

	/**
	 * Removes synchronously; a null or empty key list is only logged.
	 */
	public static void deleteTasksByKeys(VideoDownloadController controller,List<String> downloadKeyList){
		if(downloadKeyList != null && downloadKeyList.size()> 0){
            controller.removeDownloadTasks(objectsByKeys(controller, downloadKeyList));
		}else{
		    Logger2.logInfo("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
		}
	}

	public static void notifyTaskEvent(VideoDownloadController controller,String key, int type, Object value){
		controller.updateTaskByKey(key, type, value);
	}

	/**
	 * Same key resolution as deleteTasksByKeys, but the removal is asynchronous. videoBean itself
	 * must be non-null.
	 */
	public static void deleteTasksFromBean(VideoDownloadController controller,DownloadExBean videoBean){
		List<String> downloadKeyList = videoBean.mDownloadKeyList;
		if(downloadKeyList != null && downloadKeyList.size()> 0){
            controller.removeDownloadTasksAsync(objectsByKeys(controller, downloadKeyList));
		}else{
		    Logger2.logInfo("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
		}
	}

	public static void finishDownloads(VideoDownloadController controller){
		controller.onStopDownload();
	}

	/**
	 * Each _SD's aid is used as its download key, in list order. A null or empty list is ignored
	 * without logging.
	 */
	public static void deleteTasksByObjects(VideoDownloadController controller,List<_SD> videoList){
		if(videoList != null && videoList.size()!= 0){
            List<String>  downloadKeyList = new ArrayList<String>();
            for(_SD video : videoList){
            	downloadKeyList.add(video.aid);
            }
            controller.removeDownloadTasks(objectsByKeys(controller, downloadKeyList));
		}        
	}
	
	/**
	 * Hands the list to pauseTasks, so these objects are paused rather than added.
	 */
	public static void addTasksBatch(VideoDownloadController controller,List<DownloadObject> downloadObjectList){
		controller.pauseTasks(downloadObjectList);
	}

	public static void stopDownloads(VideoDownloadController controller){
    	controller.onStopDownload();
	}

	public static void updateTaskParams(VideoDownloadController controller,Map<String,Object> map){
		controller.updateKvMap(map);
	}

	public static DownloadExBean getVideoObjectByKey(VideoDownloadController controller,String sValue){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoObj = controller.getDownloadObjectById(sValue);
		return vr;
	}

	public static void setTaskFlagByKey(VideoDownloadController controller,String sValue,boolean isFinish){
		controller.setTaskFlag(sValue, isFinish);
	}

	/**
	 * Copies DOWNLOAD_KEY from each album red-dot object, in list order, into a new list. The
	 * album list is iterated directly, without the null check the other red-dot counts use.
	 */
	public static DownloadExBean getDownloadKeyList(){
		DownloadExBean vr = new DownloadExBean();
		List<String> downloadKeyList = new ArrayList<String>();
		for(DownloadObject obj : ReddotHelper.getAlbumReddotList()){
			downloadKeyList.add(obj.DOWNLOAD_KEY);
		}
		vr.mDownloadKeyList = downloadKeyList;
		return vr; 
	}
	
	/**
	 * Marks the key's video as clicked through the controller; no task is removed here.
	 */
	public static void removeTaskByKey(VideoDownloadController controller,String sValue){
		controller.markVideoClicked(sValue);
	}

	public static DownloadExBean getPendingTotal(VideoDownloadController controller){
    	DownloadExBean vr = new DownloadExBean();
    	vr.iValue = controller.getDownloadCount();
    	return vr;
	}

	public static DownloadExBean getVideoListAllS(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoList = controller.getDownloadList();
		return vr;
	}

	/**
	 * Packs three values into one bean: mode in iValue, message in sValue1, and the pending flag
	 * as 1 or 0 in lValue.
	 */
	public static DownloadExBean getStorageInfo(){
    	DownloadExBean vr = new DownloadExBean();
    	vr.iValue = CubeState.getMode();
    	vr.sValue1 = CubeState.getMessage();
    	vr.lValue = CubeState.isPending() ? 1 : 0;
    	return vr;
	}

	public static DownloadExBean getVideoListRangeX(VideoDownloadController controller,int iValue, int bValue){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoList = controller.getDownloadVideosByLimit(iValue, bValue);
		return vr;
	}

	/**
	 * Paging arguments come from the bean: iValue as is, and lValue narrowed to int by the cast,
	 * so an lValue of 20 becomes 20, while values outside the int range would wrap.
	 */
	public static DownloadExBean getVideoListRangeY(VideoDownloadController controller,DownloadExBean videoBean){
		DownloadExBean vr = new DownloadExBean();
		vr.mVideoList = controller.getCompletedByLimit(videoBean.iValue, (int)videoBean.lValue);
		return vr;
	}

	 /**
	  * The completed size is returned in lValue, the bean's long field.
	  */
	 public static DownloadExBean getLongValue(VideoDownloadController controller){
		DownloadExBean vr = new DownloadExBean();
		vr.lValue = controller.getCompletedSize();
		return vr;
	}

	/**
	 * The controller's tasks with these download keys, in the order of the keys; keys it does not
	 * hold are skipped.
	 */
	private static List<DownloadObject> objectsByKeys(VideoDownloadController controller, List<String> keys) {
		// A null key list returns this empty list, so callers always get a non-null result. For
		// example, keys [k1, k2, k3] with k2 unknown give [object for k1, object for k3]. A
		// repeated key adds its object once for each occurrence.
		List<DownloadObject> objects = new ArrayList<>();
		if (keys == null) {
			return objects;
		}
		for (String key : keys) {
			DownloadObject object = controller.getDownloadObjectById(key);
			if (object != null) {
				objects.add(object);
			}
		}
		return objects;
	}
}
