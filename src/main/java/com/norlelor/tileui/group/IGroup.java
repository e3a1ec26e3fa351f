/*
 * Exposes a tile container to layouts without tying them to a view class; setMeasuredSize is how a
 * layout reports the size it chose.
 */
package com.norlelor.tileui.group;

import androidx.annotation.Keep;

import com.norlelor.tileui.tile.Tile;

/**
 * Tile容器，供布局读取内边距、子Tile及标签，并回写测量结果
 */
@Keep
public interface IGroup {

    int getPaddingBottom();

    int getPaddingLeft();

    int getPaddingRight();

    int getPaddingTop();

    Object getTag(String key);

    Tile getTileAt(int index);

    int getTileCount();

    Object removeTag(String key);

    void setMeasuredSize(int width, int height);

    void setTag(String key, Object tag);

}
