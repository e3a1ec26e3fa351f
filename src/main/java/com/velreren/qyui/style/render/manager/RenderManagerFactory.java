/*
 * Declares a factory that builds a LifecycleViewRenderManager from a StyleManager; the lifecycle
 * owner and the context may each be null.
 */
package com.velreren.qyui.style.render.manager;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import style.StyleManager;

public interface RenderManagerFactory {
   LifecycleViewRenderManager create(
           final StyleManager styleManager,
           final @Nullable LifecycleOwner lifecycleOwner,
           final @Nullable Context context
           );
}
