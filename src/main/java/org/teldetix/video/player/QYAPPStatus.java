/*
 * Process-wide state for the player. It tracks registered player codes, a current hash code for
 * the active player or UI, and deprecated traffic-layer flags. Every deprecated public method
 * first calls throwExceptionInDebug, which throws when PlayerLog.isLogSuppressed returns true, so
 * their logic runs only otherwise. Only getInstance is synchronized, and the list and flags have
 * no locking.
 */
package org.teldetix.video.player;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;

/**
 * 这是和网络状态有关的一些统计
 */
public class QYAPPStatus {
	
	/**
	 * 默认视频类型（登陆播放和片花）
	 * @deprecated Legacy video type flag.
	 */
	@Deprecated
	public final static int DEFAULT_VIDEO_TYPE = 1;
	/**
	 * 短视频（社区视频）的播放类型
	 * @deprecated Legacy video type flag.
	 */
	@Deprecated
	public final static int SHORT_VIDEO_TYPE = 2;
	/** 不会提示流量且不会弹浮层
	 * @deprecated Legacy video type flag.
	 */
	@Deprecated
	public final static int NOT_SHOW_TIPS_AND_LAYER_TYPE = 4;
	/** 点播视频的播放类型
	 * @deprecated Legacy video type flag.
	 */
	@Deprecated
	public final static int LONG_VIDEO_TYPE = 3;
	/** 每次启动只提示一次
	 * @deprecated Legacy video type flag.
	 */
	@Deprecated
	public final static int SHOW_ONCE_ON_APP_START_LIFE = 5;
	
	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static QYAPPStatus _instance;
	private boolean hasShowLayerInDefalutVideo = false;
	private boolean hasShowLayerInLongVideo = false;

	/**
	 * The value "0" disables the traffic layer. The starting empty string leaves it enabled.
	 */
	private String mTrafficLayerShowType = "";
	/** 是否需要提示关闭非wifi提示的toast */
	private boolean needShowHideNetLayerToast = false;
	private boolean hasShowNetworkLayerOnAppStart = false;
	
	/**
	 * Codes registered by addData. Duplicates are allowed, and each copy counts toward
	 * getPlayerNum and must be removed separately.
	 */
	private final List<Integer> codeList = new ArrayList<>();
	private int mCurrentHashCode = 0;
	/**
	 * A UI code overrides mCurrentHashCode in getHashCode only while it is positive.
	 */
	private int mCurrentUIHashCode = 0;

	private QYAPPStatus() {
	}

