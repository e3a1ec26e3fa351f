package app.res7;

/**
 * Single view id alias for shader_layer from com.velreren.video.iv.R.
 */
public final class SeptenaryResIds {

    public static int shaderLayer = com.velreren.video.iv.R.id.shader_layer;

    public static int defaultText = com.velreren.video.iv.R.string.defaultText;
}
