/*
 * Binds category video items into a recycler list. bindItem fills the poster, title, a status line
 * and up to two tags for each Videos entry, and attaches a click handler that launches playback
 * and sends pingbacks under the adapter's rPage. Tag taps go to an optional TagClickListener.
 * Because holders are reused, bindItem makes views it may hide visible again before deciding what
 * to show.
 */
package com.galrivan.iv.home.main.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrivan.iv.home.main.category.bean.DocTags;
import com.galrivan.iv.home.main.category.bean.Videos;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import density.DensityUtils;

import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.teldetix.video.utils.ScreenUtils;

import popup.EmptyRes;
import popup.LayoutRes;
import popup.IdRes;
import popup.DrawableIds;

import app.screen.ScreenFlags;

import app.home.adapter.BaseRecyclerAdapter;

import app.context.AppContext;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;

/**
 * 分类视频适配器
 */
public class CategoryFilterAdapter extends BaseRecyclerAdapter<Videos, CategoryFilterAdapter.VideoViewHolder> {
    /**
     * One drawable instance is shared by every row's tags, so changing its bounds affects all rows
     * that show it.
     */
    private Drawable tagIcon = AppContext.resolveDrawable(DrawableIds.tagArrow);

    {
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set
        // before first use; this initializer runs after the field initializer above.
        tagIcon.setBounds(0, 0, 25, 25);
    }

    private boolean showTags;
    private TagClickListener tagClickListener;
    /**
     * Page name sent with click pingbacks; the first click rewrites "page" to "select" in it.
     */
    private String rPage;

    public CategoryFilterAdapter(Context context, boolean showTag, String rPage) {
        super(context);
        this.showTags = showTag;
        this.rPage = rPage;
    }

