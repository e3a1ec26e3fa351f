/*
 * Holds an album id and page size, fixed at construction, plus an empty integer-keyed cache map,
 * for paging an album's episode list.
 */
package album.list;

import com.galrivan.iv.ivbase.GlobalConfig;

import java.util.HashMap;

public class EpisodePager {
    private static final String episodeListUrl = GlobalConfig.environmentHost + "/api/episodeList/";
    protected final long albumId;
    private final HashMap<Integer,Object> cache = new HashMap<>();
    private final int pageSize;

    public EpisodePager(long albumId, int pageSize) {
        this.albumId = albumId;
        this.pageSize = pageSize;
    }
}
