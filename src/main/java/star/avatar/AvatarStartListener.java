/*
 * Marker interface adding no methods to the movie-start listener it extends.
 */
package star.avatar;

import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;

public interface AvatarStartListener extends IOnMovieStartListener {

}
