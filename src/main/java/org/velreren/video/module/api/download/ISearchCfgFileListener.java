package org.velreren.video.module.api.download;

import java.util.List;



/**
 * Told what a search for downloaded videos found: the matching download records, or that a
 * config file was found without a list to hand over.
 */
public interface ISearchCfgFileListener {

    void onSearchCfgFileFinish(List<org.velreren.video.module.download.exbean.DownloadObject> list);

    void onFindCfgFile();
}
