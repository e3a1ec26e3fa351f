/*
 * Orders download objects by ascending episode number; getFinishedByPlistId sorts with it.
 */
package download.cache;

import java.util.Comparator;

import org.velreren.video.module.download.exbean.DownloadObject;

public class EpisodeComparator implements Comparator<DownloadObject> {
    @Override
    public int compare(DownloadObject object1, DownloadObject object2) {
        return object1.episode - object2.episode;
    }
}
