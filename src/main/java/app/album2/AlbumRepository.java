package app.album2;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.List;

public interface AlbumRepository {
    VideoAlbum getAlbum(long id);

    /**
     * The same lookup as getAlbum: the kept album whose album id or qipu id is id, or null.
     */
    default VideoAlbum findAlbum(long id) {
        return getAlbum(id);
    }

    /**
     * Returns a Task so the caller can cancel the query while it is still pending.
     */
    Task queryAlbums(int count, int index, AlbumsCallback<List<VideoAlbum>> callback);

    Task saveAlbums(final List<VideoAlbum> albums, AlbumsCallback<Void> callback);

    public interface Task extends Cancelable {
    }

    public interface AlbumsCallback<T> extends AlbumListCallback<T> {
    }
}