    /**
     * Builds a clock string from seconds, taking off seconds and then minutes with zero padding
     * and leaving any remaining hours unpadded: 3725 gives "05", then "02:05", and 1 is left over,
     * so the result is "1:02:05"; 45 gives "45" and 0 gives an empty string.
     */
    private String formatDuration(long second) {
        String result = "";
        for (int i = 0; i < 2 && second > 0; i++, second /= 60) {
            result = (second % 60 > 9 ? "" : "0") + second % 60 + (TextUtils.isEmpty(result) ? "" : ":" + result);
        }
        return second > 0 ? second + ":" + result : result;
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    @Override
    public void onEmptyRetry() {
        // Instead of retrying, shows the no-results message and image in the empty view.
        emptyView.show("抱歉，没有搜到相关内容哦~", context.getResources().getDrawable(EmptyRes.noResult));
    }

    @Override
    public void bindItem(final Videos videos, VideoViewHolder holder, final int position) {
        // Falls back from the item picture to the poster picture and then to the album picture,
        // before asking for the 440 by 608 size variant.
        String pic = videos.getPic();
        if (TextUtils.isEmpty(pic)) {
            pic = videos.getPosterPic();
        }
        pic = TextUtils.isEmpty(pic) ? videos.getAlbumPic() : pic;
        //处理高清图
        pic = PicUrlUtils.insertSizeSuffix(pic, 440, 608);
        holder.poster.setBackground(null);
        holder.poster.setTag(pic);
        Glide.with(holder.poster).load(pic).into(holder.poster);
        holder.icon.setImageResource(IconUtils.getIconResId(videos.getIconId()));
        holder.title.setText(videos.getName());
        holder.focus.setText(videos.getFocus());
        // Both views may have been hidden by an earlier binding of this holder, so they start
        // visible again.
        holder.yearText.setVisibility(View.VISIBLE);
        // Reset likewise, because a count of 0 hides it.
        holder.score.setVisibility(View.VISIBLE);

        // Items whose id modulo 100 is neither 0 nor 7 and whose source code is 0 show episode
        // progress; otherwise channels 6 and 15 show an issue date, and everything else shows a
        // score or a duration.
        if ((videos.getQipuId() % 100 != 0) && (videos.getQipuId() % 100 != 7) && (videos.getSourceCode() == 0)) {
            //显示更新集数
            int total = videos.getTotal();
            int update = videos.getCount();
            if (update == 0) {
                holder.score.setVisibility(View.GONE);
            } else if (!StringUtils2.isEmpty(videos.getLimitFreeTxt())) {
                //限免不显示更新集数
                holder.score.setText(videos.getLimitFreeTxt());
            } else {
                // With total 40 and count 40 this reads "40集全"; with count 12 it reads "更新至12集".
                holder.score.setText(total == update ? videos.getTotal() + "集全" : "更新至" + videos.getCount() + "集");
            }
        } else if (videos.getChnId() == 6 || videos.getChnId() == 15) {
            //按期显示发布日期
            String publishTime = videos.getPublishTime();
            Date date = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // A null publish time is parsed as an empty string, which throws ParseException,
                // so the catch leaves the score text unset and the year visible.
                date = sdf.parse(publishTime == null ? "" : publishTime);

                DateFormat formatDate = new SimpleDateFormat("MM");
                DateFormat formatTime = new SimpleDateFormat("dd");
                String month = formatDate.format(date);
                String day = formatTime.format(date);
                // The yyyyMMdd value becomes a two-digit month and day joined by a dash, and the
                // year line is hidden for these items.
                holder.score.setText(month + "-" + day + "期");
                holder.yearText.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            //显示评分，没有评分显示时长
            String score = videos.getScore();
            // A missing score or "0.0" switches to the formatted duration; when the length is also
            // 0, nothing is written to the score view.
            if (TextUtils.isEmpty(score) || score.equals("0.0")) {
                if (videos.getLen() != 0) {
                    score = formatDuration(videos.getLen());
                    holder.score.setText(score);
                }
            } else {
                holder.score.setText(score);
            }
        }

        // Shows only the first four characters of the publish time, and nothing when the value is
        // null or no longer than four characters.
        holder.yearText.setText(videos.getPublishTime() != null && videos.getPublishTime().length() > 4 ? videos.getPublishTime().substring(0, 4) : "");
        int iconSize = ScreenUtils.dipToPx(13);
        List<DocTags> tags = videos.getDocTags();
        if (tags != null && showTags) {
            if (tags.size() > 0 && tags.get(0) != null) {
                final DocTags tag1 = tags.get(0);
                holder.tagOne.setText(tag1.getTagName());
                holder.tagOne.setVisibility(View.VISIBLE);
                // Only tags of type 1 that allow jumping get the arrow and a click handler; other
                // tags have their handler cleared so a reused holder does not keep an old one.
                if (tag1.getTagType() == 1 && tag1.getJump()) {
                    holder.tagOne.setCompoundDrawables(null, null, tagIcon, null);
                    holder.tagOne.setOnClickListener(view -> onFirstTagClick(videos, tag1, view));
                } else {
                    holder.tagOne.setOnClickListener(null);
                }
                if (DeviceFeatures.isPortraitDevice()) {
                    if (ScreenFlags.narrowScreen || ScreenFlags.smallScreen) {
                        holder.tagOne.setTextSize(16);
                        holder.tagOne.setPadding(5, 0, 0, 0);
                        tagIcon.setBounds(0, 0, iconSize, iconSize);
                        holder.tagOne.setCompoundDrawables(null, null, tagIcon, null);
                    } else {
                        holder.tagOne.setTextSize(18);
                    }
                } else {
                    holder.tagOne.setTextSize(18);
                }
            }

            if (tags.size() > 1 && tags.get(1) != null) {
                final DocTags tag2 = tags.get(1);
                holder.tagTwo.setText(tag2.getTagName());
                holder.tagTwo.setVisibility(View.VISIBLE);
                if (tag2.getTagType() == 1 && tag2.getJump()) {
                    holder.tagTwo.setCompoundDrawables(null, null, tagIcon, null);
                    holder.tagTwo.setOnClickListener(view -> onSecondTagClick(videos, tag2, view));
                } else {
                    holder.tagTwo.setOnClickListener(null);
                }

                if (DeviceFeatures.isPortraitDevice()) {
                    if (ScreenFlags.narrowScreen || ScreenFlags.smallScreen) {
                        holder.tagTwo.setTextSize(16);
                        holder.tagTwo.setPadding(5, 0, 0, 0);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tagTwo.getLayoutParams();
                        // Adds a 5dp left margin before the second tag on these screens; the cast
                        // requires tagTwo to sit in a RelativeLayout in the item layout.
                        layoutParams.leftMargin = DensityUtils.dpToPx(context, 5);
                        tagIcon.setBounds(0, 0, iconSize, iconSize);
                        holder.tagTwo.setCompoundDrawables(null, null, tagIcon, null);
                    } else {
                        holder.tagTwo.setTextSize(18);
                    }
                } else {
                    holder.tagTwo.setTextSize(18);
                }

            } else {
                // With fewer than two tags, or a null second tag, the second tag is hidden.
                holder.tagTwo.setVisibility(View.GONE);
            }
        } else {
            // Both tags are hidden when the list is null or tags are turned off.
            holder.tagOne.setVisibility(View.GONE);
            holder.tagTwo.setVisibility(View.GONE);
        }

        //标签不参与无障碍朗读，条目朗读标题
        holder.tagOne.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        holder.tagTwo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        holder.itemView.setContentDescription(holder.title.getText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace changes the field itself, so "category_page" becomes "category_select"
                // on the first click and later clicks leave it as it is.
                rPage = rPage.replace("page", "select");
                Log.i("CategoryFilterAdapter", "onClick: rpage:" + " " + rPage);
                PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(rPage,
                        "content", String.valueOf(position), "0");
                long videoIdAid = 0;
                long videoId;
                // For ids modulo 100 other than 0 and 7, the item id is passed as the album id and
                // the video id comes from the default episode, falling back to the item id on
                // channel 35 when there is none; otherwise the item id is the video id and the
                // album id stays 0.
                if ((videos.getQipuId() % 100 != 0) && videos.getQipuId() % 100 != 7) {
                    videoId = videos.getDefaultEpi() != null ? videos.getDefaultEpi().getQipuId() : 0;
                    if (videoId == 0 && videos.getChnId() == 35) {
                        videoId = videos.getQipuId();
                    }
                    videoIdAid = videos.getQipuId();
                } else {
                    videoId = videos.getQipuId();
                }
                PlayerLauncher.playVideoWithData(videoIdAid, videoId, videos.getChnId(), 6, nextData);

                //有头部时位置减一
                if (headerView != null) {
                    // When a header is present, the adapter position counts it, so the pingback
                    // seat is the position minus one; the nextData built above uses the unadjusted
                    // position.
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(rPage)
                            .block("content").rseat(String.valueOf(position - 1)), true);
                } else {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(rPage)
                            .block("content").rseat(String.valueOf(position)), true);
                }

                // Items matching isType1027 or isType1028 each send one extra pingback with their
                // own block and seat.
                if (IconUtils.isType1027(videos.getIconId())) {

                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(rPage)
                            .block("limited_free_video").rseat("limited_free_video_click"), true);
                }

