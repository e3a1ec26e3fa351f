/*
 * Serializable set of extended album fields held as public values. The fields from houyi_ab
 * through pspos start as empty strings, while the other strings start as null and sptno starts at
 * 0.
 */
package com.velreren.vertical.player.model;

import java.io.Serializable;

public class AlbumExtInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int sptno;
	public String feedid;
	public String iscache;
	public String isshortv;
	public String fatherid;
	public String preview;
	public String endtp;
	public String plfstype;
	public String vvauto;
	public String houyi_ab = "";
	public String s2 = "";
	public String s3 = "";
	public String s4 = "";
	public String spos = "";
	public String ps2 = "";
	public String ps3 = "";
	public String ps4 = "";
	public String pspos = "";
	public String e;
	public String rtype;
	public String playerType;
	public String replay;
	public String bkt;
	public String plftype;

}
