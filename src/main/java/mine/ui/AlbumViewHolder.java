/*
 * Binds one personal-page album item in a RecyclerView: poster, icon, title, a subtitle and
 * duration line, and, on the "record" page, a two-weight progress bar. The layout is picked by
 * getLayoutId before the base class inflates it. The constructor wires a click handler that acts
 * only after bindAlbum has stored the album and position. setPageType should run before bindAlbum,
 * because both the text chosen in bindAlbum and the click block in sendClickPingback read
 * pageType. A click sends an event pingback and then starts playback through PlayerLauncher.
 */
package mine.ui;

import app.context.AppContext;
import app.locator.ServiceManager;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.DeviceFeatures;
import app.startup.TailDigitChecks;
import app.tracking.TrackConstants;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.galrivan.iv.ivbase.util.AlbumUtils;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.personal.PersonalViewIds;
import com.galrivan.iv.personal.ResourceIds;
import com.galrivan.iv.personal.TrialWatchingManager;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

public class AlbumViewHolder extends BaseViewHolder<VideoAlbum> {
    final ImageView posterView;
    final ImageView iconView;
    final ImageView badgeView;
    final TextView durationText;
    final View backgroundView;
    final TextView titleText;
    final TextView subtitleText;
    final View actionView;
    final View progressContainer;
    // 进度条
    final View progressLeft;
    /**
     * Right half of the progress bar; its weight is set together with the left one to 100 minus
     * the left weight, so the two add to 100.
     */
    final View progressRight;
    String pageType;
    /**
     * Rounded background with radius 8 and an overlay color, created once per holder in the
     * constructor.
     */
    RoundedCornersDrawable cornerDrawable = null;
    /**
     * Album and adapter position from the latest bindAlbum; album stays null until the first bind,
     * so clicks before then do nothing.
     */
    VideoAlbum album;
    int position2;

    public AlbumViewHolder(ViewGroup parent) {
        // getLayoutId is static so it can run before super, which inflates that layout into the
        // parent without attaching it.
        super(parent, getLayoutId());
        posterView = itemView.findViewById(PersonalViewIds.poster);
        iconView = itemView.findViewById(PersonalViewIds.icon);
        badgeView = itemView.findViewById(PersonalViewIds.badge);
        durationText = itemView.findViewById(PersonalViewIds.duration);
        backgroundView = itemView.findViewById(PersonalViewIds.background);
        titleText = itemView.findViewById(PersonalViewIds.title);
        subtitleText = itemView.findViewById(PersonalViewIds.subtitle);
        actionView = itemView.findViewById(PersonalViewIds.action);
        progressContainer = itemView.findViewById(PersonalViewIds.progressContainer);
        progressLeft = itemView.findViewById(PersonalViewIds.progressLeft);
        progressRight = itemView.findViewById(PersonalViewIds.progressRight);
        itemView.setOnClickListener(this::onItemClick);
        if(cornerDrawable == null) {
            cornerDrawable = new RoundedCornersDrawable(
                new ColorDrawable());
            cornerDrawable.setOverlayColor(AppContext.resolveColor(ResourceIds.firstResId));
            cornerDrawable.setRadius(8.0F);
        }
        // backgroundView is the only view null-checked here; the rounded drawable becomes its
        // background only when the layout provides it.
        if(backgroundView != null) {
            backgroundView.setBackground(cornerDrawable);
        }
    }

    /**
     * Builds up to two zero-padded base-60 fields from the right, then prefixes any remainder
     * unpadded. Example: 3725 gives "05", then "02:05" with 1 left, so "1:02:05"; 125 gives
     * "02:05"; 45 gives just "45" with no minute field; zero or negative input gives an empty
     * string.
     */
    private String formatDuration(long secondsTotal) {
        String result = "";
        for(int i = 0; i < 2 && secondsTotal > 0; i++) {
            long second = secondsTotal % 60;
            String secondStr = ((second > 9) ? "" : "0") + second +
                               (TextUtils.isEmpty(result) ? "" : ":" + result);
            secondsTotal /= 60;
            result = secondStr;
        }
        if(secondsTotal > 0) {
            result = secondsTotal + ":" + result;
        }
        return result;
    }

