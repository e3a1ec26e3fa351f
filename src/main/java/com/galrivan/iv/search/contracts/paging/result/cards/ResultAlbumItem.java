package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album (series, film, show) in a search result or an episode list, with the episodes shown
 * under it and the tags shown on it.
 */
public class ResultAlbumItem extends ResultItem {
    public long videoId;
    public long albumId;
    public long tvId;
    public String title;
    public String description;
    public String channelName;
    public int channelIndex;
    public int channelId;
    public int contentType;
    public int sourceCode;
    public long sourceId;
    public String albumHImage;
    public String albumVImage;
    public String albumTitle;
    public String tvFocus;
    public String focus;
    public String stragyTime;
    public String recommendPhrase;
    public String director;
    public String actor;
    public String actors;
    public int iconId;
    public String category;
    public String releaseDate;
    public String publishTime;
    public int itemTotalNumber;
    public int newestItemNumber;
    public String score;
    public int timeLength;
    public int duration;
    public int durationSeconds;
    public String episodeTypeV2;
    public int chargeType;
    public int sequence;
    public int index;
    public int count;
    public int total;
    public String issueDate;
    public String pingbackBlock;
    public String pingbackE;
    public int playSource;
    /**
     * The episodes shown under the album; null when none came.
     */
    public Epg epg;
    /**
     * Where playing starts, when the result names it.
     */
    public StartPlay startPlay;
    public List<Tag> tags;
    public int currentEpisode;
    public int latestEpisode;
    public int updatedCount;
    public int totalEpisodes;
    public int totalCount;
    public long issueId;
    public long periodId;
    public int typeCode;
    public String period;
    public String periodDate;
    public String publishDate;
    public String statusLabel;
    public String statusText;
    public String subtitle;
    public String subtitleText;
    public String tipText;
    public String durationText;
    public String episodeLabel;
    public String updateInfo;
    public String updateText;
    public String cast;
    public String posterUrl;
    public String coverUrl;

    public ResultAlbumItem() {
    }

