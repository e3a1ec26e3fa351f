package masklayer.bigcore;

import org.teldetix.video.data.PlayerError;

import error.PlayerErrorV2;

/**
 * Operations the presenter calls on the download layer: show an error, release.
 */
public interface BigCoreDownloadView {

	void showPlayerError(PlayerError playerError);

	void showPlayerErrorV2(PlayerErrorV2 playerErrorV2);

	void release();
}
