/*
 * Full-screen mask layer over the player that shows an album image, a title and an action text,
 * and swallows touches so nothing beneath reacts. A ZenviNexPresenter wires itself in through
 * setPresenter and then drives the layer through initView, bindPlayerInfo, show and hide. The
 * layer reports clicks back by calling onLayerTypeChanged on that presenter. initView must run
 * before show or bindPlayerInfo, because it builds mViewContainer and the child views they use.
 * The action text sends a pingback and opens jumpUrl through an ACTION_VIEW intent when those
 * values are present.
 */
package zenvinex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.config.AdPageConstants;
import error.AppDownloadTipLayerData;
import res.LayoutIds;
import res.ViewIds;
import app.core.compat.ActivityStartHook;

import java.util.HashMap;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

public class ZenviNexLayer extends AbsPelraVoLayer<ZenviNexView> implements ZenviNexView {

    protected ZenviNexPresenterView tipPresenter;

    protected AbsMaskLayerPresenter maskLayerPresenter;

    private PlayerDraweViewNew albumImage;
    private TextView titleView;
    private TextView actionView;

    private String pingbackBlock; //埋点参数
    private String pingbackSeat;

    /**
     * Target opened by the action click; when it is empty or null, the click only sends the
     * pingback, if any.
     */
    private String jumpUrl;


    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        maskLayerPresenter = presenter;
        // tipPresenter is assigned only when the presenter's view implements
        // ZenviNexPresenterView; otherwise it keeps its previous value.
        if (maskLayerPresenter != null && maskLayerPresenter.getView() instanceof ZenviNexPresenterView) {
            tipPresenter = (ZenviNexPresenterView) (maskLayerPresenter.getView());
        }
    }


    public ZenviNexLayer(ViewGroup parentView) {
        super(parentView, null);
    }


    private void sendPingback(int t, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", String.valueOf(t));
        // rpage follows the current orientation, so the same click reports a different page in
        // landscape and portrait.
        params.put("rpage", mVideoViewStatus.isScreenLandscape() ? AdPageConstants.LANDSCAPE_RPAGE : AdPageConstants.PORTRAIT_RPAGE);
        params.put("block", block);
        // An empty rseat is left out of the map entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(rseat)) {
            params.put("rseat", rseat);
        }
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);

    }

    /**
     * 绑定PlayerInfo对象
     * <p>
     * 播放信息会更新，便于根据最新的信息进行展示
     */
    @Override
    public void bindPlayerInfo(PlayerInfo playerInfo) {
        // Only visibility is decided here: the album image shows when the album info carries a
        // non-empty V2 image, and hides for a missing PlayerInfo, missing album info or empty
        // image.
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            PlayerAlbumInfo playerAlbumInfo = playerInfo.getAlbumInfo();
            String image = playerAlbumInfo == null ? "" : playerAlbumInfo.getV2Img();
            if (!TextUtils.isEmpty(image)) {
                albumImage.setVisibility(View.VISIBLE);
            } else {
                albumImage.setVisibility(View.GONE);
            }
        }else{
            albumImage.setVisibility(View.GONE);
        }
    }

    /**
     * 当前未使用提示数据
     */
    @Override
    public void bindTipData(AppDownloadTipLayerData data) {
    }

    /**
     * 隐藏层级
     */
    @Override
    public void hide() {
        // The mIsShowing guard means a second hide, or a hide before any show, does not touch the
        // parent.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.app_download_tip_layer, null);
        albumImage = mViewContainer.findViewById(ViewIds.album_image);
        mBackImg = mViewContainer.findViewById(ViewIds.back_img);
        titleView = mViewContainer.findViewById(ViewIds.title_text);
        actionView = mViewContainer.findViewById(ViewIds.action_text);
        mMoreBtn = mViewContainer.findViewById(ViewIds.more_btn);
        mMoreBtn.setVisibility(isShowMoreButton() ? View.VISIBLE : View.GONE);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maskLayerPresenter != null) {
                    // Passes 51 to the presenter's onLayerTypeChanged; ZenviNexPresenter forwards
                    // it to its InteractInfo callback.
                    maskLayerPresenter.onLayerTypeChanged(51);
                }
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback goes out before the jump, so it is sent even when jumpUrl is empty.
                if (!TextUtils.isEmpty(pingbackBlock)) {
                    sendPingback(20, pingbackBlock, pingbackSeat);
                }
                if(!TextUtils.isEmpty(jumpUrl)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(jumpUrl));
                    IntentLauncher.launch(mContext,intent);
                }
            }

            public static class IntentLauncher {

                public static void launch(Context mContext, Intent intent){
                    // The hook may replace or veto the intent; a null result cancels the launch.
                    Intent newIntent  = ActivityStartHook.hookIntent(intent,null,null,mContext);
                    if(newIntent == null){
                        return;
                    }
                    mContext.startActivity(newIntent);
                }
            }
        });

        // 消费点击事件停止传递到下一层
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 to the presenter; setPresenter must have supplied a presenter before
                // this image can be clicked.
                maskLayerPresenter.onLayerTypeChanged(1);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 显示层级
     */
    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaching first clears any earlier attachment, so the getParent check below passes and
        // addView never receives a view that already has a parent.
        hide();
        super.show();
        if (mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }


    @Override
    public ZenviNexView getIView() {
        return this;
    }
}
