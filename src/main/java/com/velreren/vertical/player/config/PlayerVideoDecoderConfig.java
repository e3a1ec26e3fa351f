package com.velreren.vertical.player.config;

import java.io.Serializable;

/**
 * The list of devices whose hardware decoder is not used, with the version it was published
 * under and the version last applied on this device.
 */
public class PlayerVideoDecoderConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public long version;
    public long local_version;
}
