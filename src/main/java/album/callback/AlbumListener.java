/*
 * Receives either the loaded album list or a failure code and message.
 */
package album.callback;

import com.galrivan.iv.widget.Album;

import java.util.List;

public interface AlbumListener {

        void onAlbumsLoaded(List<Album> albums);
        void onLoadFailed(int errorCode, String message);
}
