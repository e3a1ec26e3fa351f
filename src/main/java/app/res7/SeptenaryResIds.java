package app.res7;

/**
 * Single view id alias for shader_layer from com.iqiyi.video.R.
 */
public final class SeptenaryResIds {

    public static int shaderLayer = com.iqiyi.video.R.id.shader_layer;

}
