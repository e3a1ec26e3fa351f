/*
 * Component application that, on creation, configures the shared TileManager with a renderer, a
 * view factory keyed on element type and a view cache. It then initializes item styles and
 * registers the image view id. The tracer is installed only when recycler setup is not skipped.
 */
package com.galrivan.iv.home.app;

import android.content.Context;


import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.velreren.video.iv.home.FrescoImageViewInflater;
import com.velreren.video.iv.home.uikit.style.ItemStyleLoader;
import com.velreren.video.iv.linerect.model.Element;

import app.startup.DeviceFeatures;

import app.tile.TileBinding;
import app.tile.TileManager;

import app.style.ViewRecycler;

import app.ui.layout.ViewIdCache;

import popup.IdRes;

import app.imagetheme.BasicElementView;
import app.imagetheme.PlainElementView;
import app.imagetheme.TextElementView;
import app.imagetheme.ThemeImageProvider;

import app.tile.factory.TileFactory;
import com.velreren.video.iv.linerect.layout.LineRectLog;

@ServiceRegistration("iv/home/app")
public class HomeApplication extends BaseComponentApp {

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!DeviceFeatures.skipRecyclerSetup()) {
            LineRectLog.setTracer(new LineRectLog.SystemTracer());
        }
        TileManager.getInstance().setRenderer(new ThemeImageProvider());
        // Each element gets a binding chosen by its type string: image, text and parent each have
        // a dedicated view, and any other type, including a null one, falls back to
        // PlainElementView.
        TileManager.getInstance().setGroupFactory(new TileFactory() {
            @Override
            protected TileBinding create(Context context, Element element) {
                if ("image".equals(element.type)) {
                    return new FrescoImageViewInflater(context, element);
                } else if ("text".equals(element.type)) {
                    return new TextElementView(context, element);
                } else if ("parent".equals(element.type)) {
                    return new BasicElementView(context, element);
                } else {
                    return new PlainElementView(context, element);
                }
            }
        });
        TileManager.getInstance().setViewCache(new ViewRecycler(5));
        ItemStyleLoader.getInstance().init(this);
        // putIfAbsent keeps an id already stored under this key.
        ViewIdCache.getInstance().putIfAbsent("ID_IMAGE", IdRes.image);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
    }

}
