package payhelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;

import playback.PlaybackSession;

/**
 * Fills the buy page's title block from the album being played (PlaybackSession): its poster and
 * title, with the VIP icon shown beside them. Views left null are skipped; without an album
 * nothing is changed.
 */
public final class PriceRefresher {

    private PriceRefresher() {
    }

    public static void refresh(SimpleDraweeView poster, TextView title, ImageView icon) {
        PlayerInfo playerInfo = PlaybackSession.playerInfo;
        PlayerAlbumInfo album = playerInfo == null ? null : playerInfo.getAlbumInfo();
        if (album == null) {
            return;
        }
        if (poster != null && album.getImg() != null) {
            poster.setImageURI(album.getImg());
        }
        if (title != null) {
            title.setText(album.getTitle());
        }
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
