/*
 * A FragmentActivity that keeps a content view instead of installing it in a window. Layouts are
 * inflated with the host activity as context and no parent, and a two-argument setContentView
 * drops its params. findViewById searches only the kept view, and returns null before any content
 * is set.
 */
package com.velreren.mixui.wrap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public class WrappedActivityProxy extends FragmentActivity {
    private FragmentActivity hostActivity;
    private View contentView;

    public WrappedActivityProxy(FragmentActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = LayoutInflater.from(hostActivity).inflate(layoutResID, null);
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if(contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
}