    private String getPosterUrl(VideoAlbum album) {
        // The URL chosen by pickImageUrl gets a 480 by 320 size suffix from PicUrlUtils; bindAlbum
        // loads it and also logs the same URL on the record page.
        String url = pickImageUrl(album);
        int isfaceWidth = 480;
        int isfaceHeight = 320;
        return PicUrlUtils.insertSizeSuffix(url, isfaceWidth, isfaceHeight);
    }

    /**
     * The album picture wins only when either id passes isTailOneOrEight and the content type is 1.
     * Otherwise the poster wins. Either one falls back to the other when empty.
     */
    private String pickImageUrl(VideoAlbum album) {
        if ((TailDigitChecks.isTailOneOrEight(album.getAlbumId()) || TailDigitChecks.isTailOneOrEight(album.getSourceCode())) && album.getContentType() == 1) {
            return TextUtils.isEmpty(album.getAlbumPic()) ? album.getPosterPic() : album.getAlbumPic();
        } else {
            return TextUtils.isEmpty(album.getPosterPic()) ? album.getAlbumPic() : album.getPosterPic();
        }
    }

    /**
     * The alternate layout is used when DeviceFeatures.useAlternateLayout returns true, otherwise
     * the regular album item layout.
     */
    public static int getLayoutId() {
        return DeviceFeatures.useAlternateLayout() ? TrialWatchingManager.albumItemAltLayout : TrialWatchingManager.albumItemLayout;
    }

    /**
     * Returns 0 when the playtime string is null or not an integer, since parseInt throws
     * NumberFormatException in both cases and the catch keeps the default.
     */
    private int parsePlayTime(VideoAlbum album) {
        int playtime = 0;
        try {
            playtime = Integer.parseInt(album.getPlaytime());
        } catch(NumberFormatException e) {}
        return playtime;
    }

    public void setPageType(String type) {
        pageType = type;
    }

    /**
     * Starts playback without history through PlayerLauncher; the album id is sent as "0" when it
     * equals the qipu id, e.g. album 5 and qipu 5 give "0" and "5", while album 7 and qipu 5 give
     * "7" and "5".
     */
    private void sendPingback(long sourceCode, String chnId, long albumId,
                              long qipuId, PlayerPB2NextData data) {
        PlayerLauncher.playWithoutHistory("" + ((albumId == qipuId) ? 0 : albumId),
                                          "" + qipuId, chnId, data);
    }

    /**
     * The block comes from the pageType field, not the pageType2 argument: "record" maps to
     * history_me, "subcription" to favorite_me, and any other value to an empty block. The same
     * page, block and position feed both the event pingback and the data handed to playback.
     */
    private void sendClickPingback(VideoAlbum album, String pageType2, int position) {
        String rseat = "";
        if("record".equals(pageType)) {
            rseat = "history_me";
        } else if("subcription".equals(pageType)) {
            rseat = "favorite_me";
        }
        SpeakerPB2Statics pb = new SpeakerPB2Statics().setPage("mine_page").setBlock(rseat).setPosition("" + position);
        PingbackStatistics.sendEventPingback(pb, true);
        PlayerPB2NextData data = PlayerPingbacks.createNextDataWithOpType("mine_page", rseat, "" + position, "0");
        sendPingback(album.getSourceCode(), album.getChnId() + "", album.getAlbumId(), album.getQipuId(), data);
    }

    private void onItemClick(View v) {
        var album = this.album;
        if(album != null) {
            sendClickPingback(album, pageType, position2);
        }
    }

    /**
     * Splits the decimal digits into two-digit groups from the right, zero-padding the last two
     * groups and joining with dashes. Example: 1234567 gives "67", then "45-67", then "123-45-67";
     * 305 gives "0-03-05".
     */
    private String formatEpisodeTime(int secondsTotal) {
        var second = secondsTotal % 100;
        var secondStr = ((second > 9) ? "" : "0") + second;
        var minuteTotal = secondsTotal / 100;
        var minute = minuteTotal % 100;
        var minuteStr = ((minute > 9) ? "" : "0") + minute + "-" + secondStr;
        minuteTotal /= 100;
        return minuteTotal + "-" + minuteStr;
    }

