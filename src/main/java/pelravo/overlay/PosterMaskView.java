/*
 * Poster variant of the replay mask. It inflates its own layout with back and replay controls.
 * Each show loads a cover image whose URL comes from the PlayerInfo of the provider cached in
 * setPresenter, using the video's image first and the album's image as the fallback.
 */
package pelravo.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;

import res.LayoutIds;
import res.ViewIds;

public class PosterMaskView extends BaseMaskView {

    private PlayerDraweViewNew posterImage;

    public PosterMaskView(ViewGroup parentView, VideoViewStatus2 mVideoViewStatus) {
        super(parentView, mVideoViewStatus);
    }

    /**
     * Separate from the parent's private method of the same name, so it picks the layout only for
     * this class's initView.
     */
    private int getLayoutId() {
        int mode = 0;
        if (mVideoViewStatus != null) {
            mode = mVideoViewStatus.getFontSizeType();
        }
        if (mode == 3) {
            return LayoutIds.posterMaskLarge;
        }
        return LayoutIds.posterMask;
    }

    /**
     * Replaces the parent's setup entirely, so the parent's low-device background choice does not
     * apply here.
     */
    @Override
    public void initView() {
        Context context = mContext;
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        mViewContainer = (RelativeLayout) inflater.inflate(getLayoutId(), null);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.replayBack);

        View iconBack = mViewContainer.findViewById(ViewIds.posterReplay);
        // Consume all touches so they don't reach the player underneath
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(1);
            }
        });
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(31);
            }
        });
        posterImage = (PlayerDraweViewNew) mViewContainer.findViewById(ViewIds.posterImage);
    }

    @Override
    public void show() {
        super.show();
        String posterUrl = getPosterUrl();
        // An empty or null URL leaves whatever image the poster view already holds.
        if(!TextUtils.isEmpty(posterUrl)){
            posterImage.setImageURI(posterUrl);
        }
    }

    /**
     * Returns null when there is no provider or no PlayerInfo. Example: a video image that is an
     * empty string falls through to the album image; if the album info is null, that empty string
     * is returned.
     */
    protected String getPosterUrl() {
        String url = null;
        PlayerInfoProvider provider = playerInfoProvider;
        if (provider == null) {
            return null;
        }
        PlayerInfo playerInfo = provider.getPlayerInfo();
        if (playerInfo == null) {
            return null;
        }
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        if (videoInfo != null) {
            url = videoInfo.getFrtImg();
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if (albumInfo != null) {
            url = albumInfo.getV2Img();
        }
        return url;
    }
}
