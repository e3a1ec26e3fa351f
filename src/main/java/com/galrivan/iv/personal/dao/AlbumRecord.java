/*
 * Album entry stored in personal_record; all its fields come from BaseAlbum.
 */
package com.galrivan.iv.personal.dao;

import androidx.annotation.Keep;

@Keep
public class AlbumRecord extends BaseAlbum {}