    public void bindAlbum(VideoAlbum album, int position) {
        // Stores the item and position in the base fields too; album and position2 below hold the
        // same values for the click handler.
        super.bindWithPosition(album, position);
        TrackConstants.personalAlbumList.builder().setTitle(album.getName()).attach(titleText);
        TrackConstants.personalAlbumListOrder.builder().setPosition(position).attach(posterView);
        this.album = album;
        this.position2 = position;
        var imageView = posterView;
        ImageLoaderHelper.loadImage(imageView.getContext(), imageView, getPosterUrl(album));
        iconView.setImageResource(IconUtils.getIconResId(album.getIconId()));
        titleText.setText(album.getName());
        // Left weight is the played share of the length in percent, e.g. playtime 30 of length 120
        // gives 25 and weights 25 and 75. With length 0 the share stays 0, a playtime of 0 forces
        // 100 so unplayed items show a full left bar, and only a negative share hides the bar.
        if("record".equals(pageType)) {
            Log.i("recordVH", "check img:" + getPosterUrl(album));
            int leftWeight = 0;
            int playTime =  parsePlayTime(album);
            if(album.getLen() > 0) {
                leftWeight = (int) ((float) (playTime * 100) / album.getLen());
            }
            if(leftWeight < 0) {
                progressContainer.setVisibility(View.GONE);
            } else {
                progressContainer.setVisibility(View.VISIBLE);
                if (playTime ==0) {
                    leftWeight = 100;
                }
                ((LinearLayout.LayoutParams) progressLeft.getLayoutParams()).weight = (float) (leftWeight);
                ((LinearLayout.LayoutParams) progressRight.getLayoutParams()).weight = (float) (100 -
                                                                                                leftWeight);
                // Reassigning the mutated params makes each view request a new layout; changing
                // the weight field in place alone would not.
                progressLeft.setLayoutParams(progressLeft.getLayoutParams());
                progressRight.setLayoutParams(progressRight.getLayoutParams());
            }
        }
        // The record page shows the played text and the formatted length; every other page type
        // builds a subtitle from the album kind and clears the duration, except when the non-show
        // branch finds a matching album.
        if("record".equals(pageType)){
            subtitleText.setText(AlbumUtils.getPlayedText(album));
            durationText.setText(formatDuration(album.getLen()));
        }else{
            // TV album: the first line is "<total>集全" when total equals current, else
            // "更新至<current>集"; the second line's order comes from the PersonalService page-view
            // album with this album id, falling back to this album's own order.
            if(album.isTvAlbum()) {
                var text = "";
                int total = album.getTotal(),
                        current = album.getCurrent();
                if(total == current) {
                    text += total + "集全\n";
                } else {
                    text += "更新至" + current + "集\n";
                }
                final var videoAlbum = ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album.getAlbumId());
                int order = (videoAlbum != null) ? videoAlbum.getOrder() : album.getOrder();
                text += "观看至" + order + "集";
                subtitleText.setText(text);
            } else if(!album.isShowAlbum()) {
                final VideoAlbum album2 =
                    ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album.getQipuId());
                if(album2 != null) {
                    subtitleText.setText(AlbumUtils.getPlayedText(album));
                    durationText.setText(formatDuration(album2.getLen()));
                    return;
                }
                subtitleText.setText("");
            } else {
                String text1 = "";
                final int current = album.getCurrent();
                final var videoAlbum =ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album.getAlbumId());
                // Both lines appear only when the found album's publish time is a non-empty run of
                // digits, otherwise the subtitle is set empty. The first line formats current and
                // the second the parsed publish time, both through formatEpisodeTime.
                if ((videoAlbum != null) && !TextUtils.isEmpty(videoAlbum.getPublishTime()) && TextUtils.isDigitsOnly(videoAlbum.getPublishTime())) {
                    text1 += "更新至" + this.formatEpisodeTime(current) + "\n";
                    text1 += "观看至" + this.formatEpisodeTime(Integer.parseInt(videoAlbum.getPublishTime()));
                }
                subtitleText.setText(text1);
            }
            durationText.setText("");
        }
    }
}
