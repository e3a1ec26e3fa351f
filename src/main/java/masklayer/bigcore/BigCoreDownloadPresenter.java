/*
 * Lets the download layer restart playback and read the player style.
 */
package masklayer.bigcore;

import org.teldetix.video.constants.PlayerStyle;

public interface BigCoreDownloadPresenter {

	public void replay();

	public PlayerStyle getPlayerStyle();
}
