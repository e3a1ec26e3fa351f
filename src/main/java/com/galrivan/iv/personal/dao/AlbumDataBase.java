package com.galrivan.iv.personal.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The personal page's local database ("personal"): the watch records in personal_record and the
 * subscriptions in personal_subscription, both with BaseAlbum's columns. Room builds it through
 * AlbumDataBase_Impl.
 */
@Database(entities = {AlbumRecord.class, AlbumSubs.class}, version = 2, exportSchema = false)
public abstract class AlbumDataBase extends RoomDatabase {

    public abstract AlbumRecordDao record();

    public abstract AlbumSubscriptDao subscript();
}