                if (IconUtils.isType1028(videos.getIconId())) {

                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(rPage)
                            .block("free_video").rseat("free_video_click"), true);
                }
            }
        });
    }

    /**
     * Both tag handlers pass on the item's channel id with the tag's name and parameter, and do
     * nothing when no listener is set.
     */
    private void onFirstTagClick(Videos videos, DocTags tag, View view) {
        if (tagClickListener != null) {
            tagClickListener.onTagClicked(videos.getChnId(), tag.getTagName(), tag.getTagParam());
        }
    }

    private void onSecondTagClick(Videos videos, DocTags tag, View view) {
        if (tagClickListener != null) {
            tagClickListener.onTagClicked(videos.getChnId(), tag.getTagName(), tag.getTagParam());
        }

    }

    @Override
    public VideoViewHolder createItemHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Large screens use a separate item layout; each layout must contain every id
        // VideoViewHolder looks up.
        View view = inflater.inflate(DeviceFeatures.isLargeScreen() ? LayoutRes.itemVideoLarge : LayoutRes.itemVideo, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Replaces the page name used by later click pingbacks, and the first click after it applies
     * the "page" to "select" rewrite again.
     */
    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    static class VideoViewHolder extends ItemHolder {

        ImageView poster, icon;
        TextView score, yearText;
        TextView title, focus, tagOne, tagTwo;

        public VideoViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(IdRes.poster);
            icon = itemView.findViewById(IdRes.icon);
            score = itemView.findViewById(IdRes.score);
            yearText = itemView.findViewById(IdRes.year);
            title = itemView.findViewById(IdRes.title);
            focus = itemView.findViewById(IdRes.focus);
            tagOne = itemView.findViewById(IdRes.tagOne);
            tagTwo = itemView.findViewById(IdRes.tagTwo);
        }
    }

    interface TagClickListener {
        void onTagClicked(int channelId, String tagName, String tagParam);
    }
}
