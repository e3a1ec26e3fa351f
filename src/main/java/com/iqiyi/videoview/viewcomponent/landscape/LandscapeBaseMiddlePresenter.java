/*
 * Presenter for the landscape middle layer. It owns a LandscapeBaseMiddleComponent, or a supplied
 * non-default component, and forwards lifecycle, config and audio-mode calls to it. It also runs
 * the qiguan recognition request, which posts the current video id, device id and playback
 * position. A successful answer has its people and background-music matches turned into ResultInfo
 * entries, stored in QiGuanAIUtil.INSTANCE, and then the component is told to show either the
 * results or an error. mIsActive gates most forwarding and is cleared by release, which also drops
 * the component and cancels the pending request.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import home.cache.ListUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.panelservice.qiguan.data.QiGuanResultResponse;
import com.iqiyi.videoview.panelservice.qiguan.data.ResultInfo;
import com.iqiyi.videoview.panelservice.qiguan.request.QiGuanAIUtil;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.ResultCallback;

import app.api.DataResponse;

import app.startup.DeviceInfo;

import player.control.ControlPanelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.playback.state.DanmakuVisibilityUpdater;

public class LandscapeBaseMiddlePresenter implements ILandscapeComponentContract.ILandscapeMiddlePresenter<ILandscapeComponentContract.ILandscapeMiddleComponent> {
    /**
     * Held weakly so that this presenter does not keep the activity alive.
     */
    private WeakReference<Activity> mActivityRef;
    private ILandscapeComponentContract.ILandscapeMiddleComponent mMiddleComponent;
    /**
     * Set by setParentPresenter; while it is null, isAdShowing returns false and
     * hideParentComponent skips the panel calls.
     */
    private ControlPanelView mLandscapeComponentParent;
    private IVideoPlayerContract.Presenter mPresenter;
    private long mMiddleConfig;
    /**
     * volatile so that a release on one thread is seen by reads on others.
     */
    private volatile boolean mIsActive = true;
    /**
     * Handle of the request last started; release cancels it if it is still pending.
     */
    private NetworkClient.Cancelable mNetHandler;
    public LandscapeBaseMiddlePresenter(Activity activity, RelativeLayout parent, IVideoPlayerContract.Presenter presenter) {
        mActivityRef = new WeakReference<>(activity);
        mPresenter = presenter;

        // The component receives this presenter before setView, so the two are linked both ways
        // once construction ends.
        ILandscapeComponentContract.ILandscapeMiddleComponent<ILandscapeComponentContract.ILandscapeMiddlePresenter> middleComponent = new LandscapeBaseMiddleComponent(activity, parent);
        middleComponent.setPresenter(this);
        this.setView(middleComponent);
    }

    @Override
    public ILandscapeComponentContract.ILandscapeMiddleComponent getView() {
        return mMiddleComponent;
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeMiddleComponent view) {
        mMiddleComponent = view;
    }

    public LandscapeBaseMiddlePresenter(Activity activity, RelativeLayout parent, IVideoPlayerContract.Presenter presenter, ILandscapeComponentContract.ILandscapeComponentView component)
    {
        mActivityRef = new WeakReference<>(activity);
        this.mPresenter = presenter;

        ILandscapeComponentContract.ILandscapeMiddleComponent middleComponent;

        // A supplied component is used only when it is non-null and not reported as default by
        // BaseComponentHelper; it must implement the middle-component interface, or the cast
        // throws ClassCastException.
        if (component != null && !BaseComponentHelper.isDefault(component)) {
            middleComponent = (ILandscapeComponentContract.ILandscapeMiddleComponent)component;
        } else {
            middleComponent = new LandscapeBaseMiddleComponent(activity, parent);
        }
        middleComponent.setPresenter(this);
        this.setView(middleComponent);
    }

    @Override
    public void doPip() {
        if(mPresenter != null) {
            mPresenter.enterPip();
        }
    }


    @Override
    public PlayerInfo getPlayerInfo() {
        // Returns null after release; while active, it reads through mPresenter, which must then
        // be non-null.
        return mIsActive ? mPresenter.getVideoPlayerModel().getCurrentPlayerInfo() : null;
    }

    @Override
    public void hideComponent() {
        // The forwarding methods check mIsActive because release nulls mMiddleComponent; without
        // the check they would throw after release.
        if (mIsActive) {
            mMiddleComponent.hide();
        }
    }

    /**
     * Called from the component's click handler: hides the top component, resets the panels and
     * refreshes danmaku visibility from the player model, skipping each part whose owner is null.
     */
    public void hideParentComponent() {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.hideTopComponent();
            mLandscapeComponentParent.resetPanels();
        }
        if (mPresenter != null) {
            DanmakuVisibilityUpdater.updateDanmakuVisibility(mPresenter.getVideoPlayerModel());
        }

    }

    @Override
    public void initMiddleComponent(long config) {
        if(mIsActive) {
            mMiddleConfig = config;
            mMiddleComponent.initComponent(config);
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        if(mLandscapeComponentParent != null) {
            return mLandscapeComponentParent.isAdShowing();
        }
        return false;
    }

    @Override
    public boolean isAudioMode() {
        if(mPresenter != null) {
            //播放器内部判断
            if(mPresenter.getCurrentAudioMode() == 1){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if(mPresenter != null) {
            return mPresenter.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return mIsActive ? mMiddleComponent.isShowing() : false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if(mIsActive) {
            mMiddleComponent.modifyConfig(config);
        }
    }

    @Override
    public void onCompletion() {
        // Guarded by a null check rather than mIsActive, so it is also a no-op after release.
        if (mMiddleComponent != null) {
            mMiddleComponent.onCompletion();
        }
    }

    @Override
    public void release() {
        // Cleared first so that gated calls become no-ops; a network callback arriving later finds
        // mMiddleComponent null and drops its result.
        mIsActive = false;
        mActivityRef = null;
        if (mMiddleComponent != null) {
            mMiddleComponent.release();
            mMiddleComponent = null;
        }
        if (mNetHandler!=null && !mNetHandler.isCanceled()){
            mNetHandler.cancel();
        }
        mNetHandler=null;

    }

    @Override
    public void requestQiguanIndex() {
        // mPresenter is dereferenced before any check, so it must be non-null; missing player
        // info, video info or model returns without sending a request.
        IVideoPlayerModel videoPlayerModel = mPresenter.getVideoPlayerModel();
        if (getPlayerInfo()==null || getPlayerInfo().getVideoInfo()==null ||videoPlayerModel==null){
            return;
        }
        String id = getPlayerInfo().getVideoInfo().getId();
        Map<String ,Object> params = new HashMap<>();
        params.put("qipuId",id);
        // The same device id is sent under both deviceId and qyid.
        params.put("deviceId", DeviceInfo.getQiyiId());
        params.put("qyid",DeviceInfo.getQiyiId());
        // The position is read when the request runs, 800 ms after the click, not at the moment of
        // the click.
        params.put("progressMilli",videoPlayerModel.getCurrentPosition());
        Log.i("LandscapeBaseMiddlePresenter","requestQiguanIndex toString "+params);
        // Old results are cleared before sending, so a failed or empty answer leaves no stale
        // list.
        QiGuanAIUtil.INSTANCE.setResultInfos(null);
        mNetHandler = NetworkClient.getInstance().enqueuePost("https://service.example/api/qiguanIndex", params,  new ResultCallback<DataResponse<QiGuanResultResponse>>() {
            @Override
            public void onResult(ApiResponse<DataResponse<QiGuanResultResponse>> data) {
                if (data==null){
                    return;
                }
                // If release ran before the answer arrived, the component is null and the result
                // is dropped.
                if (mMiddleComponent!=null){
                    Log.i("LandscapeBaseMiddlePresenter","onResult"+data.getCode()+data.getRawBody());
                    ArrayList<ResultInfo> resultInfos = new ArrayList<>();
                    // A failure at any nested check (unsuccessful call, no result, response not
                    // ok, no data, both lists empty) leaves resultInfos empty and ends in the
                    // error path below.
                    if (data.isSuccess() && data.getResult() != null){
                        DataResponse<QiGuanResultResponse> response = data.getResult();
                        if (response.isResultOk() && response.getData()!=null) {
                            if (!ListUtils.isEmpty(response.getData().getPeopleList())||!ListUtils.isEmpty(response.getData().getBgmList())) {
                                // Only groups whose recognizeCode is 0 and whose result list is
                                // non-empty contribute. Each person becomes a kind-0 entry named
                                // by name, or by the English name when name is empty. Example: one
                                // people group with code 0 and two results, plus one bgm group
                                // with code 0 and one result, yields three entries: two of kind 0,
                                // then one of kind 1.
                                for (int i=0;!ListUtils.isEmpty(response.getData().getPeopleList()) && i<response.getData().getPeopleList().size();i++){
                                    QiGuanResultResponse.PeopleListDTO peopleListDTO = response.getData().getPeopleList().get(i);
                                    if (peopleListDTO.getRecognizeCode()==0 && !ListUtils.isEmpty(peopleListDTO.getResult())){
                                        for (QiGuanResultResponse.PeopleListDTO.ResultDTO dto : peopleListDTO.getResult()) {
                                            ResultInfo resultInfo = new ResultInfo(0);
                                            resultInfo.id= String.valueOf(dto.getId());
                                            resultInfo.name= TextUtils.isEmpty(dto.getName())?dto.getEnglishName():dto.getName();
                                            resultInfo.img=dto.getAvatar();
                                            resultInfo.imgVideo=dto.getAvatarInVideo();
                                            resultInfo.desc=dto.getDesc();
                                            resultInfo.occupation=dto.getOccupation();
                                            resultInfo.character=dto.getCharacter();
                                            resultInfos.add(resultInfo);
                                        }
                                    }
                                }
                                // Background-music matches become kind-1 entries keyed by music id
                                // and are appended after all people entries.
                                for (int i=0;!ListUtils.isEmpty(response.getData().getBgmList()) && i<response.getData().getBgmList().size();i++){
                                    QiGuanResultResponse.BgmListDTO bgmListDTO = response.getData().getBgmList().get(i);
                                    if (bgmListDTO.getRecognizeCode()==0 && !ListUtils.isEmpty(bgmListDTO.getResult())){
                                        for (QiGuanResultResponse.BgmListDTO.ResultDTO dto : bgmListDTO.getResult()) {
                                            ResultInfo resultInfo = new ResultInfo(1);
                                            resultInfo.id= String.valueOf(dto.getMusicId());
                                            resultInfo.name=dto.getName();
                                            resultInfo.img=dto.getAlbumPic();
                                            resultInfo.playerName=dto.getPlayerName();
                                            resultInfo.albumName=dto.getAlbumName();
                                            resultInfos.add(resultInfo);
                                        }
                                    }
                                }
                            }else {
                                Log.i("LandscapeBaseMiddlePresenter","list ==null ");
                            }
                        }else {
                            Log.i("LandscapeBaseMiddlePresenter","response=null");
                        }
                    }else {
                        Log.i("LandscapeBaseMiddlePresenter","onResult data =null");
                    }
                    // The component is shown again before either outcome, which also resets the
                    // result view and restores the button for matching cids.
                    mMiddleComponent.show();
                    // An empty list, for whatever reason, shows the fixed error message instead of
                    // results.
                    if (resultInfos.isEmpty()){
                        mMiddleComponent.showQiguanError("我也不知道TA是谁，好难过");
                        return;
                    }
                    // The list is stored in the shared QiGuanAIUtil singleton before showQiguan
                    // asks for the right panel, so it is already in place when the panel is
                    // requested.
                    QiGuanAIUtil.INSTANCE.setResultInfos(resultInfos);
                    mMiddleComponent.showQiguan();
                }
            }
        });
    }


    @Override
    public void setParentPresenter(ControlPanelView controlPanelView) {
        mLandscapeComponentParent = controlPanelView;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (mMiddleComponent != null) {
            mMiddleComponent.setPlayerComponentClickListener(listener);
        }
    }

    /**
     * Shows the component, then triggers its button through performClick; does nothing when the
     * component is of another class, such as a supplied custom one.
     */
    public void showAndClickQiGuanComponent() {
        if (mMiddleComponent instanceof LandscapeBaseMiddleComponent) {
            mMiddleComponent.show();
            LandscapeBaseMiddleComponent qiGuanComponent = (LandscapeBaseMiddleComponent) mMiddleComponent;
            qiGuanComponent.onClickQiGuan();
        }
    }

    @Override
    public void showComponent() {
        if(mIsActive) {
            mMiddleComponent.show();
        }
    }

    @Override
    public void showRightPanel() {
        if(mPresenter != null) {
            // Forwards a fixed panel code to the player presenter.
            mPresenter.requestShowRightPanel(19);
        }
    }

    @Override
    public void showSuggest() {

    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if(mMiddleComponent != null) {
            // Null-checked rather than gated by mIsActive, so audio-mode changes after release are
            // ignored.
            mMiddleComponent.switchVideoAndAudio(isAudioMode);
        }
    }

    @Override
    public void updateComponent() {
        // Refreshes only while active and visible; a hidden layer picks up its state on the next
        // show.
        if(!mIsActive)
            return;
        if(mMiddleComponent.isShowing()) {
            mMiddleComponent.update();
        }
    }

}
