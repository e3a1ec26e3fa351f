/*
 * Declares the view–presenter contract for landscape player components as nested interfaces with
 * no method bodies. A base view and a base presenter share lifecycle calls: setting each other,
 * show, hide, config changes, update, completion and release. Top, bottom and middle pairs extend
 * them, and each pair is generic so that a presenter's view type and a view's presenter type refer
 * to each other. Only the bottom component declares constants. IVPlayerSpeedAdapter holds an
 * ILandscapeBottomPresenter: on a tap it calls hidePanel, changeSpeed and updateSpeedBtn in that
 * order, and it calls getCurrentSpeed while binding.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.graphics.Point;
import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import java.util.List;

import app.playerutil.RequestParam;

import repository.OnlyYouRepository;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.ViewPoint;

import player.control.ControlPanelView;

/**
 * Works only as a namespace: members of an interface are implicitly public and static, so callers
 * refer to each nested interface as ILandscapeComponentContract.X.
 */
public interface ILandscapeComponentContract {

	/**
	 * T is the component's presenter type; setPresenter and getPresenter work with it.
	 */
	interface ILandscapeComponentView<T extends ILandscapeComponentPresenter> {
		/**
		 * 设置presenter
		 *
		 * @param presenter
		 */
		void setPresenter(T presenter);
		/**
		 * 获取presenter
		 *
		 * @return
		 */
		T getPresenter();
		/**
		 * 显示本组件
		 */
		void show();
		/**
		 * 隐藏本组件
		 */
		void hide();
		/**
		 * 组件是否显示
		 *
		 * @return
		 */
		boolean isShowing();
		/**
		 * 设置控制栏点击监听
		 *
		 * @param listener
		 */
		void setPlayerComponentClickListener(IPlayerComponentClickListener listener);
		/**
		 * 初始化组件
		 *
		 * @param showingStatus
		 */
		void initComponent(long showingStatus);
		/**
		 * 更新组件显示状态
		 *
		 * @param showingStatus
		 */
		void modifyConfig(long showingStatus);
		/**
		 * 更新组件内容
		 */
		void update();
		/**
		 * 播放完毕
		 */
		void onCompletion();
		/**
		 * 释放组件资源
		 */
		void release();
	}

	/**
	 * As with the view, T is the component type that setView and getView work with.
	 */
	interface ILandscapeComponentPresenter<T extends ILandscapeComponentView> {
		/**
		 * 设置view
		 *
		 * @param view
		 */
		void setView(T view);
		/**
		 * 获取view
		 */
		T getView();
		/**
		 * presenter 是否活动着
		 *
		 * @return true or false
		 */
		boolean isActive();

		/**
		 * 显示组件
		 */
		void showComponent();
		/**
		 * 隐藏组件
		 */
		void hideComponent();
		/**
		 * 是否显示组件
		 *
		 * @return true or false
		 */
		boolean isShowing();
		/**
		 * 修改组件显示状态
		 */
		void modifyComponentConfig(long showingStatus);
		/**
		 * 设置控制栏点击监听
		 *
		 * @param listener
		 */
		void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

		/**
		 * 设置父presenter
		 */
		void setParentPresenter(ControlPanelView parentPresenter);
		/**
		 * 更新组件
		 */
		void updateComponent();

		/**
		 * 地址资源播放完毕
		 */
		void onCompletion();

		/**
		 * 是否正在播放广告
		 */
		boolean isAdShowing();

		/**
		 * 释放资源
		 */
		void release();
	}

	/**
	 * T is bound to the raw top-component type. An implementation fixes T so that getView() and
	 * setView() work with its concrete top view.
	 */
	interface ILandscapeTopPresenter<T extends ILandscapeTopComponent> extends ILandscapeComponentPresenter<T> {

		void initTopComponent(long showingStatus);

		IState getCurrentState();

		String getTitle();

		void upTitle();

		void doCast();

		void onStopToSeek();

		void onEndPlayVideo();

		void onBackEvent();

		PlayerInfo getPlayerInfo();

		void showRightPanel(int rightPanelShowType, View panelView);

		void showRightPanel(int rightPanelShowType);

		boolean isAudioMode();

		void beginOutAudioAnim();

		void stopPlayBack();

		boolean start(RequestParam rParam);

		/**
		 * There are two overloads, and the second adds an isSwitchBitStream flag. How the
		 * single-argument form relates to it is left to each implementation.
		 */
		void switchAudioStream(AudioTrack Track);
		void switchAudioStream(AudioTrack Track,boolean isSwitchBitStream);
		void updateAudioModeUI(boolean isAudio);

		void setVolume(int leftVolume);

		boolean isSupportAudioMode();

		boolean hasVipAudioBenefit();

