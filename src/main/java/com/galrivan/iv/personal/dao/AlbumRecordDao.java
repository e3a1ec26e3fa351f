/*
 * Narrows BaseAlbumDao to AlbumRecord, redeclaring insert, update, delete and both load lookups
 * with that element type.
 */
package com.galrivan.iv.personal.dao;

import androidx.annotation.Keep;

@Keep
public interface AlbumRecordDao extends BaseAlbumDao<AlbumRecord> {
    @Override
    void delete(AlbumRecord... records);

    @Override
    void insert(AlbumRecord... records);

    @Override
    AlbumRecord[] load(String key);

    @Override
    AlbumRecord[] load(String key, long value);

    @Override
    void update(AlbumRecord... records);
}
