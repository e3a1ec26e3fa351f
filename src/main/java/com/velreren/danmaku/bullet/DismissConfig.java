package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared settings of the dismiss animation that the native engine plays when a bullet leaves the
 * screen. The two textures are frame sheets handed to the engine by BulletEngine.applyDismissTexture
 * and setDismissTextureNew; the maps give, per dismiss key of a danmaku, the first frame index in
 * the new sheet and the number of frames it uses. All of it stays empty until the sheets are
 * loaded, and BulletBuilder then keeps the bullet's own animation.
 */
public final class DismissConfig {

    /** Frame sheet of the original dismiss animation, or null. */
    public static volatile Bitmap dismissTexture;
    /** Flag passed to the engine with dismissTexture. */
    public static volatile int dismissTextureParam;
    /** Frame sheet of the keyed dismiss animations, or null. */
    public static volatile Bitmap dismissTextureNew;
    /** Flag passed to the engine with dismissTextureNew. */
    public static volatile int dismissTextureNewParam;
    /** Dismiss key to the first frame index in dismissTextureNew. */
    public static final Map<Integer, Integer> indexMap = new HashMap<>();
    /** Dismiss key to the frame count in dismissTextureNew. */
    public static final Map<Integer, Integer> countMap = new HashMap<>();

    private DismissConfig() {
    }
}