		void updateYueYinBottomTip();

		void setAutoAudioPlay(boolean auto);

		void switchVideoAndAudio(boolean toAudio);

		boolean isCarSupportYueYin();
		boolean isCarSupportDolby();

		long getDolbyTrialWatchingEndTime();

		long getDuration();

		boolean isYueYinTrialListenTimeEnded();

		void changeModel(IVideoPlayerModel videoPlayerModel);

		AudioTrackInfo getAudioTrackInfo();

		boolean isPlaying();
	}

	/**
	 * Pairs with ILandscapeTopPresenter and declares updateAudioModeUI and showRightPanel with the
	 * same signatures as the presenter's.
	 */
	interface ILandscapeTopComponent<T extends ILandscapeTopPresenter> extends ILandscapeComponentView<T> {
		/**
		 * 显示标题
		 */
		void showTitle();

		/**
		 * 视频播放完毕
		 */
		void onEndPlayVideo();

		void updateAudioModeUI(boolean isAudioMode);

		void showRightPanel(int rightPanelShowType, View panelView);
	}

	/**
	 * The speed adapter depends only on this type. The speed methods it calls pass and return the
	 * percent scale, in which 100 is normal rate.
	 */
	interface ILandscapeBottomPresenter<T extends ILandscapeBottomComponent> extends ILandscapeComponentPresenter<T> {

		boolean isPlaying();

		void updateProgress(long progress);


		/**
		 * Receives values such as 150 from a speed tap, just before updateSpeedBtn receives the
		 * same value.
		 */
		void changeSpeed(int currentSpeed);

		void changeRate(PlayerRate rate);

		void showDolbyBottomTips(String tip, boolean isVipValid);

		void showWanosBottomTips(String tip, boolean isVipValid);

		void showVividBottomTips(String tip, boolean isVipValid);

		void showYueyinBottomTips(String tip, boolean isVipValid);

		int getBottomHeigh();

		/**
		 * Has the same signature as ILandscapeBottomComponent.updateSpeedBtnEnable, so both layers
		 * take the same two ints.
		 */
		void updateSpeedBtnEnable(int oVs, int fps);

		void showSpeedPanel();

		void hidePanel();

		void updateSpeedBtn(int currentSpeed);

		boolean canShowLongPressTips();

		IState getCurrentState();

		boolean isSupportSpeedPlay();

		void removeControllerHideMsg();

		void showEpisodePanel();
		void updatePlayBtnState(boolean isPlaying);
		/**
		 * Takes a boxed Integer, so null can be passed. The component's switchSoundChannel uses
		 * the same parameter type.
		 */
		void changeSoundChannel(Integer a);
		void showDanmakuSetPanel();
		void showRatePanel();
		void showHdrIntroduceView(int position);

		boolean isCarSpeedShowing();

		boolean isCarSupportDolby();

		boolean isCarSupportYueYin();

		IVideoPlayerModel getVideoPlayerModel();

		void updateAudioModeUI(boolean isAudioMode);

		void hideTopComponent();

		void showOrHideSeekBarProgressIndicator(boolean b);

		void onProgressChangedFromSeekBar(SeekBar seekBar, int startProgress, boolean fromUser);

		void onChangeProgressFromUser(int progress);

		void destroyVideoPlayer();

		void performPlayPreviousClick();

		void switchDolbyFail();

		void updateAlbumAndNextBtn();

		void updateComponentText(long time);

		void onStartToSeek(int progress);

		void onStopToSeek(int progress);

		void onEndPlayVideo();

		void showRightPanel(int rightPanelShowType);

		void updateOnlyYouLayout();

		boolean isOnlyYouEnabled();

		void updateOnlyYouProgress();

		boolean isSupportOnlyYou();

		boolean isSupportAtmos(AudioTrackInfo audioTrackInfo);

		OnlyYouRepository getOnlyYouRepository();

		void updateAtmosLamp(List<ViewPoint> wonderfulPoints);

		void setAdapterRate(boolean shouldAdapterPlayRate, int model_of_the_staff_prefer_rate,
							int personal_prefer_rate);

		void enableSeek(boolean enable);

		void changeModel(IVideoPlayerModel playerModel);

		boolean start(RequestParam rParam);

		void switchAudioStream(AudioTrack track);

		void switchAudioStream(AudioTrack track, boolean needSwitch);

		void playOrPause(boolean needHideBufferImage, RequestParam pingback_request);

		void playOrPause(boolean needHideBufferImage);

		void saveLoginPlayerRate(PlayerRate playerRate);

		void saveVipPlayerRate(PlayerRate playerRate);

		AudioTrack getOneAudioTrack(boolean isVipValid);

		void setPauseRequestParam(RequestParam pingback_request);

