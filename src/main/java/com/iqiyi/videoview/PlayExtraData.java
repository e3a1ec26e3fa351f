/*
 * A serializable bag of public fields describing how and from where a playback was started: a play
 * mode from the PLAY_MODE constants, a start time, and source and statistics values, with defaults
 * set at declaration.
 */
package com.iqiyi.videoview;

import java.io.Serializable;

public class PlayExtraData implements Serializable {
	/**
	 * Fixed, so instances serialized earlier still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public final static int PLAY_MODE_INIT = 1;
	public final static int PLAY_MODE_REPLAY = 2;
	public final static int PLAY_MODE_PLAY_UP = 3;
	public final static int PLAY_MODE_PLAY_DOWN = 4;
	public final static int PLAY_MODE_ALBUM_SELECT = 5;
	public final static int PLAY_MODE_PLAY_UP_AUTO = 6;

	/**
	 * Starts as PLAY_MODE_INIT and is expected to hold one of the six PLAY_MODE constants.
	 */
	public int playMode = PLAY_MODE_INIT;

	/**
	 * Defaults to -1, the same unset marker that sptno uses.
	 */
	public int startTime = -1;
	
	public String fromCategoryId= "";

	public int r_rank;

	public String rpage;

	public String block;

	public String rseat;

	public boolean isFirstEnter;

	public String card_info;

	public String vvauto;

	public String feed_id;

	public String houyi_ab;

	public String player_type;

	public int from_type;

	public int from_subtype;

	public int playSource = 60;

    public int rcCheckPolicy = 2;
	
	public int plf_type;
	
	public int plf_subtype;

	public boolean isSaveRC = true;

	public String ps2 = "";

	public String ps3 = "";

	public String ps4 = "";

	public String pspos = "";

	public int sptno = -1;

	public String isshortv;

}
