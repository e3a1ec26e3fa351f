package com.velreren.mixui.wrap;

import android.content.res.Configuration;

/**
 * Posted on the app's event bus when a wrapped activity's configuration changes (size,
 * orientation, dark mode), so views outside the activity can lay themselves out again.
 */
public class MixMessageConfiguration {

    private final Configuration configuration;

    public MixMessageConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
