package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * The key of a task the download engine added, returned to the caller that asked to add it.
 */
public class _SSD implements Serializable {

    private static final long serialVersionUID = 1L;

    public String downloadkey;
}
