/*
 * Turns an album episode-list JSON response into an AlbumListResult holding the paging fields, the
 * album's id and name, and one VideoInfo per object in the epg array. The stream is read fully
 * into memory and parsed as one JSONObject. Any JSONException is rethrown as ParseException, so
 * callers get either a complete result or that exception. Channel id and content type are taken
 * from the episodes rather than from the top level.
 */
package album.list;

import com.galrivan.iv.ivcore.network.IDataFactory;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem.VideoInfo;

import app.startup.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the album episode list response.
 */
public class AlbumListParser extends IDataFactory<AlbumListParser.AlbumListResult> {

    @Override
    public AlbumListResult parse(InputStream in) throws ParseException, IOException {
        try {
            ByteArrayOutputStream out1 = new ByteArrayOutputStream();
            // Reads the whole stream before parsing; toString() then decodes the bytes with the
            // platform default charset.
            StreamUtils.copy(in, out1);

            String data = out1.toString();
            JSONObject json = new JSONObject(data);

            AlbumListResult result = new AlbumListResult();
            result.pos = json.optInt("pos");
            result.hasMore = json.optBoolean("hasMore");
            result.count = json.optInt("count");
            result.total = json.optInt("total");

            // albumId and albumName are required: a missing key throws JSONException, which ends
            // the parse as a ParseException.
            result.albumId = json.getLong("albumId");
            result.albumName = json.getString("albumName");

            JSONArray epg = json.optJSONArray("epg");
            // A missing or empty epg array leaves videos empty, with the album fields still
            // filled.
            if (epg != null && epg.length() > 0) {
                for (int i = 0, n = epg.length(); i < n; i++) {
                    JSONObject item = epg.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than failing the whole
                    // list.
                    if (item == null) {
                        continue;
                    }
                    VideoInfo video = new VideoInfo();

                    // Unlike the other item fields, albumId and qipuId are required, so one bad
                    // item fails the whole parse.
                    video.albumId = item.getLong("albumId");
                    video.qipuId = item.getLong("qipuId");
                    video.pic = item.optString("pic");

                    video.publishTime = item.optInt("publishTime");

                    video.subTitle = item.optString("subTitle");

                    video.shortName = item.optString("shortName");
                    video.name = item.optString("name");

                    video.focus = item.optString("focus");
                    video.iconId = item.optString("iconId");

                    video.order = item.optInt("order");

                    // Keeps the first non-zero chnId seen: items with 0, 0, 5, 7 leave chnId at 5.
                    // If every item has 0, it stays 0.
                    if (result.chnId == 0) {
                        result.chnId = item.optInt("chnId");
                    }

                    if (result.contentType == 0) {
                        result.contentType = item.optInt("contentType", 0);
                    }

                    result.videos.add(video);
                }
            }

            return result;
        } catch (JSONException e) {
            throw new ParseException("", e);
        }
    }

    public static class AlbumListResult {
        public int pos;
        public boolean hasMore;
        public int count;
        public int total;

        public int contentType;
        public int chnId;

        public long albumId;
        public String albumName;

        public List<VideoInfo> videos = new ArrayList<>();
    }
}
