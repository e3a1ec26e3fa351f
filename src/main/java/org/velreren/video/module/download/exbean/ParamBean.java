package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * The parameters of one download that another module hands to the download service (module
 * actions "add download from SDK" and "add transfer download"). The field letters are the ones
 * the callers use; the add path and the transfer path read them as noted.
 */
public class ParamBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Album id. */
    public String a;
    /** Tv id. */
    public String b;
    /** Image url (add path) or download url (transfer path). */
    public String c;
    /** Title. */
    public String d;
    /** Sub title. */
    public String e;
    /** Data type. */
    public int f;
    /** Column (clm). */
    public String g;
    /** Variety flag. */
    public int h;
    /** Episode count. */
    public int i;
    /** Resolution type. */
    public int j;
    /** Album title. */
    public String k;
    /** Year. */
    public String l;
    /** Episode order. */
    public int m;
    /** Video id (vid). */
    public String n;
    /** Display type of a transfer download: 1 variety, 2 TV series, else one episode. */
    public int o;
    /** File name of a transfer download. */
    public String p;
    /** Download folder of a transfer download. */
    public String q;
    /** File size of a transfer download. */
    public long r;
    /** Download key. */
    public String s;
}
