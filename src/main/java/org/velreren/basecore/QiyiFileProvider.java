package org.velreren.basecore;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import app.error.ErrorReporter;

/**
 * FileProvider that reports exceptions thrown by {@link FileProvider#attachInfo(Context, ProviderInfo)}
 * instead of letting them propagate.
 */
public class QiyiFileProvider extends FileProvider {
    /**
     * Any RuntimeException thrown while attaching the provider is reported and swallowed, so it
     * never leaves this method.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        try {
            super.attachInfo(context, info);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
    }
}
