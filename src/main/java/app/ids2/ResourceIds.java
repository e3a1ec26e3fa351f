package app.ids2;

/**
 * 资源索引工具类
 */
public final class ResourceIds {
    // drawable
    public static int drawableId = 2131231223;
}
