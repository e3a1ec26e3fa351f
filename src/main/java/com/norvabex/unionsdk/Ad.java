package com.norvabex.unionsdk;

/**
 * 广告
 */
public interface Ad {
    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 是否有效
     */
    boolean isValid();
}
