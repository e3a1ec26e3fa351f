/*
 * Receives list-screen events: position changes, refreshes, loaded tags with their channels, and
 * loaded videos.
 */
package com.galrivan.iv.home.main.category;

import com.galrivan.iv.home.main.category.bean.ChannelInfo;
import com.galrivan.iv.home.main.category.bean.Tags;
import com.galrivan.iv.home.main.category.bean.Videos;

import java.util.List;

public interface ListCallback {
    void onPositionChanged(int position);

    void onRefresh();

    void onTagsLoaded(List<? extends Tags> tags, List<ChannelInfo> channelInfos);

    void onVideosLoaded(List<? extends Videos> videos);
}
