/*
 * Holds one album row as public mutable fields. AlbumRecord and AlbumSubs inherit this layout
 * unchanged, so both tables carry the same data. Fields are read and written directly and nothing
 * validates them. Identity is decided only by _id and the concrete class, so two instances with
 * different contents but the same saved row id compare equal.
 */
package com.galrivan.iv.personal.dao;

import androidx.annotation.Keep;

@Keep
public class BaseAlbum {
    /**
     * Row id. equals treats 0 as having no identity.
     */
    public long _id;
    public int _in_db;
    public int _delete;
    public int _offline;
    public String _author_cookie;

    // 专辑类型
    public int albumType;

    // 订阅类型
    public int subType;

    // 订阅内容key
    public String subKey;

    // 频道Id
    public int chnId;
    public String chnName;

    // qipu id
    public long qipuId;

    // 专辑 id
    public long albumId;

    public String albumName;
    public String name;
    public String subTitle;
    public String focus;
    public String albumPic;
    public String posterPic;
    public String score;
    public String drm;
    public String hdr;
    public String shortName;

    public int isExclusive;

    public int is3D;

    public long sourceCode;

    public int order;

    public long superId;
    public String initIssueTime;

    public long len;

    public String vipType;

    public String publishTime;

    public int isSeries;

    public int contentType;

    public int pCount;

    public String desc;
    public String tag;
    public String cast;

    public String type4k;
    public String dolby;

    // vip 相关信息
    public int vipinfo_isVip;
    public int vipinfo_isTvod;
    public int vipinfo_isCoupon;
    public int vipinfo_isPkg;
    public int vipinfo_sttlPrc;
    public int vipinfo_orgPrc;
    public String vipinfo_validTime;

    public String playtime;

    public long addTime;

    public int total;

    public int current;

    public int episodeType;

    public String iconId;

    // Two albums are equal only when they share the same non-zero row id
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing the exact class means an AlbumRecord and an AlbumSubs are never equal, even
        // with the same _id.
        if (o == null || getClass() != o.getClass()) return false;

        BaseAlbum album = (BaseAlbum) o;

        // Example: two fresh objects that both still have _id 0 compare unequal even if every
        // other field matches. Objects with _id 5 and _id 5 compare equal whatever their names or
        // times. The same instance is still equal to itself through the earlier identity check,
        // even with _id 0.
        return (this._id == album._id && this._id != 0);
    }
}
