/*
 * Declares album loading, paging, deletion and removal, each reporting through an AlbumsCallback
 * and returning a cancelable Task. cacheAlbums and isSameAlbum return plain results and take no
 * callback.
 */
package app.album2;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.List;

public interface AlbumManager {
    Task loadAlbums(AlbumsCallback<List<VideoAlbum>> callback);

    void cacheAlbums(final List<VideoAlbum> albums);

    Task deleteAlbum(final AlbumsCallback<Void> callback, final VideoAlbum album);

    boolean isSameAlbum(final long src, final long dst);

    Task fetchAlbums(final int page, final int index, final AlbumsCallback<List<VideoAlbum>> callback);

    Task removeAlbums(AlbumsCallback<Void> callback, final VideoAlbum... albums);

    public interface Task extends Cancelable {
    }
    public interface AlbumsCallback<T> extends AlbumListCallback<T> {
    }
}
