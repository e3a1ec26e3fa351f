/*
 * Full-screen mask layer that downloads the big core library after a playback error and reports
 * the outcome in its message text. When the presenter passes a PlayerError or PlayerErrorV2, the
 * layer stores it, shows the loading widgets and starts the download through DLController with a
 * fresh listener. Progress is written as a percentage; on success the layer either asks the user
 * to exit (SIMPLE style) or reloads the library and asks its presenter to replay, and on failure
 * it shows a kernel-error message. Both outcomes are also sent to ErrorReporter when the stored
 * error matches isDrmError. initView must run before show or a download, since both use the
 * inflated views.
 */
package masklayer.bigcore;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.LayoutIds;

import res.ViewIds;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import resource.ResIdLookup;

import app.logging.Logger2;

import app.error.ErrorReporter;

import error.PlayerErrorV2;

/**
 *  播大核下载页面
 */
public class BigCoreDownloadLayer extends AbsPelraVoLayer<BigCoreDownloadView>
		implements BigCoreDownloadView
{

	private TextView messageView;
	private ImageView iconView;

	private LinearLayout loadingLayout;
	/**
	 * Only one of the two errors is set by a given show call; isDrmError checks playerError first.
	 */
	private PlayerError playerError;
	private PlayerErrorV2 playerErrorV2;

	private BigCoreDownloadPresenter bigCorePresenter;
	private AbsMaskLayerPresenter presenter;

	private DLDownloadManager.PlayCoreDownloadListener downloadListener;

	@Override
	public void setPresenter(AbsMaskLayerPresenter presenter) {
		// bigCorePresenter stays null unless the presenter's getView returns a
		// BigCoreDownloadPresenter; in that case the SIMPLE-style check and the replay on success
		// are skipped.
		this.presenter = presenter;
		if (this.presenter != null && this.presenter.getView() instanceof BigCoreDownloadPresenter) {
			bigCorePresenter = (BigCoreDownloadPresenter) this.presenter.getView();
		}
	}

	public BigCoreDownloadLayer(ViewGroup parentView) {
		super(parentView, null);
	}

	private void createDownloadListener(){
		// A new listener replaces the previous one on each download start.
		downloadListener = new DLDownloadManager.PlayCoreDownloadListener() {
			@Override
			public void onPartDownloaded(LibraryItem libraryItem) {

			}

			@Override
			public void onProgressChange(float v) {
				// The value is multiplied by 100 and truncated, so 0.375 is shown as 37%.
				messageView.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResIdLookup.getResourceId("player_download_bigcore"), (int) (v * 100) + "%"));
			}

			@Override
			public void onSuccess() {
				if (null != bigCorePresenter && bigCorePresenter.getPlayerStyle() == PlayerStyle.SIMPLE) {
					messageView.setText(ResIdLookup.getResourceId("player_bigcore_need_exit"));
				} else {
					// With a null presenter this branch still reloads the library but nothing
					// replays.
					messageView.setText(ResIdLookup.getResourceId("player_bigcore_partiaload"));
					// The reload happens before replay so the new playback starts after it.
					BigCoreModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
					if (null != bigCorePresenter) {
						bigCorePresenter.replay();
					}
				}
				if (isDrmError())
					ErrorReporter.report(0, 1.f, "drm_download_bigcore_success", "drm had exception, and download bigcore successful.");
			}

			@Override
			public void onFail() {
				Logger2.log(("BigCoreDownloadLayer"), "downloadCoreFailure");
				showKernelError();
				if (isDrmError())
					ErrorReporter.report(0, 1.f, "drm_download_bigcore_failure", "drm had exception, and download bigcore failure.");
			}
		};
	}

	private void showKernelError() {
		if(messageView!=null) {
			messageView.setText(PlayerGlobalStatus.playerGlobalContext.getString(ResIdLookup.getResourceId("player_request_kenel_faile")));
		}
	}

	private void resetViewState(){
	}

	private void startDownload() {
		loadingLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
		resetViewState();

		createDownloadListener();
		// Failure can come from the request callback or from the download listener; both show the
		// same kernel-error text.
		DLController.getInstance().downloadLibrary(new IPlayerRequestCallBack() {
			@Override
			public void onSuccess(int i, Object o) {
			}

			@Override
			public void onFail(int i, Object o) {
				showKernelError();
			}
		}, downloadListener, false);
	}

	/**
	 * True when playerError has error code 800 with response code 401, or, with no playerError,
	 * when playerErrorV2 has type 32, 33 or 34 and response code "401". For example, code 800 with
	 * response 403 gives false.
	 */
	private boolean isDrmError()
	{
		if (null != playerError) {
			return "800".equals(String.valueOf(playerError.getErrorCode())) && "401".equals(String.valueOf(playerError.getResponseCode()));
		} else if (null != playerErrorV2) {
			int errorType = playerErrorV2.getErrorType();
			boolean isErrorType = (errorType == 32 ||
					errorType == 33 ||
					errorType == 34);
			return isErrorType && TextUtils.equals("401", playerErrorV2.getResponseCode());
		}
		return false;
	}

	@Override
	public void showPlayerError(PlayerError playerError) {
		// A null error is ignored and no download starts.
		if(playerError == null) {
			return;
		}
		this.playerError = playerError;
		startDownload();
	}

	@Override
	public void showPlayerErrorV2(PlayerErrorV2 playerErrorV2) {
		if(playerErrorV2 == null) {
			return;
		}
		this.playerErrorV2 = playerErrorV2;
		startDownload();
	}

	@Override
	public void hide() {
		// Removes the container only while it is shown, and clears the flag so a later show can
		// add it again.
		if(mParentView != null && mIsShowing) {
			mParentView.removeView(mViewContainer);
			mIsShowing = false;
		}
	}

	@Override
	public void initView() {
		if(mContext == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no root, so its layout params come from the addView call in show.
		mViewContainer = (RelativeLayout) inflater.inflate(LayoutIds.bigCoreDownloadLayer, null);
		
		loadingLayout = (LinearLayout)mViewContainer.findViewById(ViewIds.loadingLayout);
		
		mBackImg = ((ImageView )mViewContainer.findViewById(ViewIds.backImage));

		iconView = (ImageView)mViewContainer.findViewById(ViewIds.iconImage);
		messageView = (TextView)mViewContainer.findViewById(ViewIds.messageText);

		mMoreBtn = (ImageView) mViewContainer.findViewById(ViewIds.moreButton);
		mMoreBtn.setVisibility(isShowMoreButton() ? View.VISIBLE : View.GONE);
		mMoreBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					// Passes event 51 to the presenter, which hides the layer and forwards the
					// event to its interact info.
					presenter.onLayerTypeChanged(51);
				}
			}

		});
		// Consuming every touch stops taps from reaching the player views beneath the mask.
		mViewContainer.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mBackImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				presenter.onLayerTypeChanged(1);
			}
		});
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;
	}
	@Override
	public void release() {
		if(downloadListener!=null)
			DLController.getInstance().setDownloadCallback(downloadListener);
	}
	@Override
	public void show() {
		if(mViewContainer == null) {
			return;
		}
		// Removing any attached copy first keeps addView from adding a container that already has
		// a parent.
		hide();
		super.show();
		if(mParentView != null) {
			mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mIsShowing = true;
		}
	}


	@Override
	public BigCoreDownloadView getIView() {
		return this;
	}
}