	public synchronized static QYAPPStatus getInstance() {
		if (_instance == null) {
			_instance = new QYAPPStatus();
		}

		return _instance;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	private boolean isTrafficLayerDisabled() {
		throwExceptionInDebug("isTrafficLayerDisabled");
		return "0".equals(mTrafficLayerShowType);
	}

	private void throwExceptionInDebug(String methodName) {
		// When this is true, every deprecated method fails before reading or writing any state.
		if (PlayerLog.isLogSuppressed()) {
			throw new RuntimeException("you are using deprecated method:" + methodName);
		}
	}

	public void addData(int code) {
		// Appending makes the code both registered and current. removeData never resets the
		// current code, so it can point to a code that has already been removed.
		codeList.add(code);
		mCurrentHashCode = code;
	}

	public int getHashCode() {
		// For example, with a UI code of 0 and a current code of 42 this returns 42, and with a UI
		// code of 7 it returns 7.
		return mCurrentUIHashCode > 0 ? mCurrentUIHashCode : mCurrentHashCode;
	}

	public int getPlayerNum() {
		// The count includes duplicate codes, because addData never checks for them.
		return !StringUtils2.isEmpty(codeList) ? codeList.size() : 0;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean hasShowLayerInDefalutVideo() {
		throwExceptionInDebug("hasShowLayerInDefalutVideo");
		return hasShowLayerInDefalutVideo;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean hasShowLayerInLongVideo() {
		throwExceptionInDebug("hasShowLayerInLongVideo");
		return hasShowLayerInLongVideo;
	}

	/**
	 * hasShowLayerInLongVideo
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean hasShowMobileTrafficTip() {
		throwExceptionInDebug("hasShowMobileTrafficTip");
		// Reads the same long-video flag as hasShowLayerInLongVideo.
		return hasShowLayerInLongVideo;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean isHasShowNetworkLayerOnAppStart() {
		throwExceptionInDebug("isHasShowNetworkLayerOnAppStart");
		return hasShowNetworkLayerOnAppStart;
	}

	public boolean isNeedShowHideNetLayerToast() {
		return needShowHideNetLayerToast;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean isNeedShowNetLayer(int type) {
		throwExceptionInDebug("isNeedShowNetLayer");

		// isTrafficLayerDisabled and hasShowLayerInLongVideo also run the debug check, so the same
		// condition throws at each call.
		if(isTrafficLayerDisabled()){
			return false;
		}

		// Both the default and long types read the long-video flag, and a user's choice to close
		// the layer always gives false. Type 5 shows the layer until the app-start flag is set.
		// Types 2, 4 and any other value give false.
		if (type == DEFAULT_VIDEO_TYPE || type == LONG_VIDEO_TYPE) { // default play
			return CommonParameterHelper.isUserCloseNetLayer() ? false : !hasShowLayerInLongVideo();
		} else if (type == SHOW_ONCE_ON_APP_START_LIFE) {
			return ! hasShowNetworkLayerOnAppStart;
		} else {
			return false;
		}
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public boolean isNeedShowNetLayerOnLongVideo(){
		throwExceptionInDebug("isNeedShowNetLayerOnLongVideo");
		if(isTrafficLayerDisabled())
			return false;
		return CommonParameterHelper.isUserCloseNetLayer() ? false : !hasShowLayerInLongVideo();
	}

	public boolean isValid(int code) {
		// True when the code is not registered. An empty list makes every code valid.
		return !StringUtils2.isEmpty(codeList) ? !codeList.contains(code) : true;
	}

	/**
	 * Removes only the first occurrence of the code, and does nothing for an unknown code.
	 */
	public void removeData(int code) {
		if (!codeList.isEmpty()) {
			int index = codeList.indexOf(code);
			if (index > -1) {
				codeList.remove(index);
			}
		}
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public void setHasShowNetworkLayerOnAppStart(boolean hasShowNetworkLayerOnAppStart) {
		throwExceptionInDebug("setHasShowNetworkLayerOnAppStart");
		this.hasShowNetworkLayerOnAppStart = hasShowNetworkLayerOnAppStart;
	}

	public void setHashCode(int hashCode) {
		mCurrentHashCode = hashCode;
	}

	public void setNeedShowHideNetLayerToast(boolean needShowHideNetLayerToast) {
		this.needShowHideNetLayerToast = needShowHideNetLayerToast;
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public void setShowMobileTrafficTip(int type, boolean isHasShow) {
		throwExceptionInDebug("setShowMobileTrafficTip");
		// The default type writes its own flag, and every other type, including short videos,
		// writes the long-video flag.
		if (type == DEFAULT_VIDEO_TYPE) {
			hasShowLayerInDefalutVideo = isHasShow;
		} else {
			hasShowLayerInLongVideo = isHasShow;
		}
	}

	/**
	 * @deprecated Legacy traffic layer method.
	 */
	@Deprecated
	public void setTrafficLayerShowType(String trafficLayerShowType) {
		throwExceptionInDebug("setTrafficLayerShowType");
		this.mTrafficLayerShowType = trafficLayerShowType;
	}

	public void setUIActivity(int hashCode){
		// Passing 0 or a negative value makes getHashCode fall back to the code set by addData or
		// setHashCode.
		mCurrentUIHashCode = hashCode;
	}
}
