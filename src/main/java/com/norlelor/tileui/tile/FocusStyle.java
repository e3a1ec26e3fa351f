/*
 * Holds two layers of focus-dependent property maps for one Tile and pushes them onto it when
 * focus changes. Base maps arrive through setStyleData or clone. User maps are built by the
 * setFocusProperty and setUnfocusProperty overloads. onFocusChange applies the base map for the
 * new state first and the user map second, so a user value wins for any name both maps hold. A
 * user setter also applies its value at once when the tile's parent is already in the matching
 * focus state.
 */
package com.norlelor.tileui.tile;

import android.graphics.drawable.Drawable;

import com.norlelor.tileui.tile.common.Copyable;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 处理焦点变化时，进行状态加载的工具类
 */
public class FocusStyle implements Tile.OnFocusChangeListener, Copyable<FocusStyle>
{
    /**
     * May be null; setPropertyByFocusState then only stores values and never applies them
     * immediately.
     */
    private Tile mTile;

    private Map<String, Object> mFocusedStyle;
    private Map<String, Object> mUnfocusStyle;
    private Map<String, Object> mUserFocusedStyle; // 用户设置的样式，在mFocusedStyle之后应用
    private Map<String, Object> mUserUnfocusStyle;

    public FocusStyle(Tile tile)
    {
        mTile = tile;
    }

    @Override
    public void clone(FocusStyle copy)
    {
        // Shares the copy's base map objects by reference rather than duplicating them; user
        // overrides of this instance are dropped, not taken from the copy.
        mFocusedStyle = copy.mFocusedStyle;
        mUnfocusStyle = copy.mUnfocusStyle;
        clearUser();
    }

    public void setFocusProperty(String name, int value)
    {
        setFocusPropertyInner(name, value);
    }

    public void setUnfocusProperty(String name, int value)
    {
        setUnfocusPropertyInner(name, value);
    }

    public void setFocusProperty(String name, Drawable drawable)
    {
        setFocusPropertyInner(name, drawable);
    }

    public void setUnfocusProperty(String name, Drawable drawable)
    {
        setUnfocusPropertyInner(name, drawable);
    }

    public void setFocusProperty(String name, String value)
    {
        setFocusPropertyInner(name, value);
    }

    public void setUnfocusProperty(String name, String value)
    {
        setUnfocusPropertyInner(name, value);
    }

    private void setFocusPropertyInner(String name, Object value)
    {
        // The map is created before the null check, so a null value leaves an empty map, which
        // hasData and onFocusChange treat as having no data.
        if (mUserFocusedStyle == null) mUserFocusedStyle = new HashMap<String, Object>();
        if (value != null)
        {
            mUserFocusedStyle.put(name, value);
            setPropertyByFocusState(name, value, true);
        }
    }

    private void setPropertyByFocusState(String name, Object value, boolean isFocus)
    {
        // Checks the parent's focus, not the tile's own. If the parent is focused and isFocus is
        // true, the value is set now; otherwise it waits in the user map until the next
        // onFocusChange.
        if (mTile != null && mTile.getParent() != null && isFocus == mTile.getParent().isFocused())
        {
            mTile.setProperty(name, value);
        }
    }

    private void setUnfocusPropertyInner(String name, Object value)
    {
        // Same rules as setFocusPropertyInner, applied to the unfocused layer.
        if (mUserUnfocusStyle == null) mUserUnfocusStyle = new HashMap<String, Object>();
        if (value != null)
        {
            mUserUnfocusStyle.put(name, value);
            setPropertyByFocusState(name, value, false);
        }
    }

    public void clearUser()
    {
        mUserFocusedStyle = null;
        mUserUnfocusStyle = null;
    }

    /**
     * Reads only the base focused map; values added through setFocusProperty are not returned
     * here.
     */
    public Object getFocusProperty(String name)
    {
        if (mFocusedStyle == null || mFocusedStyle.isEmpty())
        {
            return null;
        }
        return mFocusedStyle.get(name);
    }

    public Object getUnfocusProperty(String name)
    {
        if (mUnfocusStyle == null || mUnfocusStyle.isEmpty())
        {
            return null;
        }
        return mUnfocusStyle.get(name);
    }

    /**
     * True as soon as any one of the four maps has at least one entry.
     */
    public boolean hasData()
    {
        return mFocusedStyle != null && !mFocusedStyle.isEmpty() || mUnfocusStyle != null && !mUnfocusStyle.isEmpty()
                || mUserFocusedStyle != null && !mUserFocusedStyle.isEmpty()
                        || mUserUnfocusStyle != null && !mUserUnfocusStyle.isEmpty();
    }

    @Override
    public boolean onFocusChange(Tile tile, boolean hasFocus)
    {
        // 优先级 userXXXStyle > xxxStyle
        if (hasFocus)
        {
            // Trace: base focused map holds color red and user map holds color blue; red is set
            // first, then blue, so the tile ends blue.
            if (mFocusedStyle != null && !mFocusedStyle.isEmpty())
            {
                tile.setProperties(mFocusedStyle);
            }
            if (mUserFocusedStyle != null && !mUserFocusedStyle.isEmpty())
            {
                tile.setProperties(mUserFocusedStyle);
            }
        }
        else
        {
            if (mUnfocusStyle != null && !mUnfocusStyle.isEmpty())
            {
                tile.setProperties(mUnfocusStyle);
            }
            if (mUserUnfocusStyle != null && !mUserUnfocusStyle.isEmpty())
            {
                tile.setProperties(mUserUnfocusStyle);
            }
        }
        // Always returns false, whatever the focus state or map contents.
        return false;
    }

    /**
     * The unfocused value comes first in the arguments but the focused value is stored first; a
     * null string is skipped for that state only.
     */
    public void setPropertyByName(String name, String unfocusData, String focusData)
    {
        setFocusProperty(name, focusData);
        setUnfocusProperty(name, unfocusData);
    }

    public void setStyleData(Map<String, Object> focus, Map<String, Object> unfocus)
    {
        // Replaces only the base layer; user maps stay, and the new maps take effect on the next
        // onFocusChange, not immediately.
        mFocusedStyle = focus;
        mUnfocusStyle = unfocus;
    }
}
