package app.album3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.context.QyContext;

import app.album2.AlbumRepository;
import app.playrecord.PlayRecord;
import callbacks.ActionCallback;
import playrecord.HistoryController;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

/**
 * The play history as albums. Pages come from the local view history (newest first), and each
 * page is completed by AlbumBatchLoader with the album details from the server. Saving a list
 * removes those albums from the history.
 */
public class AlbumFactory implements AlbumRepository {

    /** Albums of the pages delivered so far, for getAlbum. */
    private final List<VideoAlbum> loaded = Collections.synchronizedList(new ArrayList<VideoAlbum>());

    /**
     * A new album for the record, with what the record itself knows: ids, names, channel,
     * watched order, play time, length and when it was added. Null for a null record or one
     * whose tvId is not a number.
     */
    public static VideoAlbum createFromRecord(PlayRecord record) {
        if (record == null) {
            return null;
        }
        long qipuId = parseLong(record.tvId, -1L);
        if (qipuId <= 0) {
            return null;
        }
        VideoAlbum album = new VideoAlbum();
        album.setAlbumType(VideoAlbum.ALBUM_TYPE_RECORD);
        album.setQipuId(qipuId);
        album.setAlbumId(parseLong(record.albumId, qipuId));
        album.setName(record.videoName);
        album.setAlbumName(TextUtils.isEmpty(record.albumName) ? record.videoName : record.albumName);
        album.setAlbumPic(record.imageUrl);
        album.setChnId(record.channelId);
        album.setOrder((int) parseLong(record.videoOrder, 0L));
        album.setPlaytime(String.valueOf(record.videoPlayTime));
        album.setLen(record.videoDuration);
        album.setAddTime(record.addTime);
        return album;
    }

    /**
     * Looks in the albums delivered so far, then in the local history: the album whose album id
     * is id, else the one whose qipu id is id. Null for an id of 0 or less or no match.
     */
    @Override
    public VideoAlbum getAlbum(long id) {
        if (id <= 0) {
            return null;
        }
        synchronized (loaded) {
            VideoAlbum found = match(loaded, id);
            if (found != null) {
                return found;
            }
        }
        List<VideoAlbum> local = new ArrayList<>();
        for (PlayRecord record : localRecords()) {
            VideoAlbum album = createFromRecord(record);
            if (album != null) {
                local.add(album);
            }
        }
        return match(local, id);
    }

    /**
     * @param count the page to load, starting at 1
     * @param index the page size
     */
    @Override
    public Task queryAlbums(int count, int index, final AlbumsCallback<List<VideoAlbum>> callback) {
        final int page = Math.max(count, 1);
        final int pageSize = Math.max(index, 1);
        List<PlayRecord> records = localRecords();
        int from = (page - 1) * pageSize;
        if (from >= records.size()) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<VideoAlbum>());
            }
            return new Task() {
                @Override
                public void cancel() {
                }
            };
        }
        List<PlayRecord> pageRecords = new ArrayList<>(records.subList(from, Math.min(records.size(), from + pageSize)));
        final AlbumBatchLoader loader = new AlbumBatchLoader(pageRecords);
        if (page == 1) {
            loaded.clear();
        }
        loader.load(new AlbumBatchLoader.Callback2() {
            @Override
            public void onSuccess(List<VideoAlbum> albums) {
                loaded.addAll(albums);
                if (callback != null) {
                    callback.onSuccess(albums);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
        return new Task() {
            @Override
            public void cancel() {
                loader.cancel();
            }
        };
    }

    /**
     * Removes the albums from the play history, locally and in the cloud. The callback hears
     * success at once when none of them is in the history.
     */
    @Override
    public Task saveAlbums(final List<VideoAlbum> albums, final AlbumsCallback<Void> callback) {
        final boolean[] cancelled = new boolean[1];
        List<PlayRecord> toDelete = new ArrayList<>();
        if (albums != null) {
            for (PlayRecord record : localRecords()) {
                VideoAlbum album = createFromRecord(record);
                if (album != null && contains(albums, album)) {
                    toDelete.add(record);
                }
            }
        }
        for (VideoAlbum album : albums == null ? new ArrayList<VideoAlbum>() : albums) {
            loaded.remove(album);
        }
        if (toDelete.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            HistoryController.getInstance().deleteViewHistory(toDelete, false, new ActionCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null && !cancelled[0]) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onError(String errorMessage, int retryCount) {
                    if (callback != null && !cancelled[0]) {
                        callback.onFailure(retryCount, errorMessage);
                    }
                }
            });
        }
        return new Task() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
    }

    private static List<PlayRecord> localRecords() {
        List<PlayRecord> records = HistoryController.getInstance().getFilteredViewHistory(QyContext.getAppContext());
        if (records == null) {
            return new ArrayList<>();
        }
        List<PlayRecord> sorted = new ArrayList<>();
        for (PlayRecord record : records) {
            if (record != null) {
                sorted.add(record);
            }
        }
        // PlayRecord orders newest first.
        Collections.sort(sorted);
        return sorted;
    }

    private static boolean contains(List<VideoAlbum> albums, VideoAlbum album) {
        for (VideoAlbum other : albums) {
            if (other != null && other.getQipuId() == album.getQipuId()) {
                return true;
            }
        }
        return false;
    }

    private static VideoAlbum match(List<VideoAlbum> albums, long id) {
        for (VideoAlbum album : albums) {
            if (album != null && album.getAlbumId() == id) {
                return album;
            }
        }
        for (VideoAlbum album : albums) {
            if (album != null && album.getQipuId() == id) {
                return album;
            }
        }
        return null;
    }

    private static long parseLong(String text, long fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
