/*
 * Declares loading by creator, optionally narrowed by qipuId, plus varargs insert, delete and
 * update for album rows.
 */
package com.galrivan.iv.personal.dao;

import androidx.annotation.Keep;

@Keep
public interface BaseAlbumDao<DB extends BaseAlbum> {
    DB[] load(String creator);
    DB[] load(String creator, long qipuId);
    void insert(DB... data);
    void delete(DB... data);
    void update(DB... data);
}
