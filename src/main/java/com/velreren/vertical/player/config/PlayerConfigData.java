package com.velreren.vertical.player.config;

import java.io.Serializable;

/**
 * The player SDK configuration the server sends and the app keeps as JSON: the decoder blacklist
 * and the texts of the playback error codes. Missing parts stay null.
 */
public class PlayerConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    public PlayerVideoDecoderConfig black_devices_list;
    public PlayerErrorCodeConfig video_error_code;
}
