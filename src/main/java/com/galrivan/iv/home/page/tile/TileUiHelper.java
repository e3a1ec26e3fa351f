/*
 * Wires the tile UI library to this app. initTileUi attaches the context with a UiConfig that
 * reads its scale from TileConfig, then initializes ResourceUtil and installs the typeface
 * provider, the theme provider and this class as style inflater. Only after all of these are set
 * does it start asynchronous initialization. As inflater, the class just loads item styles through
 * ItemStyleLoader.
 */
package com.galrivan.iv.home.page.tile;

import android.content.Context;

import com.norlelor.tileui.style.StyleData;
import com.norlelor.tileui.style.StylePool;
import com.norlelor.tileui.utils.TileUiFacade;
import com.norlelor.uikit.utils.ResourceUtil;
import com.galrivan.iv.home.page.tile.provider.TileThemeProvider;
import com.galrivan.iv.home.page.tile.provider.TypeFaceProvider;
import com.galrivan.iv.home.pub.TileConfig;

import config.UiConfig;

public final class TileUiHelper implements StylePool.StyleInflater {
    private TileUiHelper() {

    }

    private static void setDebugOptions() {
    }

    @Override
    public void onParsePrimitiveStyle(Context context, StylePool pool, boolean brief) {
        ItemStyleLoader.getInstance(context).loadItemStyle();
    }

    public static void initTileUi(Context context) {

        TileUiFacade.attachContext(context, new UiConfig() {

            @Override
            public float getScale() {
                // Read on every call, so scale changes made through TileUiConfig reach the library
                // without attaching again.
                return TileConfig.getInstance().getTileScale();
            }

            @Override
            public boolean updateTagIfNeedParseStyle(StyleData styleData) {
                return false;
            }
        });

        ResourceUtil.init(context);

        setDebugOptions();
        TileUiFacade.setTypefaceProvider(TypeFaceProvider.getInstance());
        TileUiFacade.setThemeProvider(new TileThemeProvider());
        TileUiFacade.setStyleInflater(new TileUiHelper());


        TileUiFacade.initAsync();
    }
}
