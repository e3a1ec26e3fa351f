/*
 * Narrows BaseAlbumDao to AlbumSubs, redeclaring insert, update, delete and both load lookups with
 * that element type.
 */
package com.galrivan.iv.personal.dao;

import androidx.annotation.Keep;

@Keep
public interface AlbumSubscriptDao extends BaseAlbumDao<AlbumSubs> {
    @Override
    void delete(AlbumSubs... subs);

    @Override
    void insert(AlbumSubs... subs);

    @Override
    AlbumSubs[] load(String key);

    @Override
    AlbumSubs[] load(String key, long value);

    @Override
    void update(AlbumSubs... subs);
}