    protected ResultAlbumItem(Parcel in) {
        super(in);
        videoId = in.readLong();
        albumId = in.readLong();
        tvId = in.readLong();
        title = in.readString();
        description = in.readString();
        channelName = in.readString();
        channelIndex = in.readInt();
        channelId = in.readInt();
        contentType = in.readInt();
        sourceCode = in.readInt();
        sourceId = in.readLong();
        albumHImage = in.readString();
        albumVImage = in.readString();
        albumTitle = in.readString();
        tvFocus = in.readString();
        focus = in.readString();
        stragyTime = in.readString();
        recommendPhrase = in.readString();
        director = in.readString();
        actor = in.readString();
        actors = in.readString();
        iconId = in.readInt();
        category = in.readString();
        releaseDate = in.readString();
        publishTime = in.readString();
        itemTotalNumber = in.readInt();
        newestItemNumber = in.readInt();
        score = in.readString();
        timeLength = in.readInt();
        duration = in.readInt();
        durationSeconds = in.readInt();
        episodeTypeV2 = in.readString();
        chargeType = in.readInt();
        sequence = in.readInt();
        index = in.readInt();
        count = in.readInt();
        total = in.readInt();
        issueDate = in.readString();
        pingbackBlock = in.readString();
        pingbackE = in.readString();
        playSource = in.readInt();
        epg = in.readParcelable(Epg.class.getClassLoader());
        startPlay = in.readParcelable(StartPlay.class.getClassLoader());
        tags = new ArrayList<>();
        in.readList(tags, ResultAlbumItem.class.getClassLoader());
        currentEpisode = in.readInt();
        latestEpisode = in.readInt();
        updatedCount = in.readInt();
        totalEpisodes = in.readInt();
        totalCount = in.readInt();
        issueId = in.readLong();
        periodId = in.readLong();
        typeCode = in.readInt();
        period = in.readString();
        periodDate = in.readString();
        publishDate = in.readString();
        statusLabel = in.readString();
        statusText = in.readString();
        subtitle = in.readString();
        subtitleText = in.readString();
        tipText = in.readString();
        durationText = in.readString();
        episodeLabel = in.readString();
        updateInfo = in.readString();
        updateText = in.readString();
        cast = in.readString();
        posterUrl = in.readString();
        coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(videoId);
        dest.writeLong(albumId);
        dest.writeLong(tvId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelName);
        dest.writeInt(channelIndex);
        dest.writeInt(channelId);
        dest.writeInt(contentType);
        dest.writeInt(sourceCode);
        dest.writeLong(sourceId);
        dest.writeString(albumHImage);
        dest.writeString(albumVImage);
        dest.writeString(albumTitle);
        dest.writeString(tvFocus);
        dest.writeString(focus);
        dest.writeString(stragyTime);
        dest.writeString(recommendPhrase);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(actors);
        dest.writeInt(iconId);
        dest.writeString(category);
        dest.writeString(releaseDate);
        dest.writeString(publishTime);
        dest.writeInt(itemTotalNumber);
        dest.writeInt(newestItemNumber);
        dest.writeString(score);
        dest.writeInt(timeLength);
        dest.writeInt(duration);
        dest.writeInt(durationSeconds);
        dest.writeString(episodeTypeV2);
        dest.writeInt(chargeType);
        dest.writeInt(sequence);
        dest.writeInt(index);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeString(issueDate);
        dest.writeString(pingbackBlock);
        dest.writeString(pingbackE);
        dest.writeInt(playSource);
        dest.writeParcelable(epg, flags);
        dest.writeParcelable(startPlay, flags);
        dest.writeList(tags);
        dest.writeInt(currentEpisode);
        dest.writeInt(latestEpisode);
        dest.writeInt(updatedCount);
        dest.writeInt(totalEpisodes);
        dest.writeInt(totalCount);
        dest.writeLong(issueId);
        dest.writeLong(periodId);
        dest.writeInt(typeCode);
        dest.writeString(period);
        dest.writeString(periodDate);
        dest.writeString(publishDate);
        dest.writeString(statusLabel);
        dest.writeString(statusText);
        dest.writeString(subtitle);
        dest.writeString(subtitleText);
        dest.writeString(tipText);
        dest.writeString(durationText);
        dest.writeString(episodeLabel);
        dest.writeString(updateInfo);
        dest.writeString(updateText);
        dest.writeString(cast);
        dest.writeString(posterUrl);
        dest.writeString(coverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultAlbumItem> CREATOR = new Parcelable.Creator<ResultAlbumItem>() {
        @Override
        public ResultAlbumItem createFromParcel(Parcel in) {
            return new ResultAlbumItem(in);
        }

        @Override
        public ResultAlbumItem[] newArray(int size) {
            return new ResultAlbumItem[size];
        }
    };

    /**
     * A label shown on the album, such as its score or year.
     */
    public static class Tag implements Parcelable {
        public String name;
        public String color;
        public boolean highlight;

        public Tag() {
        }

        protected Tag(Parcel in) {
            name = in.readString();
            color = in.readString();
            highlight = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(color);
            dest.writeByte(highlight ? (byte) 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                return new Tag(in);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }

    /**
     * The episode a tap starts.
     */
    public static class StartPlay implements Parcelable {
        public long albumId;
        public long qipuId;
        public String itemHImage;
        public String itemVImage;
        public long tvId;

        public StartPlay() {
        }

        protected StartPlay(Parcel in) {
            albumId = in.readLong();
            qipuId = in.readLong();
            itemHImage = in.readString();
            itemVImage = in.readString();
            tvId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(albumId);
            dest.writeLong(qipuId);
            dest.writeString(itemHImage);
            dest.writeString(itemVImage);
            dest.writeLong(tvId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<StartPlay> CREATOR = new Parcelable.Creator<StartPlay>() {
            @Override
            public StartPlay createFromParcel(Parcel in) {
                return new StartPlay(in);
            }

            @Override
            public StartPlay[] newArray(int size) {
                return new StartPlay[size];
            }
        };
    }

    /**
     * One episode of the album.
     */
    public static class VideoInfo implements Parcelable {
        public long albumId;
        public long qipuId;
        public long videoId;
        public String pic;
        public String coverUrl;
        public int publishTime;
        public String publishDate;
        public String shortName;
        public String shortTitle;
        public String name;
        public String title;
        public String focus;
        public String subTitle;
        public String description;
        public String iconId;
        public int order;
        public int episodeNumber;
        public String period;
        public String badge;
        public boolean isMore;
        public String imageUrl;
        public String markUrl;
        public String subtitle;
        public long tvId;

        public VideoInfo() {
        }

        protected VideoInfo(Parcel in) {
            albumId = in.readLong();
            qipuId = in.readLong();
            videoId = in.readLong();
            pic = in.readString();
            coverUrl = in.readString();
            publishTime = in.readInt();
            publishDate = in.readString();
            shortName = in.readString();
            shortTitle = in.readString();
            name = in.readString();
            title = in.readString();
            focus = in.readString();
            subTitle = in.readString();
            description = in.readString();
            iconId = in.readString();
            order = in.readInt();
            episodeNumber = in.readInt();
            period = in.readString();
            badge = in.readString();
            isMore = in.readByte() != 0;
            imageUrl = in.readString();
            markUrl = in.readString();
            subtitle = in.readString();
            tvId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(albumId);
            dest.writeLong(qipuId);
            dest.writeLong(videoId);
            dest.writeString(pic);
            dest.writeString(coverUrl);
            dest.writeInt(publishTime);
            dest.writeString(publishDate);
            dest.writeString(shortName);
            dest.writeString(shortTitle);
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(focus);
            dest.writeString(subTitle);
            dest.writeString(description);
            dest.writeString(iconId);
            dest.writeInt(order);
            dest.writeInt(episodeNumber);
            dest.writeString(period);
            dest.writeString(badge);
            dest.writeByte(isMore ? (byte) 1 : 0);
            dest.writeString(imageUrl);
            dest.writeString(markUrl);
            dest.writeString(subtitle);
            dest.writeLong(tvId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /**
     * The episodes shown under the album: the first ones, the last ones, and how many in all.
     */
    public static class Epg implements Parcelable {
        public List<VideoInfo> head;
        public List<VideoInfo> tail;
        public int mixedCount;
        public List<VideoInfo> videos;
        public List<VideoInfo> hotVideos;

        public Epg() {
        }

        protected Epg(Parcel in) {
            head = new ArrayList<>();
            in.readList(head, ResultAlbumItem.Epg.class.getClassLoader());
            tail = new ArrayList<>();
            in.readList(tail, ResultAlbumItem.Epg.class.getClassLoader());
            mixedCount = in.readInt();
            videos = new ArrayList<>();
            in.readList(videos, ResultAlbumItem.Epg.class.getClassLoader());
            hotVideos = new ArrayList<>();
            in.readList(hotVideos, ResultAlbumItem.Epg.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(head);
            dest.writeList(tail);
            dest.writeInt(mixedCount);
            dest.writeList(videos);
            dest.writeList(hotVideos);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Epg> CREATOR = new Parcelable.Creator<Epg>() {
            @Override
            public Epg createFromParcel(Parcel in) {
                return new Epg(in);
            }

            @Override
            public Epg[] newArray(int size) {
                return new Epg[size];
            }
        };
    }
}
