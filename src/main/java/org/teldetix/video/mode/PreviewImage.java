package org.teldetix.video.mode;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * The seek-bar preview thumbnails of one video, as the play response's "pre_img" object gives
 * them. The thumbnails come as sheets: each sheet is a grid of h_size columns by t_size rows,
 * and each cell shows one frame every mInterval seconds. Positions are in seconds.
 * <p>
 * Sheet index i is fetched from pre_img_url with "_i" put before the file extension, and saved
 * as mBasePath + mBaseName + "/" + i + "." + the image type.
 */
public class PreviewImage {

    /** Url of the sheets; see the class comment for how one sheet's url is made from it. */
    public String pre_img_url = "";
    /** Columns of a sheet. */
    public int h_size;
    /** Rows of a sheet. */
    public int t_size;
    /** Seconds between two frames. */
    public int mInterval;
    /** Image type of the sheets, "avif" or a plain image type such as "jpg". */
    public String mPreImgType = "jpg";
    /** Directory the sheets are saved in; empty until the player sets it. */
    public String mBasePath = "";
    /** Name of this video's own folder under mBasePath (album id and tvid). */
    public String mBaseName = "";
    /** Video duration in seconds. */
    public int mDuration;
    /** Number of frames over the whole video. */
    public int mItemCount;
    /** Number of sheets over the whole video. */
    public int indexSize;

    public PreviewImage() {
    }

    /**
     * Reads the "pre_img" object; id names the video (album id + "_" + tvid) and becomes the
     * folder name. Missing keys keep their defaults.
     */
    public static PreviewImage parse(String id, JSONObject json) {
        PreviewImage image = new PreviewImage();
        image.mBaseName = id == null ? "" : id;
        if (json == null) {
            return image;
        }
        image.pre_img_url = json.optString("pre_img_url", "");
        image.h_size = json.optInt("h_size", 0);
        image.t_size = json.optInt("t_size", 0);
        image.mInterval = json.optInt("interval", 0);
        String type = json.optString("pre_img_type", "");
        if (!TextUtils.isEmpty(type)) {
            image.mPreImgType = type;
        } else if (image.pre_img_url.endsWith(".avif")) {
            image.mPreImgType = "avif";
        }
        return image;
    }

    public PreviewImage duration(int seconds) {
        mDuration = Math.max(seconds, 0);
        return this;
    }

    public PreviewImage basePath(String path) {
        mBasePath = path == null ? "" : path;
        return this;
    }

    private int framesPerSheet() {
        return Math.max(h_size, 0) * Math.max(t_size, 0);
    }

    /** Sheets needed to cover the duration; 0 without a usable interval or grid. */
    public void initIndexSize() {
        int perSheet = framesPerSheet();
        if (mInterval <= 0 || perSheet <= 0) {
            indexSize = 0;
            return;
        }
        int frames = (mDuration + mInterval - 1) / mInterval;
        indexSize = (frames + perSheet - 1) / perSheet;
    }

    /** Frames needed to cover the duration; 0 without a usable interval. */
    public void initItemCount() {
        mItemCount = mInterval <= 0 ? 0 : (mDuration + mInterval - 1) / mInterval;
    }

    private int frameAt(int position) {
        if (mInterval <= 0 || position <= 0) {
            return 0;
        }
        int frame = position / mInterval;
        if (mItemCount > 0 && frame >= mItemCount) {
            frame = mItemCount - 1;
        }
        return frame;
    }

    /** Sheet that holds the frame of the position. */
    public int getIndex(int position) {
        int perSheet = framesPerSheet();
        return perSheet <= 0 ? 0 : frameAt(position) / perSheet;
    }

    /** Cell of the position's frame inside its sheet, counted row by row from 0. */
    public int getSmallIndex(int position) {
        int perSheet = framesPerSheet();
        return perSheet <= 0 ? 0 : frameAt(position) % perSheet;
    }

    /** Column of a cell. */
    public int getSmallXIndexBySmallIndex(int smallIndex) {
        return h_size <= 0 ? 0 : smallIndex % h_size;
    }

    /** Row of a cell. */
    public int getSmallYIndexBySmallIndex(int smallIndex) {
        return h_size <= 0 ? 0 : smallIndex / h_size;
    }

    /** Url of sheet index; the plain url when it has no file extension to put the index before. */
    public String getImageUrl(int index) {
        if (TextUtils.isEmpty(pre_img_url)) {
            return "";
        }
        int slash = pre_img_url.lastIndexOf('/');
        int dot = pre_img_url.lastIndexOf('.');
        if (dot <= slash) {
            return pre_img_url + "_" + index;
        }
        return pre_img_url.substring(0, dot) + "_" + index + pre_img_url.substring(dot);
    }

    /** File name of sheet index. */
    public String getSaveImgName(int index) {
        return index + "." + mPreImgType;
    }

    /** Full path of sheet index; empty while no base path is set. */
    public String getSaveImgPath(int index) {
        if (TextUtils.isEmpty(mBasePath)) {
            return "";
        }
        String base = mBasePath.endsWith(File.separator) ? mBasePath : mBasePath + File.separator;
        return base + mBaseName + File.separator + getSaveImgName(index);
    }

    @Override
    public String toString() {
        return "PreviewImage{url=" + pre_img_url + ", h_size=" + h_size + ", t_size=" + t_size
                + ", interval=" + mInterval + ", type=" + mPreImgType + ", duration=" + mDuration + "}";
    }
}
