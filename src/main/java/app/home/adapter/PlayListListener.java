/*
 * Callbacks for choosing a playlist and for clicks and long clicks on an item position.
 */
package app.home.adapter;

import com.galrivan.iv.home.main.playlist.bean.PlayListEntity;

public interface PlayListListener {
    void onPlaylistSelected(PlayListEntity entity);
    void onItemClick(int position);
    void onItemLongClick(int position);
}
