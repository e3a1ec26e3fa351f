package com.norlelor.imageprovider.internal;

import android.content.Context;

import com.norlelor.imageprovider.engine.fetcher.GrowableByteBuffer;

import java.io.File;

/**
 * The disk cache of remote drawables (and gifs): their bytes are kept as files, and a drawable is
 * built straight from the file. It has no count or size limit of its own.
 */
public class RemoteDrawableLoader extends ChannelAdapter implements DiskCache {
    private static final String DIR_NAME = "imageprovider_drawable";

    public RemoteDrawableLoader(Context context, boolean enable) {
        super(context, DIR_NAME, enable, 0, 0);
    }

    @Override
    public File getFile(String key) {
        return enable ? fileOf(key) : null;
    }

    @Override
    public void save(String key, GrowableByteBuffer data) {
        putData(key, data);
    }
}
