/*
 * Receives a container's page load progress and its title changes.
 */
package com.iqiyi.webcontainer.interactive;

public interface QYWebContainerListener {
    void onProgressChange(QYWebContainer container, int progress);

    void onTitleChange(QYWebContainer container, String title);
}
