package org.velreren.video.module.plugincenter.exbean.download;

/**
 * The download of a plugin's package, handed along with the download state changes of a plugin
 * instance (OnLineInstance.switchTo...State). Declares no members yet (no caller reads one).
 */
public class PluginDownloadObject {
}
