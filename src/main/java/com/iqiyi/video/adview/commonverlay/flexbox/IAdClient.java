package com.iqiyi.video.adview.commonverlay.flexbox;

import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdViewModel;

/**
 * Shows a flexbox ad described by a JSON file: load the file, build the view models of its
 * blocks, render one and take its view.
 */
public interface IAdClient {

    void setOnClickListener(AdViewModel.OnClickListener listener);

    /** Builds the view models of the loaded blocks. */
    void buildViewModel();

    /** Renders the block model at index. */
    void render(int index);

    /** The view of the block model at index. */
    View getView(int index);

    /** Loads the ad file of that name from the app's assets. */
    void loadJson(String fileName);
}
