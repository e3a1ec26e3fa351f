/*
 * Declares album removal, paged album queries and an editable toggle. Each operation reports
 * through an AlbumsCallback and returns a Task that can cancel it.
 */
package app.album2;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.List;

public interface AlbumEditor {
    Task removeAlbums(AlbumsCallback<Void> callback, final VideoAlbum... albums);

    void setEditable(boolean editable);

    Task queryAlbums(int count, int index, AlbumsCallback<List<VideoAlbum>> callback);

    public interface AlbumsCallback<T> extends AlbumListCallback<T> {
    }

    public interface Task extends Cancelable {
    }
}