		void selectEpisode(IVPlayerContract.IVPlayerMedia album, PlayerPB2NextData nextVideo);

		void changeLanguage(int type);

		void onStartMovie();
		long getBufferLength();
		long getCurrentPosition();
		long getDuration();
		boolean isDolbyTrialListenTimeEnded();
		long getTrialListenTime(int type);

		PlayerInfo getPlayerInfo();

		SubtitleInfo getSubtitleInfo();

		BitRateInfo getCurrentBitStreamInfo();

		boolean isAudioMode();

		BitRateInfo getCurrentCodeRates();

		void notifyLongPressEvent(boolean b);

		void updateDolbyBottomTip();

		void updateYueyinChangeProgress(int i);

		void updateDolbyChangeProgress(int value);

		boolean isSupportDolby();

		boolean isBottomRightShow();

		void onBottomRightShow(boolean show);

		/**
		 * Compared with == against each speed entry's value during binding. It must use the same
		 * percent scale, or no row is highlighted.
		 */
		int getCurrentSpeed();

		boolean isYueyinTrialListenTimeEnd();

		AudioTrackInfo getAudioTrackInfo();

		IDanmaku getDanmaku();

		boolean isSupportAdapterRate();
	}

	/**
	 * Fields declared here are implicitly public static final. All ten constants have distinct
	 * values: the TYPE ones are 0, 1, 2, 300 and 600, and the REPEAT_OPEN ones are 3 to 7.
	 */
	interface ILandscapeBottomComponent<T extends ILandscapeBottomPresenter> extends ILandscapeComponentView<T> {

		void updateProgress(long progress);

		void setSeekBarMode(int mode);
		int TYPE_NORMAL = 0;
		int TYPE_DOLBY = 1;
		int TYPE_YUEYIN = 2;

		int TYPE_WANOS = 300;
		int REPEAT_OPEN_NORMAL_SOUND = 3;
		int REPEAT_OPEN_DOLBY_SOUND = 4;
		int REPEAT_OPEN_YUEYIN_SOUND = 5;
		int REPEAT_OPEN_WANOS_SOUND = 6;

		int TYPE_AUDIO_VIVID = 600;
		int REPEAT_OPEN_AUDIO_VIVID = 7;
		void switchSoundChannel(Integer a);


		void updateComponentText(long time);

		void onEndPlayVideo();

		void updateAudioModeUI(boolean isAudioMode);

		void switchDolbyFail();


		void showOrHideProgressIndicator(boolean b);

		/**
		 * Unlike the presenter's onStopToSeek, which returns void, the component's version returns
		 * a boolean.
		 */
		boolean onStopToSeek(int progress);
		boolean isVipValid();

		void updatePlayBtnState(boolean isPlaying);


		void showRatePanel();

		boolean isBottomRightShow();

		void enableSeek(boolean enable);

		void updateSpeedBtnEnable(int oVs, int fps);

		void checkNextAndEpisodeUI();
		void performPlayPreviousClick();

		void updateOnlyYouLayout();

		void updateOnlyYouProgress(List<ViewPoint> wonderfulPoints);

		void onStartMovie();

		void notifyLongPressEvent(boolean down);
		void updateDolbyChangeProgress(int progress);

    void showEpisodePanel();

    void showHotCurve(List<Point> points);

    void updateCurrentSpeedBtn(int speed);

		void showSpeedPanel();

		void showDanmakuSetPanel();

		void showWonderfulPoints(List<Integer> wonderfulPoints);

		int getBottomHeigh();

		boolean canShowLongPressTips();
	}

		/**
		 * Indented differently, but still a member of ILandscapeComponentContract. T is bound to
		 * the raw middle-component type.
		 */
		interface ILandscapeMiddlePresenter<T extends ILandscapeMiddleComponent> extends ILandscapeComponentPresenter<T> {

			void doPip();

			void requestQiguanIndex();

			void initMiddleComponent(long showingStatus);

			PlayerInfo getPlayerInfo();

			void showRightPanel();

			/**
			 * Takes a boolean, as the top and bottom presenters' updateAudioModeUI does, so all
			 * three presenters declare that call.
			 */
			void updateAudioModeUI(boolean b);

			boolean isAudioMode();

			boolean isPlaying();

			void showSuggest();
		}

	/**
	 * Pairs with ILandscapeMiddlePresenter. Both sides declare isAudioMode, so either one can be
	 * asked for the audio state.
	 */
	interface ILandscapeMiddleComponent<T extends ILandscapeMiddlePresenter> extends ILandscapeComponentView<T> {
			void showQiguanError(String qiguanError);

			void showQiguan();

            void switchVideoAndAudio(boolean toAudio);

			boolean isAudioMode();
		}

}
