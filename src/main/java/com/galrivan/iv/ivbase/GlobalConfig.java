/*
 * Process-wide static values that the initializer below sets once, when the class first loads.
 */
package com.galrivan.iv.ivbase;

/**
 * 全局配置类
 *
 * <p>功能：</p>
 * <ul>
 *   <li>管理应用级别的全局配置和状态</li>
 *   <li>维护环境配置和运行时标志</li>
 * </ul>
 */
public class GlobalConfig {
    /**
     * 环境主机地址，从环境拦截器获取
     */
    public static final String environmentHost;

    public static int selectedIndex;

    public static boolean initialized;

    static {
        // The host is read from EnvInterceptor only here, so it stays fixed after first access.
        // selectedIndex starts at -1 and initialized at false.
        environmentHost = com.galrivan.iv.ivcore.env.EnvInterceptor.getInstance().getBaseUrl();
        selectedIndex = -1;
        initialized = false;
    }
}
