package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * One download task as the feedback report lists it: name, file path and key, size, progress,
 * status ordinal, delete mark, error code and play-record flag.
 */
public class FeedbackObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String f_name;
    public String f_path;
    public String f_key;
    public long f_size;
    public float f_prog;
    public int f_sta;
    public int f_needdel;
    public String f_err;
    public int playRc;

    @Override
    public String toString() {
        return "FeedbackObject{f_name=" + f_name + ", f_path=" + f_path + ", f_key=" + f_key + ", f_size=" + f_size
                + ", f_prog=" + f_prog + ", f_sta=" + f_sta + ", f_needdel=" + f_needdel + ", f_err=" + f_err
                + ", playRc=" + playRc + "}";
    }
}
