package org.velreren.video.module.download.exbean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One album switched on for automatic download: which episodes are already known (so only new
 * ones are fetched), the dates of the last update, and the episodes reserved ahead of release.
 * Two entities are equal when their album ids are.
 */
public class AutoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The album id; the key of the entity. */
    public String albumId;

    /** The album's name as the page that switched it on gave it. */
    public String name;

    /** Whether automatic download is on for the album. */
    public boolean enabled;

    /** The known episodes, each "albumId_tvId". */
    public Set<String> episodes = new HashSet<>();

    /** The server's first-release date ("yyyy-MM-dd") of the newest known episode. */
    public String latestDate = "";

    /** The day ("yyyy-MM-dd") episodes were last added automatically. */
    public String updateDate = "";

    /** Whether reserveEpisodes holds episodes reserved before their release. */
    public boolean hasReserve;

    /** The reserved episodes, matched by their order. */
    public Set<_SD> reserveEpisodes = new HashSet<>();

    /** The album's channel id, taken from its reserved episodes; 0 while unknown. */
    public int cid;

    public AutoEntity() {
    }

    public AutoEntity(String albumId) {
        this.albumId = albumId;
    }

    public AutoEntity(String albumId, String name) {
        this.albumId = albumId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoEntity)) {
            return false;
        }
        AutoEntity other = (AutoEntity) o;
        return albumId == null ? other.albumId == null : albumId.equals(other.albumId);
    }

    @Override
    public int hashCode() {
        return albumId == null ? 0 : albumId.hashCode();
    }

    @Override
    public String toString() {
        return "AutoEntity{albumId=" + albumId + ", name=" + name + ", enabled=" + enabled
                + ", episodes=" + (episodes == null ? 0 : episodes.size())
                + ", latestDate=" + latestDate + ", updateDate=" + updateDate
                + ", hasReserve=" + hasReserve
                + ", reserved=" + (reserveEpisodes == null ? 0 : reserveEpisodes.size())
                + ", cid=" + cid + "}";
    }
}
