package request;

import album.callback.AlbumListener;

import app.ranking.RankingLoader;
import app.ranking.RankingSource;

import com.galrivan.iv.widget.Album;

import java.util.List;

/**
 * Loads the home screen widget's albums (the last watched one, then the ranking, as RankingLoader
 * builds them) and hands them to the listener.
 */
public class AlbumLoader {

    private final AlbumListener listener;
    private final RankingSource source;

    public AlbumLoader(AlbumListener listener) {
        this(listener, new RankingLoader());
    }

    public AlbumLoader(AlbumListener listener, RankingSource source) {
        this.listener = listener;
        this.source = source;
    }

    /**
     * Starts one load; the listener hears onAlbumsLoaded or onLoadFailed.
     */
    public void load() {
        source.load(new RankingSource.RankingCallback() {
            @Override
            public void onLoaded(List<Album> list) {
                if (listener != null) {
                    listener.onAlbumsLoaded(list);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onLoadFailed(code, msg);
                }
            }
        });
    }
}
