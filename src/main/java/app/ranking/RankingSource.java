/*
 * Contract for loading ranking albums, with the outcome reported through RankingCallback as either
 * an album list or a code and message.
 */
package app.ranking;

import com.galrivan.iv.widget.Album;

import java.util.List;

public interface RankingSource {
    void load(RankingCallback callback);

    interface RankingCallback {
        void onLoaded(List<Album> list);

        void onFailed(int code, String msg);
    }
}
